/*
 * Data holder for one status bar notification, filled through setters; each field stays null or 0
 * until set.
 */
package com.torsazo.ivideo.notification;

/**
 * 一条状态栏通知的内容。noticeId相同的通知会相互替换。
 */
public class NotifyItem {

	private NotificationType type;
	/**
	 * Identifies the notification; DialogUpdate forwards such an id in an intent extra keyed by
	 * this class's simple name.
	 */
	private int noticeId;
	private int icon;
	/**
	 * Short text shown as the notification arrives, separate from the title and content text.
	 */
	private String tickerText;
	private String contentTitle;
	/**
	 * Body text shown under contentTitle; both are plain strings with no length check.
	 */
	private String contentText;
	/** INSTALL类型时为apk文件路径 */
	private String extraData;

	public NotificationType getType() {
		return type;
	}

	public void setType(NotificationType type) {
		this.type = type;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTickerText() {
		return tickerText;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	public String getContentTitle() {
		return contentTitle;
	}

	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getExtraData() {
		return extraData;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
