/*
 * Holds one play history entry as strings plus a DPrivateUrl image, filled by setters and read by
 * getters with no parsing. Numeric values such as the position and the modify times therefore stay
 * as text, and callers must convert them.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

/**
 * One play history row. lastPosition is an int string ("-1" means watched to the end), the
 * modify times are epoch ms, status is "0" for live rows and "-1" for deleted ones.
 */
public class BeanHistory {

	private String programId;
	private String programName;
	private String titleName;
	private String episodeId;
	/**
	 * Stored exactly as given; a null or unparsable value is not rejected here, so a later parse
	 * by a reader can fail.
	 */
	private String lastPosition;
	/**
	 * Local and server modify times are kept as two separate strings; nothing in this class keeps
	 * them in step or compares them.
	 */
	private String localModifyTime;
	private String serverModifyTime;
	/**
	 * Marking a row deleted is just a status change; the bean itself holds no other delete state.
	 */
	private String status;
	/**
	 * The setter keeps the reference it is given and the getter returns that same object.
	 */
	private DPrivateUrl imageUrl;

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

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getEpisodeId() {
		return episodeId;
	}

	public void setEpisodeId(String episodeId) {
		this.episodeId = episodeId;
	}

	public String getLastPosition() {
		return lastPosition;
	}

	public void setLastPosition(String lastPosition) {
		this.lastPosition = lastPosition;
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
