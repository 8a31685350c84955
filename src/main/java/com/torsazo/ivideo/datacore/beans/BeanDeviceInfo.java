/*
 * Holds a device's mode, manufacturer, SDK version, live and VOD counts, the writeAble value and
 * extra info, all as strings. Nothing here parses them, so numeric or flag fields reach readers
 * exactly as supplied.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanDeviceInfo {

	private String mode;
	private String manufacturer;
	private String sdkVersion;
	private String liveCountS;
	private String liveCountU;
	private String vodCountS;
	private String vodCountU;
	private String writeAble;
	private String otherInfo;

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public void setLiveCountS(String liveCountS) {
		this.liveCountS = liveCountS;
	}

	public void setLiveCountU(String liveCountU) {
		this.liveCountU = liveCountU;
	}

	public void setVodCountS(String vodCountS) {
		this.vodCountS = vodCountS;
	}

	public void setVodCountU(String vodCountU) {
		this.vodCountU = vodCountU;
	}

	public void setWriteAble(String writeAble) {
		this.writeAble = writeAble;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
}
