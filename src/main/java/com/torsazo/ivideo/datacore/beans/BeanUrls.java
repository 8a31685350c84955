/*
 * Pairs a resolution id with one url as two plain strings, with no validation; each stays null
 * until set.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanUrls {

	private String resolutionId;
	private String url;

	public String getResolutionId() {
		return resolutionId;
	}

	public void setResolutionId(String resolutionId) {
		this.resolutionId = resolutionId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
