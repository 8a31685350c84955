/*
 * Keeps one DownloadTask per download-URL hash and limits how many run at once, holding the rest
 * in a FIFO wait queue. Requests from the UI (start, stop, delete) and callbacks from tasks change
 * task status, forward the event to registered listeners, and, for the finish, stop, error and
 * delete callbacks, pull queued tasks into free slots through startNext. On creation it rebuilds
 * tasks from the unfinished rows of the download table.
 */
package com.torsazo.ivideo.download;

import com.torsazo.ivideo.datacore.baseclass.BaseSecurityMD5;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DTableDownloadInfo;
import com.torsazo.ivideo.download.callback.OnDownloadListener;
import com.torsazo.ivideo.download.callback.OnDownloadManagerListener;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 节目下载的管理：每个下载地址一个DownloadTask，最多同时下载MAX_RUNNING个，其余排队(wait)，
 * 有任务结束、停止、出错或删除时启动下一个排队任务。任务状态(DownloadTask.STATUS_*)由这里维护，
 * 并转发给注册的OnDownloadListener。
 */
public class DownloadManager implements OnDownloadManagerListener {

	/**
	 * Upper bound on tasks whose run flag is set, checked by startTask and startNext.
	 */
	public static final int MAX_RUNNING = 2;
	/** onError的错误码：网络或文件读写失败 */
	public static final int ERROR_DOWNLOAD = 1;

	private static DownloadManager instance;

	/** 任务id(下载地址的MD5) -> 任务 */
	private final Map<String, DownloadTask> mTasks = new HashMap<String, DownloadTask>();
	/**
	 * FIFO queue of tasks in STATUS_WAIT; startTask refuses a task that is already queued or
	 * running, so no task is queued twice.
	 */
	private final LinkedList<DownloadTask> mWaiting = new LinkedList<DownloadTask>();
	/**
	 * Copy-on-write so listeners can be iterated from download threads while others register or
	 * unregister.
	 */
	private final List<OnDownloadListener> mListeners = new CopyOnWriteArrayList<OnDownloadListener>();

	private DownloadManager() {
		// 下载表中未完成的条目建成空闲任务，可继续下载
		for (BeanTableProgramInfoItem bean : DTableDownloadInfo.getInstance().getAllBean()) {
			// Finished records get no task, so getTaskByBean returns null for them.
			if (!"statusFinish".equals(bean.getBeanStatus())) {
				insertTask(bean);
			}
		}
	}

	/**
	 * Synchronized lazy creation; the first call reads the whole download table.
	 */
	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void registerListener(OnDownloadListener listener) {
		// Duplicates are ignored, so each listener gets each event once.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterListener(OnDownloadListener listener) {
		mListeners.remove(listener);
	}

	private static String getTaskId(BeanTableProgramInfoItem bean) {
		// The id is the MD5 of the download URL's default string, so the bean needs a download URL
		// with a non-null default.
		return BaseSecurityMD5.ToMD5(bean.getDownLoadUrl().getDefaultUrl().getBytes());
	}

	/**
	 * 该条目的下载任务，没有时返回null
	 */
	public synchronized IDownloadTask getTaskByBean(BeanTableProgramInfoItem bean) {
		return mTasks.get(getTaskId(bean));
	}

	/**
	 * 为条目建立下载任务(已有则不变)，并写入下载表
	 */
	public synchronized void insertTask(BeanTableProgramInfoItem bean) {
		// An existing task for the same URL hash is kept along with its original bean.
		if (!mTasks.containsKey(getTaskId(bean))) {
			DownloadTask task = new DownloadTask();
			task.init(bean, this);
			mTasks.put(task.getTaskId(), task);
		}
	}

	/**
	 * 开始下载；同时下载的任务已满时排队
	 */
	public synchronized void startTask(BeanTableProgramInfoItem bean) {
		DownloadTask task = mTasks.get(getTaskId(bean));
		// Unknown, running or already queued tasks are ignored, so repeated requests do not start
		// or queue a task twice.
		if (task == null || task.getRunFlag() || mWaiting.contains(task)) {
			return;
		}
		// Example: with two tasks running, a third call queues the task, sets STATUS_WAIT and
		// notifies onWait.
		if (getRunningCount() < MAX_RUNNING) {
			task.setAutoRunFlag(true);
			task.start();
		} else {
			mWaiting.add(task);
			task.setTaskStatus(DownloadTask.STATUS_WAIT);
			for (OnDownloadListener l : mListeners) {
				l.onWait(task);
			}
		}
	}

	/**
	 * 停止下载或取消排队(出错的任务回到空闲)，已下载的部分保留
	 */
	public synchronized void stopTask(BeanTableProgramInfoItem bean) {
		DownloadTask task = mTasks.get(getTaskId(bean));
		if (task == null) {
			return;
		}
		if (task.getRunFlag()) {
			// 下载线程停下后回调onStop
			task.stop();
		} else {
			// A queued, idle or failed task is taken out of the queue if present, marked idle and
			// reported as stopped at once.
			mWaiting.remove(task);
			task.setTaskStatus(DownloadTask.STATUS_IDLE);
			for (OnDownloadListener l : mListeners) {
				l.onStop(task);
			}
		}
	}

	/**
	 * 删除条目：停止其下载，删除文件及下载表中的记录
	 */
	public synchronized void deleteTask(List<BeanTableProgramInfoItem> beans) {
		for (BeanTableProgramInfoItem bean : beans) {
			DownloadTask task = mTasks.get(getTaskId(bean));
			if (task != null) {
				// Dequeued first so startNext cannot start a task that is being deleted.
				mWaiting.remove(task);
				// 未在下载时立即回调onDelete，否则在下载线程停下后回调
				task.delete();
			} else {
				// With no task, for example a finished download, the files and table row are
				// removed here directly.
				removeDownload(bean);
				for (OnDownloadListener l : mListeners) {
					l.onDelete();
				}
			}
		}
	}

	/**
	 * Counts tasks with the run flag set by scanning every task.
	 */
	private int getRunningCount() {
		int count = 0;
		for (DownloadTask task : mTasks.values()) {
			if (task.getRunFlag()) {
				count++;
			}
		}
		return count;
	}

	private void startNext() {
		// Fills free slots in queue order; with one running and two queued, only the first queued
		// task starts.
		while (!mWaiting.isEmpty() && getRunningCount() < MAX_RUNNING) {
			DownloadTask task = mWaiting.poll();
			task.setAutoRunFlag(true);
			task.start();
		}
	}

	private void removeDownload(BeanTableProgramInfoItem bean) {
		// Deletes the file, then its temp file named by appending TEMP_FILE, then the table row;
		// the file delete results are not checked.
		File file = new File(bean.getLocalPath(), bean.getLocalName());
		file.delete();
		new File(file.getPath() + DownloadTask.TEMP_FILE).delete();
		DTableDownloadInfo.getInstance().delete(bean);
	}

	@Override
	public void onStart(DownloadTask task) {
		task.setTaskStatus(DownloadTask.STATUS_PROGRESS);
		for (OnDownloadListener l : mListeners) {
			l.onStart(task);
		}
	}

	@Override
	public void onProgress(DownloadTask task, int downloadSize) {
		for (OnDownloadListener l : mListeners) {
			l.onProgress(task, downloadSize);
		}
	}

	@Override
	public synchronized void onFinish(DownloadTask task) {
		task.setTaskStatus(DownloadTask.STATUS_FINISH);
		for (OnDownloadListener l : mListeners) {
			l.onFinish(task);
		}
		startNext();
	}

	@Override
	public synchronized void onStop(DownloadTask task) {
		task.setTaskStatus(DownloadTask.STATUS_IDLE);
		for (OnDownloadListener l : mListeners) {
			l.onStop(task);
		}
		startNext();
	}

	@Override
	public synchronized void onError(DownloadTask task) {
		task.setTaskStatus(DownloadTask.STATUS_ERROR);
		for (OnDownloadListener l : mListeners) {
			l.onError(task, ERROR_DOWNLOAD, "download failed");
		}
		startNext();
	}

	@Override
	public synchronized void onDelete(DownloadTask task) {
		// Removed from the map before removeDownload so later lookups for this bean return null.
		mTasks.remove(task.getTaskId());
		removeDownload(task.getBeanTableProgramInfoItem());
		for (OnDownloadListener l : mListeners) {
			l.onDelete();
		}
		startNext();
	}
}
