/*
 * Carries one recording-list row; items are told apart by their directory.
 */
package com.torsazo.sanping.phone.liverecord2;

/**
 * 录制列表控件，使用的Item数据类
 */
public class RecordItemForAdp {
	/** 目录,用于区分item */
	public String dir;
	public String playUri;
	public String channelName;
	public String programName;
	public String recordTime;
	public String bmpUrl;
}
