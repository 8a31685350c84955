/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the SDK set-up. There is no cloud service
 * here, so the parameters (e.g. "appid=...") are not used.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility sUtility;

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (sUtility == null) {
			sUtility = new SpeechUtility();
		}
		return sUtility;
	}
}
