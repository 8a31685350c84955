/*
 * Reports from a DownloadTask to its manager, which maps each one to a status and forwards it to
 * OnDownloadListener callbacks.
 */
package com.torsazo.ivideo.download.callback;

import com.torsazo.ivideo.download.DownloadTask;

/**
 * DownloadTask向管理者报告状态的回调，在下载线程上调用
 */
public interface OnDownloadManagerListener {

	public void onStart(DownloadTask task);

	public void onProgress(DownloadTask task, int downloadSize);

	public void onFinish(DownloadTask task);

	public void onStop(DownloadTask task);

	/**
	 * Carries no error details; the manager supplies the code and message.
	 */
	public void onError(DownloadTask task);

	public void onDelete(DownloadTask task);
}
