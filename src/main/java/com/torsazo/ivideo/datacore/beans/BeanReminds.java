/*
 * Holds one reminder for a program on a channel, with its image, modify times and status as
 * strings, while the remind time is converted to a long at the moment it is set.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

/**
 * One reminder row; remindTime is epoch ms.
 */
public class BeanReminds {

	private String channelId;
	private String channelName;
	private String programId;
	private String programName;
	/**
	 * Starts at 0 until setRemindTime succeeds, so a reminder whose time was never set reads as 0.
	 */
	private long remindTime;
	private String localModifyTime;
	private String serverModifyTime;
	private String status;
	private DPrivateUrl imageUrl;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getProgramId() {
		return programId;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public long getRemindTime() {
		return remindTime;
	}

	/**
	 * Takes a string but stores a long: "5000" becomes 5000L. Long.parseLong throws
	 * NumberFormatException for null, empty, decimal or out-of-range text such as "12.5", and when
	 * it throws the old value is kept.
	 */
	public void setRemindTime(String remindTime) {
		this.remindTime = Long.parseLong(remindTime);
	}

	public String getLocalModifyTime() {
		return localModifyTime;
	}

	public void setLocalModifyTime(String localModifyTime) {
		this.localModifyTime = localModifyTime;
	}

	public String getServerModifyTime() {
		return serverModifyTime;
	}

	public void setServerModifyTime(String serverModifyTime) {
		this.serverModifyTime = serverModifyTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}
}
