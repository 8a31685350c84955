/*
 * Extends an episode bean with download bookkeeping: a row id, local path and name, download time,
 * a status string, int sizes and a continue code. The copy constructor pulls every episode field
 * from a BeanProgramInfoItem and sets the status to "statusInit", while the no-arg constructor
 * leaves all the new fields at null or 0.
 */
package com.torsazo.ivideo.datacore.beans;

/**
 * One row of the download table: an episode plus its download state. beanStatus is "statusInit",
 * "statusIdle", "statusProgress" or "statusFinish"; continueStatus is 2 new, 1 stopped or failed, 0 finished.
 */
public class BeanTableProgramInfoItem extends BeanProgramInfoItem {

	private String id;
	private String localPath;
	private String localName;
	private String downloadTime;
	private String beanStatus;
	/**
	 * Both sizes are int, so neither can hold a value above 2147483647.
	 */
	private int fileSize;
	private int progressSize;
	/**
	 * Starts at 0 under both constructors and changes only through setContinueStatus.
	 */
	private int continueStatus;

	/**
	 * Leaves beanStatus null, unlike the copy constructor.
	 */
	public BeanTableProgramInfoItem() {
	}

	/**
	 * Copies the episode fields of item; the download starts in state "statusInit".
	 */
	public BeanTableProgramInfoItem(BeanProgramInfoItem item) {
		// A null item throws NullPointerException here, before any field is set; the DPrivateUrl
		// objects copied below are passed on by reference, not duplicated.
		setProgramID(item.getProgramID());
		setProgramItemID(item.getProgramItemID());
		setEpisodeID(item.getEpisodeID());
		setEpisodeName(item.getEpisodeName());
		setTitleName(item.getTitleName());
		setMovieAssertID(item.getMovieAssertID());
		setMovieProviderID(item.getMovieProviderID());
		setPreviewAssetID(item.getPreviewAssetID());
		setPreviewProviderID(item.getPreviewProviderID());
		setMovieLength(item.getMovieLength());
		setTime(item.getTime());
		setUpdateTime(item.getUpdateTime());
		setMovieUrl(item.getMovieUrl());
		setPosterUrl(item.getPosterUrl());
		setPreviewUrl(item.getPreviewUrl());
		setDownLoadUrl(item.getDownLoadUrl());
		beanStatus = "statusInit";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLocalName() {
		return localName;
	}

	public void setLocalName(String localName) {
		this.localName = localName;
	}

	public String getDownloadTime() {
		return downloadTime;
	}

	public void setDownloadTime(String downloadTime) {
		this.downloadTime = downloadTime;
	}

	public String getBeanStatus() {
		return beanStatus;
	}

	public void setBeanStatus(String beanStatus) {
		this.beanStatus = beanStatus;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getProgressSize() {
		return progressSize;
	}

	public void setProgressSize(int progressSize) {
		this.progressSize = progressSize;
	}

	public void setContinueStatus(int continueStatus) {
		this.continueStatus = continueStatus;
	}
}
