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

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	public String getLiveCountS() {
		return liveCountS;
	}

	public void setLiveCountS(String liveCountS) {
		this.liveCountS = liveCountS;
	}

	public String getLiveCountU() {
		return liveCountU;
	}

	public void setLiveCountU(String liveCountU) {
		this.liveCountU = liveCountU;
	}

	public String getVodCountS() {
		return vodCountS;
	}

	public void setVodCountS(String vodCountS) {
		this.vodCountS = vodCountS;
	}

	public String getVodCountU() {
		return vodCountU;
	}

	public void setVodCountU(String vodCountU) {
		this.vodCountU = vodCountU;
	}

	public String getWriteAble() {
		return writeAble;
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
