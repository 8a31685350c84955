/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize.media): a piece of music by URL.
 */
package com.umeng.socialize.media;

public class UMusic extends BaseMediaObject {

	private String mAuthor;

	public UMusic(String url) {
		super(url);
	}

	public void setAuthor(String author) {
		mAuthor = author;
	}

	public String getAuthor() {
		return mAuthor;
	}
}
