/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): one piece of recognized text as JSON
 * {"ws":[{"cw":[{"w":"..."}]},...]}.
 */
package com.iflytek.cloud;

public class RecognizerResult {

	private final String mJson;

	public RecognizerResult(String json) {
		mJson = json;
	}

	public String getResultString() {
		return mJson;
	}
}
