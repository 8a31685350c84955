/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize): the WeChat (friends or moments)
 * share target with its title.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {

	public final String appId;
	public final String contentUrl;
	private String mTitle;

	public UMWXHandler(String appId, String contentUrl) {
		this.appId = appId;
		this.contentUrl = contentUrl;
	}

	public void setWXTitle(String title) {
		mTitle = title;
	}

	public void setCircleTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}
}
