/*
 * Holds a program near the user: its ID, name, image URL string and a playing count, all as
 * strings.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanProgramNearByInfo {

	private String programID;
	private String programName;
	private String programImageUrl;
	/**
	 * playingCount has a setter only, so it is stored as text and never returned by this class.
	 */
	private String playingCount;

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

	public String getProgramImageUrl() {
		return programImageUrl;
	}

	public void setProgramImageUrl(String programImageUrl) {
		this.programImageUrl = programImageUrl;
	}

	public void setPlayingCount(String playingCount) {
		this.playingCount = playingCount;
	}
}
