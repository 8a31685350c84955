/*
 * Holds the download links and location name for an app update through plain accessors with no
 * checks, so any field may be null.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanAppUpdateUrl {

	private String appUrl;
	private String plistUrl;
	private String locationName;

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getPlistUrl() {
		return plistUrl;
	}

	public void setPlistUrl(String plistUrl) {
		this.plistUrl = plistUrl;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
