/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): a recognition error with its code.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

	private final int mCode;

	public SpeechError(int code, String description) {
		super(description);
		mCode = code;
	}

	public int getErrorCode() {
		return mCode;
	}
}
