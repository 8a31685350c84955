/*
 * Plain holder for one video's id, title, duration, file and thumbnail paths and MIME type.
 */
package com.torsazo.sanping.phone.ui.bean;

public class VideoInfo {

	public int    id;
	public String title;
	public int    duration;
	public String filePath;
	public String thumbPath;
	public String mimeType;
}
