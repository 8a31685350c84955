/*
 * Holds a nearby user's name, image, location coordinates and the program linked to that user, all
 * as strings.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanPersonNearByInfo {

	private String userName;
	private String imageUrl;
	/**
	 * locationX and locationY have setters only, so they can be stored but this class gives no way
	 * to read them back.
	 */
	private String locationX;
	private String locationY;
	private String programID;
	private String programName;
	/**
	 * programImageUrl is a plain string kept apart from the user's own imageUrl.
	 */
	private String programImageUrl;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLocationX(String locationX) {
		this.locationX = locationX;
	}

	public void setLocationY(String locationY) {
		this.locationY = locationY;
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

	public String getProgramImageUrl() {
		return programImageUrl;
	}

	public void setProgramImageUrl(String programImageUrl) {
		this.programImageUrl = programImageUrl;
	}
}
