/*
 * Shows the detail page of one hot channel: a header pager of recommended programs above a list of
 * programs, both loaded from the URL passed in the launching intent. Unlike the grid screen, the
 * request is sent once from onCreate, after the views and skin are set up, and is not repeated on
 * resume. On success parseChannels fills headBeans and detailList, which the success handler then
 * hands to a new header pager and a list adapter. Skin changes re-colour the background container.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHotChannelDetail;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListInfos;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.ViewPagerWelcomeInfos;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.HotChannelDetailListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotLiveDetailActivity extends BaseSlidingMenuActivity {

	private final String TAG = "HotLiveActivity";

	private Context mContext;
	/**
	 * Static, so every instance of this activity shares one HTTP client.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();// 实例话对象

	private LinearLayout mLl;

	private ListView mListView;
	private ViewPagerWelcomeInfos mViewPagerWelcome;
	/**
	 * Both lists are written by parseChannels and read right after it in onSuccess, never
	 * returned.
	 */
	private List<BeanWelcomeListInfos> headBeans;
	private List<BeanHotChannelDetail> detailList;// 全局

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		setContentView(R.layout.activity_main);
		super.initView(1, R.layout.view_hot_channel_detail);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(),
				this);

		initView();
		setSkin();
		// Runs last in onCreate, after the views and skin are ready, and only once per activity
		// instance.
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void initView() {
		mLl = (LinearLayout) findViewById(R.id.ll);
		mHeader.addBackBtn((String) DataManager.getInstance().getCacheData(
				"backUrl"));
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		int what = msg.what;
	}

	private void initData() {
		String url = getIntent().getStringExtra("URL");
		client.get(url, new TextHttpResponseHandler() {
			boolean flag = false;

			@Override
			public void onFinish() {
				super.onFinish();
				Log.d(TAG, "Http.get.onFinish, flag = " + flag);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d(TAG, "Http.get.onFailure, responseString = "
						+ responseString);
				hideProgressBar();
				SanpingToast.show(getString(R.string.msg_connect_to_server_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				String ret = new String(responseString);
				Log.d(TAG, "Http.get.onSuccess, ret = " + ret);
				hideProgressBar();

				// parseChannels returns nothing; it fills headBeans and detailList, so it must run
				// before the pager and adapter read them below.
				parseChannels(new String(responseString));

				mViewPagerWelcome = new ViewPagerWelcomeInfos(mContext);
				mViewPagerWelcome.setShowADs(false);
				mViewPagerWelcome.initView(headBeans);
				mViewPagerWelcome.setmHandler(mHandler);
				mListView = (ListView) findViewById(R.id.listView1);
				// The header is added as non-selectable and before setAdapter, since older Android
				// versions do not accept header views added after an adapter is set.
				mListView.addHeaderView(mViewPagerWelcome, null, false);

				HotChannelDetailListAdapter detailAdapter = new HotChannelDetailListAdapter(
						mContext, detailList);
				mListView.setAdapter(detailAdapter);

				flag = true;
			}
		});
	}

	/**
	 * Reads two optional arrays, "recommendPrograms" for the header pager and "programs" for the
	 * list. The null checks in the loop conditions turn a missing array into an empty list rather
	 * than an exception. Any other exception, such as invalid JSON or a non-object element, is
	 * caught, and the items added up to that point are kept.
	 */
	private void parseChannels(String jsonStr) {
		try {
			JSONObject allObj = new JSONObject(jsonStr);
			JSONArray headerRec = allObj.optJSONArray("recommendPrograms");
			// A new list is made on each parse, so results from an earlier response are never
			// mixed with this one.
			headBeans = new ArrayList<BeanWelcomeListInfos>();

			for (int i = 0; headerRec != null && i < headerRec.length(); i++) {
				BeanWelcomeListInfos bean = new BeanWelcomeListInfos();
				bean.setImageUrl(headerRec.getJSONObject(i).optString(
						"imageUrl"));
				bean.setDescription(headerRec.getJSONObject(i).optString(
						"description"));
				// The same "description" key feeds both the description and the program
				// description of the bean.
				bean.setProgramDes(headerRec.getJSONObject(i).optString(
						"description"));
				bean.setProgramName(headerRec.getJSONObject(i).optString(
						"programName"));
				
				headBeans.add(bean);
			}

			JSONArray arrayPrograms = allObj.optJSONArray("programs");
			detailList = new ArrayList<BeanHotChannelDetail>();
			for (int i = 0; arrayPrograms != null && i < arrayPrograms.length(); i++) {
				BeanHotChannelDetail bean = new BeanHotChannelDetail();
				bean.programName = arrayPrograms.getJSONObject(i).optString(
						"programName");
				bean.imageUrl = arrayPrograms.getJSONObject(i).optString(
						"imageUrl");
				bean.content = arrayPrograms.getJSONObject(i).optString(
						"content");
				
				detailList.add(bean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/******************************** 更换换肤管理 ********************************/
	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		// Re-reads bgcolor_1 from the skin manager, so it is safe to call again from
		// onSkinChanged.
		mLl.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
	}

}
