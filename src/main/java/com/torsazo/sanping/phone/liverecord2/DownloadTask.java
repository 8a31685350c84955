/*
 * Per-recording state shared between threads: queued segment URLs, download progress, stop flag,
 * first sequence and target directories.
 */
package com.torsazo.sanping.phone.liverecord2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask {
	public volatile int mDownloadedIndex = 0;
	public volatile boolean mStopRecord = false;
	
	public volatile long mFirstSeq = 0;
	public volatile String mSubDir;
	public String mLocalDir;
	public List<String> mDownloadList;
	
	public DownloadTask() {
		mDownloadList = new CopyOnWriteArrayList<String>();
	}
}
