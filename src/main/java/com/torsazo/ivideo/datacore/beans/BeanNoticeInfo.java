package com.torsazo.ivideo.datacore.beans;

/**
 * One notice row. DTableNotice reads and writes the public fields directly.
 */
public class BeanNoticeInfo {

	public String id;
	public String noticeTitle;
	public String noticeContent;
	public String levelID;
	public String levelName;
	public String showNum;
	public String startTime;
	public String endTime;

	private String localModifyTime;

	public String getLocalModifyTime() {
		return localModifyTime;
	}

	public void setLocalModifyTime(String localModifyTime) {
		this.localModifyTime = localModifyTime;
	}
}
