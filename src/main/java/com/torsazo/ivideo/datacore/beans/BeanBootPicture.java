/*
 * Holds one boot picture's fields as raw strings, with no parsing or checks, so any field may be
 * null. startDate and endDate are fourteen-digit yyyyMMddHHmmss values, and duration is seconds as
 * a decimal string.
 */
package com.torsazo.ivideo.datacore.beans;

/**
 * One boot picture. startDate and endDate are yyyyMMddHHmmss, duration is in seconds.
 */
public class BeanBootPicture {

	private String adId;
	private String imageUrl;
	private String targetUrl;
	private String description;
	private String duration;
	/**
	 * Two times in this fixed form compare in time order with plain String.compareTo. So a picture
	 * is due when the current time, formatted the same way, is not before startDate and not after
	 * endDate.
	 */
	private String startDate;
	private String endDate;
	private String locationid;
	private String picType;
	private String resolution;
	private String version;

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getLocationid() {
		return locationid;
	}

	public void setLocationid(String locationid) {
		this.locationid = locationid;
	}

	public String getPicType() {
		return picType;
	}

	public void setPicType(String picType) {
		this.picType = picType;
	}

	public String getResolution() {
		return resolution;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
