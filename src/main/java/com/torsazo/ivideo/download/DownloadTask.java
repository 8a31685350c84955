/*
 * Downloads one program item on its own thread into a temporary ".mp4.download" file, named from
 * the MD5 of the item's default URL, and renames it to ".mp4" when it is complete. init prepares
 * and persists the bean, and start then runs run(), which resumes from the stored progress with an
 * HTTP Range request. stop and delete only set flags, which the read loop checks between chunks.
 * Each outcome goes through onFinish, onStop or onError: these update the bean status and
 * continueStatus, write the database row and notify the OnDownloadManagerListener. init must come
 * before start, because run reads mBean and the listener.
 */
package com.torsazo.ivideo.download;

import android.annotation.SuppressLint;

import com.torsazo.ivideo.CoreIvideoConfig;
import com.torsazo.ivideo.commom.FileUtil;
import com.torsazo.ivideo.datacore.baseclass.BaseSecurityMD5;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.datacore.database.SQLiteException;
import com.torsazo.ivideo.datacore.database.SQLiteManager;
import com.torsazo.ivideo.datacore.datastructure.DTableDownloadInfo;
import com.torsazo.ivideo.download.callback.OnDownloadManagerListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DownloadTask implements Runnable, IDownloadTask {
	private OnDownloadManagerListener mDownloadManagerListener;

	public static final String SUFFIX = ".mp4";
	public static final String TEMP_FILE = ".download";

	/**
	 * These task status strings are kept apart from the bean status strings ("statusInit",
	 * "statusIdle", "statusProgress", "statusFinish") that drive run. mTaskStatus changes only
	 * through setTaskStatus.
	 */
	public static final String STATUS_IDLE = "idle";
	public static final String STATUS_FINISH = "finish";
	public static final String STATUS_ERROR = "error";
	public static final String STATUS_PROGRESS = "progress";
	public static final String STATUS_WAIT = "wait";

	private Thread mPreThread;

	private BeanTableProgramInfoItem mBean;
	private File mFileDownload;

	/**
	 * -1 until a size is known. mDownloadSize counts the bytes received so far and is copied to
	 * the bean's progress size.
	 */
	private int mFileSize = -1;
	private int mDownloadSize = 0;

	private boolean mAutoRun = false;
	private boolean isRunning = false;
	private String mId = null;

	private String mTaskStatus = STATUS_IDLE;

	/**
	 * volatile because stop() is called from another thread while the download loop reads the
	 * flag.
	 */
	private volatile boolean mInterrupt = false;
	private boolean mDeleteFlag = false;
	/**
	 * Each read asks for up to 65536 bytes.
	 */
	private static final int BUFFER_SIZE = 0x10000;

	public void setTaskStatus(String taskStatus) {
		mTaskStatus = taskStatus;
	}

	public String getTaskStatus() {
		return mTaskStatus;
	}

	public BeanTableProgramInfoItem getBeanTableProgramInfoItem() {
		return mBean;
	}

	@SuppressLint("SimpleDateFormat")
	public void init(BeanTableProgramInfoItem b, OnDownloadManagerListener dml) {
		mBean = b;
		// The id depends only on the default URL. The same URL gives the same id and temp file, so
		// a new task for it reuses the partial file.
		mId = BaseSecurityMD5.ToMD5(mBean.getDownLoadUrl().getDefaultUrl()
				.getBytes());
		mFileDownload = new File(CoreIvideoConfig.PATH_DOWNLOAD + File.separator
				+ BaseSecurityMD5.ToMD5(mBean.getDownLoadUrl().getDefaultUrl()
						.getBytes()) + SUFFIX + TEMP_FILE);
		// Only a fresh "statusInit" bean is reset. Other beans keep their sizes, so run resumes
		// from them. continueStatus is 2 for a new task, 1 after a stop or error and 0 when
		// finished.
		if (mBean.getBeanStatus().equals("statusInit")) {
			Date d = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyMMddHHmmss");
			mBean.setId(mId);
			mBean.setLocalName(mId + SUFFIX);
			mBean.setDownloadTime(sdf.format(d));
			mBean.setLocalPath(CoreIvideoConfig.PATH_DOWNLOAD);
			mBean.setBeanStatus("statusIdle");
			mBean.setContinueStatus(2);
			mBean.setFileSize(0);
			mBean.setProgressSize(0);
		}
		mDownloadManagerListener = dml;
		// The bean is persisted first and then registered in the DTableDownloadInfo singleton.
		taskDatabaseWrite();
		DTableDownloadInfo.getInstance().addBean(mBean);
	}

	public void taskDatabaseWrite() {

		/* find by program id and program item id */
		String selection = "programId = ? and programItemId = ?";
		// The query is also stored on the shared DTableDownloadInfo instance. Matching on
		// programId and programItemId makes repeated writes update one row. A SQLiteException is
		// only printed.
		DTableDownloadInfo.getInstance().selection = selection;
		String[] whereArgs = new String[2];
		whereArgs[0] = mBean.getProgramID();
		whereArgs[1] = mBean.getProgramItemID();
		DTableDownloadInfo.getInstance().whereArgs = whereArgs;
		try {
			SQLiteManager.getInstance().insertOrUpdate(
					"download",
					DTableDownloadInfo.COLUMNS, "_id",
					DTableDownloadInfo.getInstance().getContentValues(mBean),
					selection,
					whereArgs);
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}

	public int getFileSize() {
		return mFileSize;
	}

	public void setAutoRunFlag(boolean b) {
		mAutoRun = b;
	}

	public boolean getAutoRunFlag() {
		return mAutoRun;
	}

	public boolean getRunFlag() {
		return isRunning;
	}

	/**
	 * While running, stop() makes the loop end in onStop, which reports onDelete from the download
	 * thread. When idle, onDelete is reported right away on the caller's thread.
	 */
	public void delete() {
		mAutoRun = false;
		mDeleteFlag = true;
		if (isRunning) {
			stop();
		} else {
			mDownloadManagerListener.onDelete(this);
		}
	}

	/**
	 * Each start makes a new thread. Clearing mInterrupt stops an earlier stop() from ending this
	 * run, and isRunning is set before the thread starts, so getRunFlag is true at once.
	 */
	public void start() {
		mInterrupt = false;
		mPreThread = new Thread(this);
		isRunning = true;
		mPreThread.start();
	}

	public void stop() {
		mInterrupt = true;
	}

	/**
	 * This counter is per task, so each task saves after 1024 of its own chunks. With full 64
	 * KiB reads that is 64 MiB between saves.
	 */
	private int mProgress = 0;

	/**
	 * The bean's progress changes on every chunk, but the database write and the listener call
	 * happen only on every 1024th chunk.
	 */
	private void onProgress(int progress) {
		mProgress++;
		mDownloadSize += progress;
		mBean.setProgressSize(mDownloadSize);
		if (mProgress == 1024) {
			taskDatabaseWrite();
			mProgress = 0;
			mDownloadManagerListener.onProgress(this, mDownloadSize);

		}
	}

	private void onFinish() {
		mAutoRun = false;
		isRunning = false;
		mInterrupt = true;
		mFileDownload.renameTo(new File(CoreIvideoConfig.PATH_DOWNLOAD
				+ File.separator
				+ BaseSecurityMD5.ToMD5(mBean.getDownLoadUrl().getDefaultUrl()
						.getBytes()) + SUFFIX));
		// The finished state, with continueStatus 0, is persisted before the listener hears of it.
		mBean.setBeanStatus("statusFinish");
		mBean.setContinueStatus(0);
		DTableDownloadInfo.getInstance().addBean(mBean);
		taskDatabaseWrite();
		mDownloadManagerListener.onFinish(this);

	}

	private void onStop() {
		mAutoRun = false;
		isRunning = false;
		mInterrupt = true;
		// A deleted task skips the database write and the idle state and reports only onDelete.
		if (mDeleteFlag) {
			mDownloadManagerListener.onDelete(this);
		} else {
			mBean.setBeanStatus("statusIdle");
			mBean.setContinueStatus(1);
			DTableDownloadInfo.getInstance().addBean(mBean);
			taskDatabaseWrite();
			mDownloadManagerListener.onStop(this);
		}
	}

	private void onError() {
		mAutoRun = false;
		isRunning = false;
		mInterrupt = true;
		mBean.setBeanStatus("statusIdle");
		mBean.setContinueStatus(1);
		DTableDownloadInfo.getInstance().addBean(mBean);
		taskDatabaseWrite();
		mDownloadManagerListener.onError(this);
	}

	@Override
	public void run() {
		// A finished bean only repeats onFinish. Any status other than finish or idle makes the
		// thread end without calling the listener.
		if (mBean.getBeanStatus().equals("statusFinish")) {
			onFinish();
		} else if (mBean.getBeanStatus().equals("statusIdle")) {
			mDownloadManagerListener.onStart(this);
			mBean.setBeanStatus("statusProgress");
			DownloadProcess(mBean.getProgressSize());
		}
	}

	private void _getFileSize() {
		try {
			URL url = new URL(mBean.getDownLoadUrl().getDefaultUrl()
					+ "?sid=123456");
			URLConnection conn = url.openConnection();
			// getContentLength gives -1 when the length is unknown. If an exception is thrown,
			// mFileSize keeps its previous value.
			mFileSize = conn.getContentLength();
			mDownloadSize = 0;

			mBean.setFileSize(mFileSize);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void DownloadProcess(int intCurPos) {
		int curPosition = intCurPos;
		RandomAccessFile fos = null;
		BufferedInputStream bis = null;
		try {
			byte[] buf = new byte[BUFFER_SIZE];
			URL url = new URL(mBean.getDownLoadUrl().getDefaultUrl()
					+ "?sid=123456");
			URLConnection conn = url.openConnection();

			// A stored size of 0 means no size is known yet, as for a new task or after a failed
			// size check. Otherwise both sizes are restored from the bean.
			if (mBean.getFileSize() == 0) {
				_getFileSize();
			} else {
				mFileSize = mBean.getFileSize();
				mDownloadSize = mBean.getProgressSize();
			}

			if (mFileSize < 0) {
				// The stored size is reset to 0 so the next run asks the server for the size
				// again.
				mBean.setFileSize(0);
				onError();
				return;
			}
			// For example, with a 1000-byte file and 400 bytes stored, the request is
			// "bytes=400-999" and writing starts at offset 400. If 1000 bytes are stored, the task
			// finishes without reading.
			if (curPosition == mFileSize) {
				onFinish();
				return;
			}
			int endPosition = mFileSize - 1;

			conn.setAllowUserInteraction(true);
			mBean.setBeanStatus("statusProgress");
			taskDatabaseWrite();
			conn.setRequestProperty("Range", "bytes=" + intCurPos + "-"
					+ endPosition);

			fos = new RandomAccessFile(mFileDownload, "rw");
			fos.seek(intCurPos);
			bis = new BufferedInputStream(
					conn.getInputStream());
			while (curPosition < mFileSize) {
				// The flag is checked before each read, so a stop takes effect after the current
				// chunk.
				if (mInterrupt) {
					isRunning = false;
					mBean.setProgressSize(curPosition);
					onStop();
					break;
				}
				int len = bis.read(buf, 0, BUFFER_SIZE);
				// An early end of stream is treated as a stop: the row is saved as idle with
				// continueStatus 1, so the download can resume.
				if (len == -1) {
					onStop();
					break;
				}
				fos.write(buf, 0, len);
				curPosition += len;
				onProgress(len);
				Thread.yield();
			}
			if (curPosition == mFileSize) {
				onFinish();
			}
			if (bis != null) {
				bis.close();
			}
			if (fos != null) {
				fos.close();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			// An exception becomes onError, and the finally block closes both streams either way.
			onError();
		} catch (IOException e) {
			e.printStackTrace();
			onError();
		} finally {
			FileUtil.closeQuietly(bis);
			FileUtil.closeQuietly(fos);
		}
	}

	@Override
	public String getTaskId() {
		return mId;
	}

	@Override
	public DownloadTask getInstance() {
		return this;
	}
}
