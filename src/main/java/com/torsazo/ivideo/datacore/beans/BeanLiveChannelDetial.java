/*
 * Describes one program on a live channel, with its start and end times as strings plus a history
 * URL and a playback URL, and implements Serializable so it can be written out inside
 * BeanLiveChannel's detail list.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivatePlaybackUrl;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

public class BeanLiveChannelDetial implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String channelID;
	private String channelName;
	private String programID;
	private String programName;
	/**
	 * Start and end stay unparsed strings; nothing here checks that the end comes after the start.
	 */
	private String startTime;
	private String endTime;
	/**
	 * The two URL fields use different types; the objects held in both must be serializable at
	 * runtime or writing this bean throws NotSerializableException.
	 */
	private DPrivateUrl historyUrl;
	private DPrivatePlaybackUrl playbackUrl;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public DPrivateUrl getHistoryUrl() {
		return historyUrl;
	}

	public void setHistoryUrl(DPrivateUrl historyUrl) {
		this.historyUrl = historyUrl;
	}

	public DPrivatePlaybackUrl getPlaybackUrl() {
		return playbackUrl;
	}

	public void setPlaybackUrl(DPrivatePlaybackUrl playbackUrl) {
		this.playbackUrl = playbackUrl;
	}
}
