/*
 * Holds one favorite program with its credits, year, rank, status, a local and a server modify
 * time, and a DPrivateUrl image. All values are stored and returned as set, with no conversion;
 * unlike BeanVod, this class is not Serializable.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

public class BeanVodFavorite {

	private String programID;
	private String programName;
	private String actors;
	private String director;
	private String year;
	private String rank;
	/**
	 * The local and server modify times are kept apart and never compared here; any rule for
	 * deciding which side is newer belongs to the caller and must parse both strings.
	 */
	private String localModifyTime;
	private String serverModifyTime;
	/**
	 * A free string with no checked values; null means it was never set.
	 */
	private String status;
	private DPrivateUrl imageUrl;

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

	public String getActors() {
		return actors;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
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

	/**
	 * Returns the same DPrivateUrl instance that was set, not a copy, so edits through it change
	 * this bean.
	 */
	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}
}
