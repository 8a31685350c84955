/*
 * Holds one program guide entry: its channel and program, its time window, tuning identifiers,
 * remind status, and link objects for history and playback. It is Serializable with a fixed
 * serialVersionUID, so an entry can be stored or passed as one object. Serializing an entry also
 * serializes historyUrl and playbackUrl when they are set, so writing succeeds only if those
 * objects' classes are serializable too.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivatePlaybackUrl;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;

/**
 * One EPG entry; startTime and endTime are yyyyMMddHHmmss. remindStatus is "reminded" or "noRemind".
 */
public class BeanEPGInfoList implements Serializable {

	private static final long serialVersionUID = 1L;

	private String channelId;
	private String channelName;
	private String programID;
	private String programName;
	private String programDes;
	/**
	 * Both times share one fourteen-digit form, so String.compareTo on startTime orders entries by
	 * start; of two entries, the one with the smaller startTime begins first.
	 */
	private String startTime;
	private String endTime;
	private String rank;
	/**
	 * freq, networkID, onetID, tsID and serviceID are kept as raw text; nothing here converts them
	 * to numbers, so their format is whatever the data supplied.
	 */
	private String freq;
	private String networkID;
	private String onetID;
	private String tsID;
	private String serviceID;
	private String remindStatus;
	/**
	 * Null until setHistoryUrl is called, so readers must check before use; playbackUrl behaves
	 * the same way.
	 */
	private DPrivateUrl historyUrl;
	private DPrivatePlaybackUrl playbackUrl;

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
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

	public String getProgramDes() {
		return programDes;
	}

	public void setProgramDes(String programDes) {
		this.programDes = programDes;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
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

	public String getOnetID() {
		return onetID;
	}

	public void setOnetID(String onetID) {
		this.onetID = onetID;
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

	public void setRemindStatus(String remindStatus) {
		this.remindStatus = remindStatus;
	}

	public DPrivateUrl getHistoryUrl() {
		return historyUrl;
	}

	public void setHistoryUrl(DPrivateUrl historyUrl) {
		this.historyUrl = historyUrl;
	}

	public DPrivatePlaybackUrl getPlaybackUrl() {
		return playbackUrl;
	}

	public void setPlaybackUrl(DPrivatePlaybackUrl playbackUrl) {
		this.playbackUrl = playbackUrl;
	}
}
