/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize.media): a video by URL.
 */
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

	public UMVideo(String url) {
		super(url);
	}
}
