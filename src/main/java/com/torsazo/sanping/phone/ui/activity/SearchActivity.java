/*
 * Search screen that loads hot keywords through DataManager and keeps the five most recent
 * keywords in preferences. It starts the result screen for a keyword that comes from typing, a
 * tapped hot keyword, a history row, voice input or a key cached by another screen. onCreate wires
 * the listeners and requests hot keywords, onDataSaveCompletion builds the keyword list, and
 * onResume reloads history and consumes any cached key. Every path sets the shared selectedKeyword
 * before calling searchResult, which records history first and then starts the result screen.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.VoiceUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHotKeyword;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanVod;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DHotSearchInfo;
import com.torsazo.ivideo.datacore.datastructure.DSearch;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.SearchHistoryAdapter;
import com.torsazo.sanping.phone.ui.adpter.SearchHotKeywordAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseSlidingMenuActivity implements View.OnClickListener, OnDataManagerListener {
	private EditText mTextSearchCond;
	private Button mBtnBack;
	private ImageView mIvSearch;
	private Button mBtnSearch;
	private ImageView mIvVioce;
	private LinearLayout mLl;
	private LinearLayout mSearchKeyWordsLinear;
	private LinearLayout mSearchResultColumnLinear;
	private LinearLayout mSearchResultsLinear;
	private ListView mGridViewKeyWords;
	private SearchHotKeywordAdapter adpView;
	/**
	 * Shared by every search entry point; addHistory and searchResult read it, so it must be set
	 * before either runs.
	 */
	private String selectedKeyword;
	/**
	 * Passed as the "end" bound of the column search request, which starts at "0".
	 */
	private String search_vod_result_num_default = "100";
	private ListView mListHistory;
	private ImageView mImgDelHis;

	private SearchHistoryAdapter historyAdp;
	/**
	 * History entries joined by "|", newest first, at most HIS_COUNT entries; reloaded from
	 * preferences in each onResume.
	 */
	private String mStrHistory;
	private static final String KEY = "searchhistory";
	/**
	 * Escaped because String.split takes a regex; a bare "|" matches the empty string and would
	 * split the history into single characters.
	 */
	private static final String SPLIT = "\\|";
	private static final int HIS_COUNT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mIsSearchRelative = true;
		initView(0, R.layout.search);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);
		findViewById(R.id.footer).setVisibility(View.GONE);
		findViewById(R.id.header).setVisibility(View.GONE);
		mLl = (LinearLayout) findViewById(R.id.ll);
		mTextSearchCond = (EditText) findViewById(R.id.search_txt_cond);
		mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back clears the input and reloads hot keywords rather than leaving the screen.
				initHotSearchInfofoList();
			}
		});
		mIvSearch = (ImageView) findViewById(R.id.ivSearch);
		mBtnSearch = (Button) findViewById(R.id.search_btn);

		mTextSearchCond.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				// Covers the IME search action and a hardware Enter key; event is null for plain
				// IME actions, hence the null check.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					selectedKeyword = mTextSearchCond.getText().toString();
					// Whitespace-only input is ignored and false is returned, so default editor
					// handling still runs.
					if (selectedKeyword != null && !selectedKeyword.trim().equals("")) {
						selectedKeyword = selectedKeyword.trim();
						searchResult();
						ret = true;
					}
				}
				return ret;
			}
		});
		// 点击搜索图标
		mIvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedKeyword = mTextSearchCond.getText().toString();
				if (selectedKeyword != null && !selectedKeyword.trim().equals("")) {
					selectedKeyword = selectedKeyword.trim();
					searchResult();
				}
			}
		});
		// 语音识别
		mIvVioce = (ImageView) findViewById(R.id.ivVoice);
		// The voice icon is hidden, but its listener stays registered; recognition results are
		// handled in onActivityResult.
		mIvVioce.setVisibility(View.GONE);
		mIvVioce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VoiceUtil.startMyVoiceRecognition(SearchActivity.this);
			}
		});
		mSearchKeyWordsLinear = (LinearLayout) findViewById(R.id.search_linear_keywords);
		mSearchResultColumnLinear = (LinearLayout) findViewById(R.id.search_catogery_linner);
		mSearchResultsLinear = (LinearLayout) findViewById(R.id.search_results);
		// 获取所有热搜
		initHotSearchInfofoList();
		// mGridViewKeyWords and adpView are still null here, so setSkin skips them; initKeywords
		// colours the list once the data arrives.
		setSkin();
		mListHistory = (ListView) findViewById(R.id.list_history);
		mImgDelHis = (ImageView) findViewById(R.id.img_del_history);
		mImgDelHis.setOnClickListener(this);

		mListHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Searching again from a history row leaves that entry where it is, because
				// addHistory does not reorder existing entries.
				selectedKeyword = (String) historyAdp.getItem(position);
				mTextSearchCond.setText(selectedKeyword);
				searchResult();
			}
		});
	}

	public void onCancelClick(View v) {
		finish();
	}

	// 返回事件
	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Rebuilds the history list from mStrHistory, reusing one adapter instance across calls.
	 */
	private void initHistory() {
		if (!TextUtils.isEmpty(mStrHistory)) {
			String[] strArray = mStrHistory.split(SPLIT);
			if (historyAdp == null) {
				historyAdp = new SearchHistoryAdapter(this);
			}
			List<String> lst = new ArrayList<String>();
			for (int i = 0; i < strArray.length; i++) {
				lst.add(strArray[i]);
			}
			historyAdp.setData(lst);
			mListHistory.setAdapter(historyAdp);
		} else {
			// An empty history detaches the adapter, which clears the list.
			mListHistory.setAdapter(null);
		}
	}

	/**
	 * Example: history "a|b|c|d|e" and keyword "f" becomes "f|a|b|c|d|e", six entries, which is
	 * cut to "f|a|b|c|d"; keyword "c" leaves the history unchanged.
	 */
	private void addHistory() {
		if (!TextUtils.isEmpty(mStrHistory)) {
			String[] strArray = mStrHistory.split(SPLIT);
			boolean isInHistory = false;
			for (int i = 0; i < strArray.length; i++) {
				if (selectedKeyword.equals(strArray[i])) {
					isInHistory = true;
					break;
				}
			}
			if (!isInHistory) {
				mStrHistory = selectedKeyword + "|" + mStrHistory;
			}
		} else {
			mStrHistory = selectedKeyword;
		}
		String[] strArray = mStrHistory.split(SPLIT);
		if (strArray.length > HIS_COUNT) {
			mStrHistory = "";
			for (int i = 0; i < HIS_COUNT; i++) {
				if (i == 0) {
					mStrHistory = strArray[i];
				} else {
					mStrHistory = mStrHistory + "|" + strArray[i];
				}
			}

		}
		// Saved at once, so the next onResume sees the new entry.
		PreferencesService.putString(KEY, mStrHistory);
	}

	private void searchResult() {
		addHistory();
		// The result screen is resolved by intent action, and the keyword travels as the
		// "selectedKeyword" extra.
		Intent intent = new Intent("com.torsazo.sanping.phone.SEARCHRESULT");
		intent.putExtra("selectedKeyword", selectedKeyword);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen can leave a keyword list under "searchKey"; only its first element is
		// used, and the entry is removed so later resumes do not search again.
		if (DataManager.getInstance().getCacheData("searchKey") != null) {
			ArrayList<String> strs = (ArrayList<String>) DataManager.getInstance().getCacheData("searchKey");
			mTextSearchCond.setText(strs.get(0));
			if (!StringUtil.isEmpty(strs.get(0))) {
				// Puts the cursor after the text.
				mTextSearchCond.setSelection(strs.get(0).length());
			}
			selectedKeyword = mTextSearchCond.getText().toString();
			DataManager.getInstance().removeCacheData("searchKey");
			searchResult();
		}
		// History is read after any cached search, so the list includes the keyword just saved.
		mStrHistory = PreferencesService.getString(KEY);
		initHistory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Clears the input and asks for 12 hot keywords; the answer arrives through
	 * onDataSaveCompletion, which calls initKeywords.
	 */
	private void initHotSearchInfofoList() {
		mTextSearchCond.setText("");
		JSONObject vars = new JSONObject();
		try {
			vars.put("count", "12");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getHotSearchInfo", DHotSearchInfo.class, vars);
	}

	public void checkCurrentView() {
	}

	/**
	 * 当点击一个类别的时候调用， 显示这个类别下的内容
	 * 
	 * @param selectedKeyword
	 */
	private void searchProgramInfoList(String selectedKeyword, String subid) {
		// Requests up to search_vod_result_num_default results for the keyword within the column
		// given by subid; the request goes through DataManager with this activity as listener.
		JSONObject vars = new JSONObject();
		try {
			vars.put("keyword", selectedKeyword);
			vars.put("start", "0");
			vars.put("end", search_vod_result_num_default);
			vars.put("rootType", "2");
			vars.put("subId", subid);
			vars.put("columnSize", "");
			vars.put("type", "0");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "search", DSearch.class, vars);
	}

	@Override
	public void onClick(View v) {
		// The history check and the column check run independently, and the column check only acts
		// on ids in its range.
		if (mImgDelHis.getId() == v.getId()) {
			mStrHistory = "";
			PreferencesService.putString(KEY, mStrHistory);
			initHistory();
		}
		// Tapping the column that is already selected does nothing, which avoids a repeated
		// request.
		if (!(mCurrentColumnSelected == v.getId())) {
			// Views whose id falls in this range are handled as column tabs, and each tab's tag
			// holds its subId.
			if (v.getId() >= 52224 && v.getId() < 56576) {
				clearCloumnBtnSelected();
				((TextView) v).setBackgroundResource(R.drawable.bg_selected_column);
				mCurrentColumnSelected = v.getId();
				String subId = (String) v.getTag();
				searchProgramInfoList(selectedKeyword, subId);
			}
		}
	}

	private int mCurrentColumnSelected;
	private TextView[] mSearchColumn;

	/**
	 * Resets every column tab to a transparent background before one tab is marked as selected.
	 */
	private void clearCloumnBtnSelected() {
		for (int i = 0; i < mSearchColumn.length; i++) {
			mSearchColumn[i].setBackgroundResource(R.color.transparent);
		}
	}

	/***
	 * 取出所有热键数据并显示出来
	 */
	private void initKeywords() {
		// Shows the keyword panel and hides the column and result panels.
		mSearchKeyWordsLinear.setVisibility(View.VISIBLE);
		mSearchResultColumnLinear.setVisibility(View.GONE);
		mSearchResultsLinear.setVisibility(View.GONE);
		// 热门搜索关键字
		DHotSearchInfo hotKeywords = DataManager.getInstance().getData(DHotSearchInfo.class);
		List<BeanHotKeyword> listKeywords = hotKeywords.getBean();
		adpView = new SearchHotKeywordAdapter(this, listKeywords);
		mGridViewKeyWords = (ListView) findViewById(R.id.search_grid_keywords);
		mGridViewKeyWords.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		mGridViewKeyWords.setAdapter(adpView);
		mGridViewKeyWords.setOnItemClickListener(new KeyWordItemClickListener());
	}

	class KeyWordItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The hot keyword fills the input with the cursor at its end, then goes through the
			// same searchResult path as typed text.
			BeanHotKeyword item = (BeanHotKeyword) parent.getItemAtPosition(position);
			selectedKeyword = item.getKeyword();
			mTextSearchCond.setText(selectedKeyword);
			mTextSearchCond.setSelection(selectedKeyword.length());
			searchResult();
		}
	}

	/**
	 * Opens the detail screen for a result; the program id and a back action are passed through
	 * the DataManager cache rather than through intent extras.
	 */
	class ResultItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			BeanVod item = (BeanVod) parent.getItemAtPosition(position);
			Intent intent = new Intent("com.torsazo.sanping.phone.VODDETAIL");
			DataManager.getInstance().setCacheData("backUrl", "com.torsazo.sanping.phone.SEARCH");
			BeanProgramInfo beanProgramInfo = new BeanProgramInfo();
			beanProgramInfo.setProgramID(item.getProgramID());
			DataManager.getInstance().setCacheData(beanProgramInfo);
			ActivityTaskManager.getInstance().startActivity(SearchActivity.this, intent, VodDetailActivity.class.getName());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case VoiceUtil.VOICE_RECOGNITION_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The first recognition match is used as the keyword; an empty match starts no
				// search.
				ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				if (matches != null && matches.size() > 0) {
					mTextSearchCond.setText(matches.get(0));
					selectedKeyword = mTextSearchCond.getText().toString();
					if (selectedKeyword != null && !selectedKeyword.equals("")) {
						searchResult();
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object what) {
		// Classes are matched by simple name; only hot-search completion is acted on, and it also
		// hides the progress bar.
		if (clazz.getSimpleName().equals(DHotSearchInfo.class.getSimpleName())) {
			initKeywords();
			hideProgressBar();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> clazz, String url, Integer errno, String errortype, String errormsg) {
	}

	@Override
	public void onDataLoaderCannel(Class<?> clazz, String url) {

	}

	/**
	 * Reapplies the current skin's colours and drawables; the list and adapter are null-checked
	 * because they exist only after hot keywords load.
	 */
	private void setSkin() {
		mLl.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		if (mGridViewKeyWords != null) {
			mGridViewKeyWords.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		}
		mIvVioce.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.search_input_voice));
		mTextSearchCond.setHintTextColor(SkinManager.getManager().getColor(R.color.textcolor_10));
		mBtnSearch.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.search_button_search));
		if (adpView != null) {
			adpView.notifyDataSetChanged();
		}
	}

	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}
}
