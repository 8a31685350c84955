/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud.util): a user word list, given to
 * SpeechRecognizer.updateLexicon as JSON {"userword":[{"name":"default","words":[...]}]}.
 */
package com.iflytek.cloud.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserWords {

	private final Set<String> mWords = new LinkedHashSet<String>();

	public void putWord(String word) {
		mWords.add(word);
	}

	public void putWords(ArrayList<String> words) {
		mWords.addAll(words);
	}

	@Override
	public String toString() {
		try {
			JSONObject group = new JSONObject().put("name", "default").put("words", new JSONArray(mWords));
			return new JSONObject().put("userword", new JSONArray().put(group)).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
