/*
 * Groups the channels of one category. The constructor creates the channel list, addToList appends
 * to it, and getChannelList hands the same list out, so all three work on one shared ArrayList.
 */
package com.torsazo.ivideo.datacore.beans;

import java.util.ArrayList;

/**
 * Channels found by a search in one category.
 */
public class SBeanSearchChannelInfo {

	private String categoryId;
	private String categoryName;
	/**
	 * Never reassigned after the constructor, so it is never null on a constructed object.
	 */
	private ArrayList<SBeanNetChannelInfo> channelList;

	public SBeanSearchChannelInfo() {
		channelList = new ArrayList<SBeanNetChannelInfo>();
	}

	/**
	 * Appends in call order with no duplicate or null check.
	 */
	public void addToList(SBeanNetChannelInfo item) {
		channelList.add(item);
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<SBeanNetChannelInfo> getChannelList() {
		return channelList;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
