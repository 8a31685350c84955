/*
 * Downloads one task's segment files in list order on AsyncTask's thread pool and reports to a
 * DownloadTaskManager.OnDownloadProgressListener. startTask stores the task id, segment list and
 * start index, then launches the task. doInBackground walks the list from that index, giving each
 * segment up to two tries through doTSDownload, and onPostExecute maps the result to
 * onDownloadFinish or onDownloadError. A cancelled task gets onCancelled from AsyncTask instead of
 * onPostExecute, so neither callback fires.
 */
package com.torsazo.hlsdownloader.downloadtask;

import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.hlsdownloader.DownloadTaskManager;
import com.torsazo.hlsdownloader.bean.BeanDownloadTaskDetail;
import com.torsazo.ivideo.commom.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

public class DownloadHLSTask extends AsyncTask<String, Integer, String> {
    private final String TAG = "DownloadHLSTask";
    private String mTaskId;
    private List<BeanDownloadTaskDetail> mTaskDetailList;
    private int mStartIndex = 0;

    public DownloadHLSTask(DownloadTaskManager.OnDownloadProgressListener listener) {
        mListener = listener;
    }

    private DownloadTaskManager.OnDownloadProgressListener mListener;

    /**
     * The fields are set before executeOnExecutor so doInBackground sees them; an AsyncTask
     * instance runs only once, so a second call throws IllegalStateException.
     */
    public void startTask(String taskId, List<BeanDownloadTaskDetail> taskDetailList, int startIndex) {
        this.mTaskId = taskId;
        this.mTaskDetailList = taskDetailList;
        this.mStartIndex = startIndex;
        if (this.mStartIndex < 0) {
            this.mStartIndex = 0;
        }
        this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Returns the saved path on success, "stop" on cancellation, and null for a null URL, one of
     * four characters or fewer, or any exception; the caller counts null as a failed try.
     */
    private String doTSDownload(String downUrl, String fileName) {

        if (null != downUrl && downUrl.length() > 4) {

            BufferedInputStream bis = null;
            RandomAccessFile fos = null;
            byte[] buf = new byte[1024];
            File file = new File(fileName);
            Log.i(TAG, "save file to " + file.getAbsolutePath());
            // 如果文件已经存在，先删除原文件
            if (file.exists()) {
                // RandomAccessFile in rw mode does not truncate, so without this delete a shorter
                // download would keep stale trailing bytes.
                file.delete();
            }
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            int curPosition = 0;
            try {
                URL url = new URL(downUrl);
                URLConnection connection;
                // 尝试连接
                connection = url.openConnection();
                // 允许用户交互
                connection.setAllowUserInteraction(true);
                // 连接超时设置
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                // A value of -1 means the length is unknown, and the loop then reads to end of
                // stream; for 2500 bytes it reads 1024, 1024 and 452, then stops at curPosition
                // 2500.
                int fileSize = connection.getContentLength();
                fos = new RandomAccessFile(file, "rw");
                // 开始循环以流的形式读写文件
                bis = new BufferedInputStream(connection.getInputStream());
                int len = -1;
                while (fileSize < 0 || curPosition < fileSize) {
                    if (isCancelled()) {
                        bis.close();
                        fos.close();
                        return "stop";
                    }
                    len = bis.read(buf, 0, 1024);
                    if (len == -1) {
                        break;
                    }
                    fos.write(buf, 0, len);
                    curPosition = curPosition + len;
                }
                bis.close();
                fos.close();
            } catch (Exception e) {
                Log.d(TAG, "Connection Exception " + e.getMessage());
                e.printStackTrace();
                FileUtil.closeQuietly(bis);
                FileUtil.closeQuietly(fos);
                return null;
            }
            return file.getPath();
        } else {
            Log.d(TAG, "downUrl is null.");
        }
        return null;
    }

    @Override
    protected String doInBackground(String... params) {
        // Returning null here makes onPostExecute report onDownloadError.
        if (null == mTaskDetailList || mTaskDetailList.size() == 0) {
            Log.d(TAG, "taskDetailList is null.");
            return null;
        }
        if (mTaskId == null) {
            Log.d(TAG, "taskId is null.");
            return null;
        }
        final String downloadFinish = "finish";
        // The first entry's directory is created here, each later segment's before its download.
        String dir = mTaskDetailList.get(0).getLocalDir();
        Log.d(TAG, "dir = " + dir);

        File tempdir = new File(dir);
        if (!tempdir.exists()) tempdir.mkdirs();
        Log.d(TAG, "create dir success");

        String downStatus = "";
        // A start index at or past the list size skips the loop and still reports finish.
        for (int i = mStartIndex; i < mTaskDetailList.size(); i++) {
            BeanDownloadTaskDetail detail = mTaskDetailList.get(i);
            Log.d(TAG, "Start downloading " + detail.getLocalDir() + "/" + detail.getDownloadName());
            if (isCancelled()) {
                break;
            }
            // Created for each segment because each entry's localDir comes from its own playlist
            // path.
            new File(detail.getLocalDir()).mkdirs();

            // each ts try to download twice
            int reCnt = 2;
            while (reCnt > 0) {
                Log.d(TAG, "download url = " + detail.getDownloadUrl());
                downStatus = doTSDownload(detail.getDownloadUrl(), detail.getFullName());
                if ("stop".equals(downStatus)) {
                    return null;
                }
                if (downStatus == null) {
                    reCnt--;
                } else {
                    if (mListener != null) {
                        // Reports i + 1, which also counts the segments before mStartIndex:
                        // starting from index 3, the first success reports 4. This call runs on
                        // the background thread.
                        mListener.onProgressUpdate(mTaskId, i + 1);
                    }
                    break;
                }
            }
            // Two failed tries end the whole task with an error, and the later segments are not
            // attempted.
            if (reCnt <= 0 || downStatus == null) {
                return null;
            }
        }
        return downloadFinish;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result == null) {
            if (mListener != null) {
                mListener.onDownloadError(mTaskId);
            }
        } else {
            if (mListener != null) {
                mListener.onDownloadFinish(mTaskId);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }
}
