/*
 * Describes one channel of a local list: display data such as name, description, type and rank, a
 * group of tuning values from freq through audioPID, an HD flag, and two DPrivateUrl fields for
 * the channel and its image. Every field is a plain getter and setter pair with no checks, so all
 * numeric values arrive and leave as strings and any conversion falls to the caller.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

public class BeanLocalChannelList {

	private String channelID;
	private String channelName;
	private String channelDes;
	private String channelType;
	private String otherInfo;
	private String onetID;
	/**
	 * The tuning values from freq to audioPID are all strings, so a value such as "123" must be
	 * parsed before numeric use, and malformed text is not caught here.
	 */
	private String freq;
	private String networkID;
	private String tsID;
	private String serviceID;
	private String symbolRate;
	private String modulation;
	private String programNumber;
	private String videoPID;
	private String audioPID;
	/**
	 * hdFlag is text rather than a boolean, so any value is accepted as given.
	 */
	private String hdFlag;
	/**
	 * rank is a string, so ordering by it directly compares characters: "10" comes before "9".
	 */
	private String rank;
	/**
	 * channelUrl and imageUrl hold the DPrivateUrl references passed in, and the getters return
	 * those same objects.
	 */
	private DPrivateUrl channelUrl;
	private DPrivateUrl imageUrl;

	public String getChannelID() {
		return channelID;
	}

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelDes() {
		return channelDes;
	}

	public void setChannelDes(String channelDes) {
		this.channelDes = channelDes;
	}

	public String getChannelType() {
		return channelType;
	}

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public String getOnetID() {
		return onetID;
	}

	public void setOnetID(String onetID) {
		this.onetID = onetID;
	}

	public String getFreq() {
		return freq;
	}

	public void setFreq(String freq) {
		this.freq = freq;
	}

	public String getNetworkID() {
		return networkID;
	}

	public void setNetworkID(String networkID) {
		this.networkID = networkID;
	}

	public String getTsID() {
		return tsID;
	}

	public void setTsID(String tsID) {
		this.tsID = tsID;
	}

	public String getServiceID() {
		return serviceID;
	}

	public void setServiceID(String serviceID) {
		this.serviceID = serviceID;
	}

	public String getSymbolRate() {
		return symbolRate;
	}

	public void setSymbolRate(String symbolRate) {
		this.symbolRate = symbolRate;
	}

	public String getModulation() {
		return modulation;
	}

	public void setModulation(String modulation) {
		this.modulation = modulation;
	}

	public String getProgramNumber() {
		return programNumber;
	}

	public void setProgramNumber(String programNumber) {
		this.programNumber = programNumber;
	}

	public String getVideoPID() {
		return videoPID;
	}

	public void setVideoPID(String videoPID) {
		this.videoPID = videoPID;
	}

	public String getAudioPID() {
		return audioPID;
	}

	public void setAudioPID(String audioPID) {
		this.audioPID = audioPID;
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

	public DPrivateUrl getChannelUrl() {
		return channelUrl;
	}

	public void setChannelUrl(DPrivateUrl channelUrl) {
		this.channelUrl = channelUrl;
	}

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}
}
