/*
 * Shows a grid of hot live channels fetched over HTTP and opens a detail screen for the tapped
 * one. onCreate builds the sliding-menu layout, registers the activity with the task manager,
 * wires the grid and applies the skin. onResume then requests the URL passed in the launching
 * intent, so the list is fetched again on every resume. A successful response is parsed into the
 * channels field, which the click listener later indexes by grid position to build the detail URL,
 * and skin changes re-colour the background container.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHotChannelItem;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.HomeListChannelGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class HotLiveActivity extends BaseSlidingMenuActivity {

	private final String TAG = "HotLiveActivity";

	private Context mContext;
	/**
	 * Static, so one client is shared by every instance of this activity, and a request made on
	 * one visit runs on the same client as later ones.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();// 实例话对象

	private LinearLayout mLl;
	private GridView mGridView;

	/**
	 * Replaced on each successful load; grid positions index straight into it, so it must be the
	 * same list the current adapter was built from.
	 */
	private List<BeanHotChannelItem> channels;// 全局
	private HomeListChannelGridAdapter mHomeListChannelGridAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.initView(1, R.layout.hot_channels);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(),
				this);

		mContext = this;

		initView();
		// Runs after initView because setSkin reads mLl, which is only assigned there.
		setSkin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, not only on create, so returning from the detail screen reloads
		// the channel list.
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void initView() {
		mLl = (LinearLayout) findViewById(R.id.ll);
		mHeader.addBackBtn((String) DataManager.getInstance().getCacheData(
				"backUrl"));

		mGridView = (GridView) findViewById(R.id.gridView1);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(mContext, HotLiveDetailActivity.class);
				// The adapter was built from this same list, so the grid position is also the
				// index of the tapped channel here.
				String jumpUrl = channels.get(position).jumpUrl;
				// The channel's relative jumpUrl is appended to a fixed portal base path; for a
				// jumpUrl of "abc" the detail screen receives the base path followed by "abc".
				it.putExtra("URL", "http://portal.example:9090/liveRecommend/"
						+ jumpUrl);
				mContext.startActivity(it);
			}
		});
	}

	private void initData() {
		Intent it = getIntent();
		String url = it.getStringExtra("URL");
		client.get(url, new TextHttpResponseHandler() {
			// Starts false and is set true only as the last step of onSuccess, so the onFinish log
			// shows whether the success path ran to the end.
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
				// The progress bar is hidden on failure as well as on success, so it never stays
				// up after a finished request.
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

				// A fresh list and a fresh adapter are made for each response, so the grid always
				// shows the latest load.
				channels = parseChannels(new String(responseString));
				mHomeListChannelGridAdapter = new HomeListChannelGridAdapter(
						HotLiveActivity.this, channels);
				mGridView.setAdapter(mHomeListChannelGridAdapter);

				flag = true;
			}
		});
	}

	/**
	 * Builds one item per element of the "channels" array, with optString giving an empty string
	 * for any missing field. Any exception is caught, so the caller always gets a list: invalid
	 * JSON or a missing array (optJSONArray returns null, and length then throws) yields an empty
	 * list, and a bad element stops the loop, keeping the items added before it.
	 */
	private List<BeanHotChannelItem> parseChannels(String jsonStr) {
		List<BeanHotChannelItem> listItem = new ArrayList<BeanHotChannelItem>();
		try {
			JSONObject json = new JSONObject(jsonStr);
			JSONArray channels = json.optJSONArray("channels");
			JSONObject objChannel;
			for (int j = 0; j < channels.length(); j++) {
				BeanHotChannelItem item = new BeanHotChannelItem();
				objChannel = channels.getJSONObject(j);
				item.channelId = objChannel.optString("channelId");
				item.channelName = objChannel.optString("channelName");
				item.imageUrl = objChannel.optString("imageUrl");
				item.jumpUrl = objChannel.optString("jumpUrl");
				listItem.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listItem;
	}

	/******************************** 更换换肤管理 ********************************/
	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		// Takes the current skin's value for bgcolor_1, so calling this again after a skin change
		// re-colours the screen.
		mLl.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
	}

}
