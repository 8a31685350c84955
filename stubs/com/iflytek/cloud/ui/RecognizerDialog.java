/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.ui): the dialog that listens and shows the
 * recognition. It runs one session of a SpeechRecognizer (see there for where the text comes from),
 * closes, and hands the result or the error to its listener on the main Looper.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog extends Dialog {

	private final SpeechRecognizer mRecognizer;
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, InitListener listener) {
		super(context);
		mRecognizer = SpeechRecognizer.createRecognizer(context, listener);
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	@Override
	public void show() {
		super.show();
		mRecognizer.startListening(new RecognizerListener() {
			@Override
			public void onVolumeChanged(int volume) {
			}

			@Override
			public void onBeginOfSpeech() {
			}

			@Override
			public void onEndOfSpeech() {
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				if (isLast) {
					dismiss();
				}
				if (mListener != null) {
					mListener.onResult(results, isLast);
				}
			}

			@Override
			public void onError(SpeechError error) {
				dismiss();
				if (mListener != null) {
					mListener.onError(error);
				}
			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, String msg) {
			}
		});
	}
}
