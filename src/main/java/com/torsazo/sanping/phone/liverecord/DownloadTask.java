package com.torsazo.sanping.phone.liverecord;

import java.util.ArrayList;

public class DownloadTask {
	public int mDownloadedIndex = 0;
	public volatile boolean mStopRecord = false;
	public String mLocalName;
	public ArrayList<String> mDownloadList;
	
	public DownloadTask() {
		mDownloadList = new ArrayList<String>();
	}
}
