/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize.media): a shareable media item, by URL,
 * with a title and a thumbnail.
 */
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

	public final String url;
	private String mTitle;
	private UMImage mThumb;

	protected BaseMediaObject(String url) {
		this.url = url;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setThumb(UMImage thumb) {
		mThumb = thumb;
	}

	public UMImage getThumb() {
		return mThumb;
	}
}
