package com.torsazo.sanping.phone.liverecord2;

import java.util.ArrayList;

public class DownloadTask {
	public int mDownloadedIndex = 0;
	public boolean mStopRecord = false;
	
	public long mFirstSeq = 0;
	public String mSubDir;
	public String mLocalDir;
	public ArrayList<String> mDownloadList;
	
	public DownloadTask() {
		mDownloadList = new ArrayList<String>();
	}
}
