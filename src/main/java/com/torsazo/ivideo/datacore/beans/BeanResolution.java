/*
 * Holds one resolution's ID, description and bitrate, all as strings, so the bitrate stays text
 * and its range is not checked here.
 */
package com.torsazo.ivideo.datacore.beans;

/**
 * One resolution; bitrate is "1".."4".
 */
public class BeanResolution {

	private String resolutionId;
	private String resolutionDes;
	private String bitrate;

	public String getResolutionId() {
		return resolutionId;
	}

	public void setResolutionId(String resolutionId) {
		this.resolutionId = resolutionId;
	}

	public String getResolutionDes() {
		return resolutionDes;
	}

	public void setResolutionDes(String resolutionDes) {
		this.resolutionDes = resolutionDes;
	}

	public String getBitrate() {
		return bitrate;
	}

	public void setBitrate(String bitrate) {
		this.bitrate = bitrate;
	}
}
