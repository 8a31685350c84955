/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize): the share panel's settings, i.e. the
 * platforms offered (QQ zone, QQ, Renren, Douban, e-mail and SMS by default, WeChat ones once
 * supported) and the listeners told about each share.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SocializeConfig {

	private final Set<SHARE_MEDIA> mPlatforms = EnumSet.of(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ,
			SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS);
	private final List<SocializeListeners.SnsPostListener> mListeners = new CopyOnWriteArrayList<SocializeListeners.SnsPostListener>();

	public synchronized UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		mPlatforms.add(SHARE_MEDIA.WEIXIN);
		return new UMWXHandler(appId, contentUrl);
	}

	public synchronized UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		mPlatforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
		return new UMWXHandler(appId, contentUrl);
	}

	public synchronized void removePlatform(SHARE_MEDIA... platforms) {
		mPlatforms.removeAll(Arrays.asList(platforms));
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		mListeners.add(listener);
	}

	public synchronized Set<SHARE_MEDIA> getPlatforms() {
		return EnumSet.copyOf(mPlatforms);
	}

	public List<SocializeListeners.SnsPostListener> getListeners() {
		return mListeners;
	}
}
