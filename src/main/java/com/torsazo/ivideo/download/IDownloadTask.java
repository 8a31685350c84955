/*
 * Exposes a download task to listeners: its id and the underlying DownloadTask.
 */
package com.torsazo.ivideo.download;

/**
 * 下载任务对外的接口
 */
public interface IDownloadTask {

	public DownloadTask getInstance();

	/**
	 * 任务id：下载地址的MD5
	 */
	public String getTaskId();
}
