/*
 * Defines the download folder, iVideo/video under external storage, and the task status codes,
 * numeric strings, that the manager writes to beans and the database.
 */
package com.torsazo.hlsdownloader;

import android.os.Environment;

import java.io.File;

public class DownloadConstants {

	public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "iVideo" +
	File.separator + "video";

	public static final String STATUS_WAITING = "0";
	public static final String STATUS_RUNNING = "1";
	public static final String STATUS_FINISHED = "2";
	public static final String STATUS_STOPPED = "3";
	public static final String STATUS_ERROR = "4";
}
