/*
 * Stand-in for the Umeng social share SDK (com.umeng.socialize): the share listeners.
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	public interface SnsPostListener {
		void onStart();

		/** eCode is 200 when the share went through. */
		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}
}
