/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): the recognizer. There is no microphone or
 * cloud engine here; what is "heard" is the text of the System property iflytek.text, or else the
 * content of the UTF-8 file named by the System property iflytek.file. A session reports begin and
 * end of speech, then that text as one final result in the SDK's JSON shape, ending in punctuation as
 * the engine's dictation does; with no text set it reports an error. Callbacks come on the main Looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {

	/** Error code for "nothing was said". */
	private static final int ERROR_NO_MATCH = 10118;

	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
		SpeechRecognizer recognizer = new SpeechRecognizer();
		if (listener != null) {
			recognizer.mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(0);
				}
			});
		}
		return recognizer;
	}

	/** The engine has no settings to change: the text is what it is. */
	public boolean setParameter(String key, String value) {
		return true;
	}

	/** User words only help a cloud engine; they are accepted and reported as uploaded. */
	public int updateLexicon(final String name, String content, final LexiconListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onLexiconUpdated(name, null);
			}
		});
		return 0;
	}

	public int startListening(final RecognizerListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				String text = heard();
				listener.onEndOfSpeech();
				if (text == null || text.isEmpty()) {
					listener.onError(new SpeechError(ERROR_NO_MATCH, "no speech recognized"));
				} else {
					listener.onResult(new RecognizerResult(toJson(text)), true);
				}
			}
		});
		return 0;
	}

	public void cancel() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	private static String heard() {
		String text = System.getProperty("iflytek.text");
		String file = System.getProperty("iflytek.file");
		if (text == null && file != null) {
			try {
				text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
			} catch (IOException e) {
				return null;
			}
		}
		return text == null ? null : text.trim();
	}

	/** {"ws":[{"cw":[{"w":text}]},{"cw":[{"w":"。"}]}]}, the mark left out if the text ends in one. */
	private static String toJson(String text) {
		try {
			JSONArray words = new JSONArray().put(word(text));
			int last = Character.getType(text.charAt(text.length() - 1));
			if (last != Character.OTHER_PUNCTUATION && last != Character.END_PUNCTUATION) {
				words.put(word("\u3002"));
			}
			return new JSONObject().put("ws", words).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject word(String w) throws JSONException {
		return new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w)));
	}
}
