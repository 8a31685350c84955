/*
 * Callbacks for UI code following download state; each receives the task as an IDownloadTask,
 * except onDelete, which carries none.
 */
package com.torsazo.ivideo.download.callback;

import com.torsazo.ivideo.download.IDownloadTask;

/**
 * 界面接收DownloadManager下载状态的回调，在下载线程上调用
 */
public interface OnDownloadListener {

	public void onStart(IDownloadTask task);

	/** 任务在排队等待 */
	public void onWait(IDownloadTask task);

	/** downloadSize为已下载的字节数 */
	public void onProgress(IDownloadTask task, int downloadSize);

	public void onFinish(IDownloadTask task);

	public void onStop(IDownloadTask task);

	/**
	 * error is a code such as ERROR_DOWNLOAD; msg is a short text.
	 */
	public void onError(IDownloadTask task, int error, String msg);

	/** 有任务被删除 */
	public void onDelete();
}
