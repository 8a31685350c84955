/*
 * Holds a channel's current and next program. Times are fourteen-digit yyyyMMddHHmmss strings, so
 * the current program is on air when a time in the same form lies between currentStartTime and
 * currentEndTime by String.compareTo.
 */
package com.torsazo.ivideo.datacore.beans;

/**
 * Current and next program of a channel; times are yyyyMMddHHmmss.
 */
public class BeanCurrentEPGInfo {

	private String channelID;
	private String currentProgramName;
	private String currentProgramDes;
	/**
	 * The first eight characters give the day as yyyyMMdd, the same form PortalManager.getEPG
	 * sends as the date.
	 */
	private String currentStartTime;
	private String currentEndTime;
	private String nextProgramName;
	private String nextProgramDes;
	private String nextStartTime;
	private String nextEndTime;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getCurrentProgramName() {
		return currentProgramName;
	}

	public void setCurrentProgramName(String currentProgramName) {
		this.currentProgramName = currentProgramName;
	}

	public void setCurrentProgramDes(String currentProgramDes) {
		this.currentProgramDes = currentProgramDes;
	}

	public String getCurrentStartTime() {
		return currentStartTime;
	}

	public void setCurrentStartTime(String currentStartTime) {
		this.currentStartTime = currentStartTime;
	}

	public String getCurrentEndTime() {
		return currentEndTime;
	}

	public void setCurrentEndTime(String currentEndTime) {
		this.currentEndTime = currentEndTime;
	}

	public void setNextProgramName(String nextProgramName) {
		this.nextProgramName = nextProgramName;
	}

	public void setNextProgramDes(String nextProgramDes) {
		this.nextProgramDes = nextProgramDes;
	}

	public void setNextStartTime(String nextStartTime) {
		this.nextStartTime = nextStartTime;
	}

	public void setNextEndTime(String nextEndTime) {
		this.nextEndTime = nextEndTime;
	}
}
