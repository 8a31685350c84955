/*
 * Plain holder for one advertisement's fields, all kept as received strings. Callers parse index
 * and duration themselves; for example, a duration of "15" means fifteen seconds. Nothing here
 * checks or converts any value.
 */
package com.torsazo.ivideo.datacore.beans;

/**
 * One advertisement. index and duration arrive as int strings, duration in seconds.
 */
public class BeanAdvertisementsInfos {

	private String id;
	private String title;
	private String type;
	private String index;
	private String contentType;
	private String showUrl;
	private String targetUrl;
	/**
	 * Because no conversion happens here, a null or non-numeric value reaches whoever parses it.
	 */
	private String duration;
	private String canSkipGuest;
	private String canSkipMember;
	private String des;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getShowUrl() {
		return showUrl;
	}

	public void setShowUrl(String showUrl) {
		this.showUrl = showUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setCanSkipGuest(String canSkipGuest) {
		this.canSkipGuest = canSkipGuest;
	}

	public void setCanSkipMember(String canSkipMember) {
		this.canSkipMember = canSkipMember;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
