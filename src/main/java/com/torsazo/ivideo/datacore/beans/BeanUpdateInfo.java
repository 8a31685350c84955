/*
 * Holds one app update record as six plain strings with no parsing or checks; each field stays
 * null until its setter runs, and callers read values back through the matching getters.
 */
package com.torsazo.ivideo.datacore.beans;

/**
 * App update info. versionCode is an int string, flag "1" forces the update.
 */
public class BeanUpdateInfo {

	private String appName;
	private String appType;
	private String appUrl;
	/**
	 * Kept as text, so any numeric version comparison must parse it first; a null or non-numeric
	 * value makes Integer.parseInt throw NumberFormatException.
	 */
	private String versionCode;
	private String versionName;
	private String flag;

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
