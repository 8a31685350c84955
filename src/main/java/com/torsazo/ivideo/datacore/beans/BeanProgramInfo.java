/*
 * Carries the full description of one program as twenty-one strings and a DPrivateUrl image, each
 * written through a setter and most read back through a getter. It has the same core fields as
 * BeanHotProgramList plus type, labels, charges and configedAds, and wraps its image in
 * DPrivateUrl where the list bean uses a plain string. No field is validated or converted, so
 * absent values stay null.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

public class BeanProgramInfo {

	private String programID;
	private String programName;
	private String programDes;
	/**
	 * programType and programLabels can be set, but this class returns neither.
	 */
	private String programType;
	/**
	 * The labels are one string; any separator inside it is not split here.
	 */
	private String programLabels;
	/**
	 * The assertID spelling matches BeanHotProgramList and the movieAssertID field of
	 * BeanProgramInfoItem.
	 */
	private String assertID;
	private String providerID;
	private String columnID;
	private String columnName;
	private String categoryID;
	private String categoryName;
	private String actors;
	private String director;
	private String location;
	private String hdFlag;
	/**
	 * rank is a string, so "10" orders before "9" unless parsed first.
	 */
	private String rank;
	private String time;
	private String updateTime;
	/**
	 * charges is text; no amount or unit is parsed here.
	 */
	private String charges;
	private String configedAds;
	private String otherInfo;
	/**
	 * The setter keeps the reference it is given, so two beans set from the same DPrivateUrl share
	 * one object.
	 */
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

	public String getProgramDes() {
		return programDes;
	}

	public void setProgramDes(String programDes) {
		this.programDes = programDes;
	}

	public void setProgramType(String programType) {
		this.programType = programType;
	}

	public void setProgramLabels(String programLabels) {
		this.programLabels = programLabels;
	}

	public String getAssertID() {
		return assertID;
	}

	public void setAssertID(String assertID) {
		this.assertID = assertID;
	}

	public String getProviderID() {
		return providerID;
	}

	public void setProviderID(String providerID) {
		this.providerID = providerID;
	}

	public String getColumnID() {
		return columnID;
	}

	public void setColumnID(String columnID) {
		this.columnID = columnID;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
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

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getHdFlag() {
		return hdFlag;
	}

	public void setHdFlag(String hdFlag) {
		this.hdFlag = hdFlag;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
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

	public String getCharges() {
		return charges;
	}

	public void setCharges(String charges) {
		this.charges = charges;
	}

	public String getConfigedAds() {
		return configedAds;
	}

	public void setConfigedAds(String configedAds) {
		this.configedAds = configedAds;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}
}
