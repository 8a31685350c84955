/*
 * Holds one episode's identity, names, asset and provider IDs for the movie and its preview,
 * length and times as strings, plus four DPrivateUrl links for movie, poster, preview and
 * download. Every field has a plain getter and setter, and BeanTableProgramInfoItem extends this
 * class and copies all sixteen fields through these accessors, so a field added here must also be
 * added to that copy constructor.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

/**
 * One episode of a program.
 */
public class BeanProgramInfoItem {

	private String programID;
	private String programItemID;
	/**
	 * episodeID and programItemID are separate strings; nothing here ties one to the other.
	 */
	private String episodeID;
	private String episodeName;
	private String titleName;
	/**
	 * Movie and preview each carry their own asset and provider ID pair; movieAssertID keeps the
	 * assert spelling while previewAssetID uses asset, so accessor names differ between the two
	 * pairs.
	 */
	private String movieAssertID;
	private String movieProviderID;
	private String previewAssetID;
	private String previewProviderID;
	/**
	 * movieLength is text; no unit or numeric parsing is applied here.
	 */
	private String movieLength;
	private String time;
	private String updateTime;
	/**
	 * URL fields store the given references; BeanTableProgramInfoItem's copy constructor passes
	 * these same objects on, so a change made to a DPrivateUrl through one bean is seen through
	 * the other.
	 */
	private DPrivateUrl movieUrl;
	private DPrivateUrl posterUrl;
	private DPrivateUrl previewUrl;
	private DPrivateUrl downLoadUrl;

	public String getProgramID() {
		return programID;
	}

	public void setProgramID(String programID) {
		this.programID = programID;
	}

	public String getProgramItemID() {
		return programItemID;
	}

	public void setProgramItemID(String programItemID) {
		this.programItemID = programItemID;
	}

	public String getEpisodeID() {
		return episodeID;
	}

	public void setEpisodeID(String episodeID) {
		this.episodeID = episodeID;
	}

	public String getEpisodeName() {
		return episodeName;
	}

	public void setEpisodeName(String episodeName) {
		this.episodeName = episodeName;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getMovieAssertID() {
		return movieAssertID;
	}

	public void setMovieAssertID(String movieAssertID) {
		this.movieAssertID = movieAssertID;
	}

	public String getMovieProviderID() {
		return movieProviderID;
	}

	public void setMovieProviderID(String movieProviderID) {
		this.movieProviderID = movieProviderID;
	}

	public String getPreviewAssetID() {
		return previewAssetID;
	}

	public void setPreviewAssetID(String previewAssetID) {
		this.previewAssetID = previewAssetID;
	}

	public String getPreviewProviderID() {
		return previewProviderID;
	}

	public void setPreviewProviderID(String previewProviderID) {
		this.previewProviderID = previewProviderID;
	}

	public String getMovieLength() {
		return movieLength;
	}

	public void setMovieLength(String movieLength) {
		this.movieLength = movieLength;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public DPrivateUrl getMovieUrl() {
		return movieUrl;
	}

	public void setMovieUrl(DPrivateUrl movieUrl) {
		this.movieUrl = movieUrl;
	}

	public DPrivateUrl getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(DPrivateUrl posterUrl) {
		this.posterUrl = posterUrl;
	}

	public DPrivateUrl getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(DPrivateUrl previewUrl) {
		this.previewUrl = previewUrl;
	}

	public DPrivateUrl getDownLoadUrl() {
		return downLoadUrl;
	}

	public void setDownLoadUrl(DPrivateUrl downLoadUrl) {
		this.downLoadUrl = downLoadUrl;
	}
}
