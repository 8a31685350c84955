/*
 * Holds one device type's support switches for live, timeshift, playback, on-demand and media
 * push, plus extra tenant text, each as a string with its own getter and setter. No field has a
 * default, so each one reads null until its setter runs. No value is checked.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanDeviceSupportInfo {
	
	/**
	 * 设备类型标识
	 */
	private String mode;
	/**
	 *是否支持直播
	 */
	private String live;
	/**
	 *是否支持时移
	 */
	private String timeshift;
	/**
	 *是否支持回看
	 */
	private String playback;
	/**
	 *是否支持点播
	 */
	private String vod;
	/**
	 * 是否支持媒体推送播放 1可以使用 2不能使用
	 */
	private String media;
	
	/**
	 *	租户其他信息
	 */
	private String otherInfo;

	/**
	 * 设备类型标识
	 */
	public String getMode() {
		return mode;
	}
	/**
	 * 设备类型标识
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}
	/**
	 *是否支持直播
	 */
	public String getLive() {
		return live;
	}
	/**
	 *是否支持直播
	 */
	public void setLive(String live) {
		this.live = live;
	}
	/**
	 *是否支持时移
	 */
	public String getTimeshift() {
		return timeshift;
	}
	/**
	 *是否支持时移
	 */
	public void setTimeshift(String timeshift) {
		this.timeshift = timeshift;
	}
	/**
	 *是否支持回看
	 */
	public String getPlayback() {
		return playback;
	}
	/**
	 *是否支持回看
	 */
	public void setPlayback(String playback) {
		this.playback = playback;
	}
	/**
	 *是否支持点播
	 */
	public String getVod() {
		return vod;
	}
	/**
	 *是否支持点播
	 */
	public void setVod(String vod) {
		this.vod = vod;
	}
	/**
	 * 是否支持媒体推送播放 1可以使用 2不能使用
	 */
	public String getMedia() {
		return media;
	}
	/**
	 * 是否支持媒体推送播放 1可以使用 2不能使用
	 */
	public void setMedia(String media) {
		// Any string is accepted; values other than the documented 1 and 2 are stored exactly as
		// given.
		this.media = media;
	}
	
	/**
	 * 	租户其它信息
	 */
	public String getOtherInfo() {
		return otherInfo;
	}
	
	/**
	 * 	租户其它信息
	 */
	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

}
