/*
 * Represents one channel found by a live search together with its list of BeanLiveChannelDetial
 * entries, and implements Serializable so the whole object, list included, can be written out as
 * one unit.
 */
package com.torsazo.ivideo.datacore.beans;

import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;

import java.io.Serializable;
import java.util.List;

/**
 * One channel found by a live search; detaillist holds its matching programs.
 */
public class BeanLiveChannel implements Serializable {

	/**
	 * Fixed at 1L; a serialized copy reads back only while this value matches the class reading
	 * it.
	 */
	private static final long serialVersionUID = 1L;

	private String channelID;
	private String channelName;
	private String programName;
	private DPrivateUrl imageUrl;
	/**
	 * The list is held by reference: the setter stores the caller's list and the getter returns
	 * it, so changes through either side show in both. Serializing this bean also requires the
	 * list, its entries and the DPrivateUrl object to be serializable at runtime.
	 */
	private List<BeanLiveChannelDetial> detaillist;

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

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String programName) {
		this.programName = programName;
	}

	public DPrivateUrl getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(DPrivateUrl imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<BeanLiveChannelDetial> getDetaillist() {
		return detaillist;
	}

	public void setDetaillist(List<BeanLiveChannelDetial> detaillist) {
		this.detaillist = detaillist;
	}
}
