/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize): the share service. There is no share
 * panel or network here: openShare shares the content to the first platform the panel would offer and
 * tells the registered listeners, on the main Looper, that it started and then succeeded (code 200).
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

public class UMSocialService {

	private final String mDescriptor;
	private final SocializeConfig mConfig = new SocializeConfig();
	private final Map<SHARE_MEDIA, String> mWebSites = new EnumMap<SHARE_MEDIA, String>(SHARE_MEDIA.class);
	private String mShareContent;

	UMSocialService(String descriptor) {
		mDescriptor = descriptor;
	}

	public SocializeConfig getConfig() {
		return mConfig;
	}

	public void setShareContent(String content) {
		mShareContent = content;
	}

	/** The web site a share to that platform links to. */
	public void setAppWebSite(SHARE_MEDIA platform, String url) {
		mWebSites.put(platform, url);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Iterator<SHARE_MEDIA> it = mConfig.getPlatforms().iterator();
		final SHARE_MEDIA platform = it.hasNext() ? it.next() : null;
		final SocializeEntity entity = new SocializeEntity(mDescriptor, mShareContent, mWebSites.get(platform));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (SocializeListeners.SnsPostListener listener : mConfig.getListeners()) {
					listener.onStart();
				}
				for (SocializeListeners.SnsPostListener listener : mConfig.getListeners()) {
					listener.onComplete(platform, 200, entity);
				}
			}
		});
	}
}
