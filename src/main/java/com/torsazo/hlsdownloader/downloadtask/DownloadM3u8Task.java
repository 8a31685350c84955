/*
 * Fetches an HLS playlist into a per-episode folder under DownloadConstants.ROOT_PATH, reusing a
 * copy already there, and turns it into a list of BeanDownloadTaskDetail segments for the
 * listener. doInBackground only downloads the file and records its path in mLocalPath.
 * onPostExecute then reads that file on the main thread and takes each line that directly follows
 * an #EXTINF tag as a segment. It resolves relative entries against the playlist's directory URL
 * and rejects any entry whose local path leaves the episode folder. The listener receives
 * onDownloadFinish with the list or onDownloadError.
 */
package com.torsazo.hlsdownloader.downloadtask;

import android.os.AsyncTask;
import android.util.Log;

import com.torsazo.hlsdownloader.DownloadConstants;
import com.torsazo.hlsdownloader.bean.BeanDownloadTask;
import com.torsazo.hlsdownloader.bean.BeanDownloadTaskDetail;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadM3u8Task extends AsyncTask<String, Integer, Boolean> {

    private final String TAG = "DownloadM3u8Task";
    private BeanDownloadTask mTaskBean;
    private OnM3u8DownloadListener mListener;
    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards; it is read
     * only when the download step returned true.
     */
    private String mLocalPath;

    public interface OnM3u8DownloadListener {
        void onDownloadError(BeanDownloadTask taskBean);

        void onDownloadFinish(BeanDownloadTask taskBean, List<BeanDownloadTaskDetail> taskDetailList);
    }

    public DownloadM3u8Task(BeanDownloadTask taskBean, OnM3u8DownloadListener listener) {
        this.mTaskBean = taskBean;
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        HttpURLConnection conn = null;
        FileOutputStream fos = null;
        try {
            Log.d(TAG, "analizeM3u8File url is " + mTaskBean.getDownLoadUrl());
            // The folder is ROOT_PATH/<programId>_<episodeId>, for example ending in 12_3 for
            // program 12 and episode 3; onPostExecute rebuilds the same base for its path check.
            mLocalPath = DownloadConstants.ROOT_PATH + File.separator + mTaskBean.getProgramId()
                    + "_" + mTaskBean.getEpisodeId();
            File tmpfile = new File(mLocalPath);
            if (!tmpfile.exists()) {
                tmpfile.mkdirs();
            }
            // Keeps the text after the URL's last slash, so a URL ending in /video/index.m3u8
            // saves index.m3u8.
            mLocalPath += File.separator + mTaskBean.getDownLoadUrl().substring(mTaskBean.getDownLoadUrl().lastIndexOf("/") + 1);
            tmpfile = new File(mLocalPath);
            // An existing file is reused as the playlist without a request; a failed copy is
            // deleted below so that it is not reused.
            if (tmpfile.exists()) {
                return true;
            } else {
                URL url = new URL(mTaskBean.getDownLoadUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000);
                // Catches failures from opening the input stream onward so the half-written file
                // can be deleted; errors from building the URL or opening the connection reach the
                // outer catch before any file exists.
                try {
                    InputStream inputStream = conn.getInputStream();
                    tmpfile.createNewFile();
                    fos = new FileOutputStream(tmpfile);
                    byte[] temp = new byte[1024 * 4];
                    int i = 0;
                    while ((i = inputStream.read(temp, 0, temp.length)) != -1) {
                        fos.write(temp, 0, i);
                    }
                    fos.flush();
                    fos.close();
                    inputStream.close();
                    result = true;
                } catch (Exception e) {
                    // download failed, result stays false; the incomplete file is removed
                    tmpfile.delete();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            FileInputStream fis = null;
            InputStreamReader isr = null;
            BufferedReader br = null;
            try {
                fis = new FileInputStream(mLocalPath);
                isr = new InputStreamReader(fis);
                br = new BufferedReader(isr);
                String line = null;
                // True only for the line right after an #EXTINF tag; any other line, including
                // other # tags, resets it.
                boolean nextValuable = false;
                // The playlist URL up to but not including its last slash, which serves as the
                // base for relative entries.
                String urlPrefix = mTaskBean.getDownLoadUrl().substring(0, mTaskBean.getDownLoadUrl().lastIndexOf("/"));
                List<BeanDownloadTaskDetail> taskDetailList = new ArrayList<>();
                while ((line = br.readLine()) != null) {
                    if (nextValuable) {
                        // Splits an entry into folder and name and drops any query. For
                        // sub/seg1.ts?k=v the ? is at 11 and the last slash at 3, giving path sub
                        // and name seg1.ts. An entry with no slash gives an empty path and a name
                        // starting at position 0.
                        int index = line.indexOf("?");
                        int endIndex = index >= 0 ? index : line.length();
                        index = line.lastIndexOf("/");
                        final String path = index >= 0 ? line.substring(0, index) : "";
                        final String name = line.substring(index + 1, endIndex);
                        final String baseDir = DownloadConstants.ROOT_PATH + File.separator + mTaskBean.getProgramId() + "_" + mTaskBean.getEpisodeId();
                        final String localDir = baseDir + File.separator + path;
                        // A single entry that resolves outside baseDir, for example through ..,
                        // throws and sends the whole playlist to onDownloadError, discarding the
                        // segments already parsed.
                        if (!isInsideDir(new File(baseDir), new File(localDir, name))) {
                            throw new IOException("Invalid segment path: " + line);
                        }
                        BeanDownloadTaskDetail bean = new BeanDownloadTaskDetail();
                        bean.setDownloadUrl(line.matches("(?i)https?://.*") ? line : urlPrefix + "/" + line);
                        bean.setLocalDir(localDir);
                        bean.setDownloadName(name);
                        taskDetailList.add(bean);
                    }
                    // Only the all-upper or all-lower #EXTINF: tag is matched; mixed case is not.
                    if (line.startsWith("#EXTINF:") || line.startsWith("#extinf:")) {
                        nextValuable = true;
                    } else {
                        nextValuable = false;
                    }
                }
                Log.d(TAG, "detail list size " + taskDetailList.size());
                if (mListener != null) {
                    mListener.onDownloadFinish(mTaskBean, taskDetailList);
                }
            } catch (Exception e) {
                if (mListener != null) {
                    mListener.onDownloadError(mTaskBean);
                }
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                    if (br != null) {
                        br.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (mListener != null) {
                mListener.onDownloadError(mTaskBean);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Canonical paths resolve ., .. and symlinks first; appending the separator stops a
        // sibling folder such as 12_30 from matching base 12_3.
        return targetPath.startsWith(basePath + File.separator);
    }
}
