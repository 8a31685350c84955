/*
 * Runs speech recognition as soon as the activity resumes and hands the recognized text back to
 * the activity that launched it. onCreate initialises the speech SDK with the app id, creates the
 * recognizer and its dialog, and uploads a user-word lexicon built from stored live and vod
 * keywords. onResume sets Mandarin dictation parameters, then either shows the dialog or listens
 * directly, depending on isShowDialog. Each partial result goes through parseIatResult and is
 * appended to mResultText. On the last result the text is returned as RESULT_OK in a one-element
 * list under the "android.speech.extra.RESULTS" extra of the launching intent, and the activity
 * finishes; errors also finish it.
 */
package com.torsazo.ivideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.cloud.util.UserWords;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MyVoiceActivity extends Activity {

	private static String TAG = "IatDemo";
	/**
	 * Used only while isShowDialog is true; its listener is attached again on every
	 * startRecognizer call.
	 */
	private RecognizerDialog iatDialog;
	private Toast mToast;
	private String app_id = "YOUR_APP_ID";
	private Activity mContent;
	/**
	 * The intent that started this activity; results are put into it and returned to the caller
	 * through setResult.
	 */
	private Intent intent;
	/** whether to show the recognizer dialog **/
	private boolean isShowDialog = true;
	/**
	 * Static, so the lexicon text built by readKeyWords is shared by all instances in the process
	 * and rebuilt only while it is empty.
	 */
	private static String userWords = "";

	/**
	 * Collects the text of every result received. Nothing in this class clears it, so it holds
	 * everything appended since the activity was created.
	 */
	private StringBuffer mResultText = new StringBuffer();

	/**
	 * Speech recognition object, using the interface iFLYTEK speech recognition
	 * technology.
	 */
	private SpeechRecognizer mIat;

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContent = this;
		SpeechUtility.createUtility(this, "appid=" + app_id);

		intent = getIntent();

		mIat = SpeechRecognizer.createRecognizer(this, null);

		iatDialog = new RecognizerDialog(this, null);

		// The lexicon is uploaded once per creation, before the first recognition starts in
		// onResume.
		upLoadUserWords();

		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning to this activity starts a new recognition.
		startRecognizer();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Any recognition still running is cancelled before the recognizer is destroyed.
		mIat.cancel();
		mIat.destroy();
	}

	/**
	 * upLoad voice callback listeners.
	 */
	private LexiconListener lexiconListener = new LexiconListener() {

		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {

		}
	};

	/**
	 * upLoad hot words
	 */
	public void upLoadUserWords() {

		// Only the first call in a process normally reads the preferences; later calls reuse the
		// cached static text.
		if (StringUtil.isEmpty(userWords))
			readKeyWords();

		mIat.setParameter("engine_type", "cloud");
		mIat.setParameter("text_encoding", "utf-8");

		// A non-zero return means the upload request failed to start and is only logged; the
		// listener ignores the asynchronous outcome.
		int ret = mIat.updateLexicon("userword", userWords, lexiconListener);
		if (ret != 0) {
			Log.e("Voice userWords----", "\u4e0a\u4f20\u70ed\u8bcd\u5931\u8d25,\u9519\u8bef\u7801\uff1a" + ret);
		}
	}

	/**
	 * Speech recognition
	 */
	public void startRecognizer() {

		mIat.setParameter("domain", "iat");

		mIat.setParameter("language", "zh_cn");
		mIat.setParameter("accent", "mandarin");

		if (isShowDialog) {
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.show();
		} else {
			// Without the dialog, results arrive through recognizerListener, which does not trim
			// the last character.
			mIat.startListening(recognizerListener);
		}
	}

	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume) {

		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = parseIatResult(results.getResultString());
			mResultText.append(text);
			if (isLast) {
				ArrayList<String> mSuggestionsList = new ArrayList<String>();
				String text222 = mResultText.toString();
				mSuggestionsList.add(text222);
				intent.putExtra("android.speech.extra.RESULTS", mSuggestionsList);
				mContent.setResult(Activity.RESULT_OK, intent);
				finish();
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Finishes at once without setting a result.
			finish();
		}

		@Override
		public void onEndOfSpeech() {

		}

		@Override
		public void onBeginOfSpeech() {

		}

		@Override
		public void onEvent(int eventType, int arg1, int agr2, String msg) {

		}
	};

	/**
	 * init Dialog listener
	 */
	private RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {

		public void onResult(RecognizerResult results, boolean isLast) {
			String text = parseIatResult(results.getResultString());
			mResultText.append(text);
			if (isLast) {
				// drop the trailing punctuation of the recognized sentence
				if (mResultText.length() > 0) {
					mResultText.deleteCharAt(mResultText.length() - 1);
				}
				ArrayList<String> mSuggestionsList = new ArrayList<String>();
				mSuggestionsList.add(mResultText.toString());
				intent.putExtra("android.speech.extra.RESULTS", mSuggestionsList);
				mContent.setResult(RESULT_OK, intent);
				if (mSuggestionsList != null && mSuggestionsList.size() > 0) {
					// Caches the same one-element list in DataManager under the "searchKey" key.
					DataManager.getInstance().setCacheData("searchKey", mSuggestionsList);
				}
				finish();
			}
		}

		/**
		 * On recognition error, close the activity after a short delay.
		 */
		public void onError(SpeechError error) {
			// The one-second delay gives time before the activity closes; no result is set.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
		}

	};

	/**
	 * Joins the first candidate word of each segment, e.g.
	 * {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} gives "abc". On any parse error it returns
	 * whatever was joined before the error.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				// The conversion results are stored in the first member of the
				// candidate words because multiple candidate words can be
				// specified parameters
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);
				ret.append(obj.getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}

	/**
	 * read the user's live and vod keywords and build the user word list
	 * used to upload hot words.
	 */
	public static void readKeyWords() {
		UserWords userKeyWords = new UserWords();
		JSONObject jsonObject;
		try {
			// Each preference holds a JSON object whose keys are words and whose values are
			// comma-separated word lists.
			jsonObject = new JSONObject(PreferencesService.getString("liveKeywords"));
			Iterator<?> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				Object next = iterator.next();
				String key = next.toString();
				Object object = jsonObject.get(key);
				String value = object.toString();
				// The escaped character is first replaced by an ASCII comma, so both separators
				// split alike, e.g. key "news" with value "a,b" adds "news", "a" and "b".
				String[] split = value.replaceAll("\uff0c", ",").split(",");
				ArrayList<String> keyWordsList = new ArrayList<String>();
				for (String s : split) {
					keyWordsList.add(s);
				}
				userKeyWords.putWord(key);
				userKeyWords.putWords(keyWordsList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			jsonObject = new JSONObject(PreferencesService.getString("vodKeywords"));
			Iterator<?> iterator = jsonObject.keys();
			while (iterator.hasNext()) {
				Object next = iterator.next();
				String key = next.toString();
				Object object = jsonObject.get(key);
				String value = object.toString();
				String[] split = value.replaceAll("\uff0c", ",").split(",");
				ArrayList<String> keyWordsList = new ArrayList<String>();
				for (String s : split) {
					keyWordsList.add(s);
				}
				userKeyWords.putWord(key);
				userKeyWords.putWords(keyWordsList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// This is set even when both sections fail, holding whatever the UserWords object renders.
		userWords = userKeyWords.toString();
	}

	private void showTip(final String str) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mToast.setText(str);
				mToast.show();

			}
		});
	}

}
