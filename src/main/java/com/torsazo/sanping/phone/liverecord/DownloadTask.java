/*
 * Shared state for one recording, passed between the playlist poller thread and the segment
 * downloader thread.
 */
package com.torsazo.sanping.phone.liverecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask {
	/**
	 * Index of the next URL to fetch. It is advanced only after that segment has been written.
	 */
	public int mDownloadedIndex = 0;
	/**
	 * Set by the poller thread and polled by the download thread, hence volatile.
	 */
	public volatile boolean mStopRecord = false;
	public String mLocalName;
	public List<String> mDownloadList;
	
	public DownloadTask() {
		// Copy-on-write lets one thread append while another reads by index.
		mDownloadList = new CopyOnWriteArrayList<String>();
	}
}
