/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud): told when a lexicon (user words) upload is
 * done; error is null on success.
 */
package com.iflytek.cloud;

public interface LexiconListener {
	void onLexiconUpdated(String lexiconId, SpeechError error);
}
