/*
 * The manager calls it with no arguments after queue, status or progress changes.
 */
package com.torsazo.hlsdownloader;

/**
 * 下载队列变化的时候，回调该接口，以重新取得最新的下载队列
 */
public interface IDownloadStatus {
	void onStatusChanged();
}
