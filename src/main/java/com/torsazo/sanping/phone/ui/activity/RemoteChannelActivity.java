/*
 * Shows the set-top box's live channels as swipeable grid pages, one with every channel and one
 * per live category, and tunes the box to a channel when its cell is tapped. onCreate requests the
 * config, channel list and category list only when DataManager has no cached copy, with this
 * activity as the listener. onDataSaveCompletion and onDataLoaderError build the pages once
 * channels are present and categories have either arrived or failed. A tap turns the channel's
 * tuning fields into a command pushed through StbManager, whose match messages come back to
 * handleMessage to refresh the connection status. A saved "isFinishRemote" flag makes both
 * onCreate and onResume close the app instead.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.VoiceUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanLiveCategoryList;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DLiveCategoryList;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.ivideo.widget.ViewPageItem;
import com.torsazo.ivideo.widget.ViewPagers;
import com.torsazo.sanping.phone.remote.R;
import com.torsazo.sanping.phone.ui.adpter.RemoteChannelGridAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteChannelActivity extends RemoteBaseActivity implements OnDataManagerListener {

	/**
	 * Static, so the last loaded channel list is shared by every instance of this activity. Each
	 * grid adapter receives this same list together with a category ID, which is empty for the
	 * all-channels page.
	 */
	private static List<BeanChannelInfoList> mLstChannels;
	private ViewPagers mViewPagers;
	/**
	 * Set when the category list fails to load, so the pages can still be built from channels
	 * alone. Nothing resets it, so it holds for the rest of this instance's life.
	 */
	private boolean mCategoryLoadFailed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		currentMode = "channel";
		// When the flag is set, it is cleared first so the next launch starts normally, then the
		// activity finishes and the process exits; nothing below runs.
		if(PreferencesService.getBoolean("isFinishRemote")){
			PreferencesService.putBoolean("isFinishRemote", false);
			finish();
			System.exit(0);
		}else{
			matchedSTBIP = PreferencesService.getString("stb_ip");
			setContentView(R.layout.remote_icon);
			if(matchedSTBIP == null || "".equals(matchedSTBIP)){
				Thread th = new Thread(){
					public void run() {
			        }
				};
			}
			// Each of the three loads below starts only when DataManager has no cached copy, so
			// reopening the screen reuses earlier results.
			if (DataManager.getInstance().getData(DConfig.class) == null) {
				JSONObject tempPostdata = new JSONObject();
				try {
					tempPostdata.put("what", "0");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				DataManager.getInstance().setData(this, "getConfig",
						DConfig.class,
						tempPostdata);
			}

			if (DataManager.getInstance().getData(DChannelInfoList.class) == null) {
				// If the list is not cached, the result arrives later through onDataSaveCompletion
				// or onDataLoaderError. If it is cached, the pages are built right away, even
				// while categories are still loading, and a later category completion rebuilds
				// them with category tabs.
				PortalManager.getInstance().getChannelInfoListCoke(this, 0, 1000, "", "", "2", "0");
			} else {
				initIconMode();
			}

			if (DataManager.getInstance().getData(DLiveCategoryList.class) == null) {
				JSONObject tempPostdata = new JSONObject();
				DataManager.getInstance().setData(this, "getLiveCategoryList", DLiveCategoryList.class, tempPostdata);
			}

			// Routes StbManager's match messages to this activity's handleMessage; onDestroy
			// clears it again.
			StbManager.getInstance().setmHandler(mHandler);
			initMenu();
			setRemoteTitle((String) getText(R.string.remote_menu_channel));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		currentMode = "channel";
		if(PreferencesService.getBoolean("isFinishRemote")){
			PreferencesService.putBoolean("isFinishRemote", false);
			finish();
			System.exit(0);
		}else{
			overridePendingTransition(R.anim.right_in_f, R.anim.left_out_f);
			// Starts a new connection check on every resume. Its success or failure message is
			// handled in handleMessage, while updateRemoteStatus shows the state known now.
			StbManager.getInstance().match();
			updateRemoteStatus(); // 更新遥控器当前连接状态
			// Voice keywords left in the cache under "searchKey" are handed to VoiceUtil and then
			// cleared, so they are acted on once.
			if (DataManager.getInstance().getCacheData("searchKey") != null) {
				ArrayList<String> strs = (ArrayList<String>) DataManager.getInstance().getCacheData("searchKey");
				VoiceUtil.handleRemoteVoice(strs);
				DataManager.getInstance().setCacheData("searchKey", null);
			}
		}
	}

	private void initIconMode() {
		// Only looks up the pager, and reaches initPage just when the channel list is cached. It
		// can run again on each qualifying data completion, and each run rebuilds every page.
		mViewPagers = (ViewPagers) findViewById(R.id.viewPages);
		if (DataManager.getInstance().getData(DChannelInfoList.class) != null) {
			initPage();
		}
	}

	/**
	 * Builds parallel lists of tab names and pages, which must keep the same length and order for
	 * mViewPagers.init. The first tab lists all channels with an empty category ID, and each
	 * category then adds one tab with its ID; three categories, for example, give four tabs.
	 * Without category data, categoryCount stays 0 and only the all-channels tab is built.
	 */
	private void initPage() {
		mViewPagers.setVisibility(View.VISIBLE);
		findViewById(R.id.rlLoading).setVisibility(View.GONE);

		if (DataManager.getInstance().getData(DChannelInfoList.class) != null) {

			List<BeanLiveCategoryList> categorys = null;
			int categoryCount = 0;
			if (DataManager.getInstance().getData(DLiveCategoryList.class) != null) {
				categorys = DataManager.getInstance().getData(DLiveCategoryList.class).getBean();
			}
			mLstChannels = DataManager.getInstance().getData(DChannelInfoList.class).getBean();
			if (categorys != null) {
				categoryCount = categorys.size();
			}
			List<ViewPageItem> pages = new ArrayList<ViewPageItem>();
			List<String> names = new ArrayList<String>();
			if (categoryCount >= 0) {
				names.add(getString(R.string.remote_channel_all));
				ViewPageItem categoryPageOne = new ViewPageItem(this);
				GridView gridFunItem1 = new GridView(this);
				gridFunItem1.setScrollBarStyle(0);
				gridFunItem1.setNumColumns(3);
				gridFunItem1.setCacheColorHint(0);
				// Only this first grid is marked selected; the category grids built in the loop
				// are not.
				gridFunItem1.setSelected(true);
				gridFunItem1.setSelector(SkinManager.getManager().getImageDrawable(R.drawable.grid_selector));
				gridFunItem1.setFadingEdgeLength(0);
				gridFunItem1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridFunItem1.setHorizontalScrollBarEnabled(false);
				gridFunItem1.setVerticalSpacing(0);
				gridFunItem1.setHorizontalSpacing(0);
				gridFunItem1.setGravity(Gravity.CENTER);
				categoryPageOne.addView(gridFunItem1);
				pages.add(categoryPageOne);
				gridFunItem1.setOnItemClickListener(new ChannelItemClickListener());
				gridFunItem1.setAdapter(new RemoteChannelGridAdapter(this, mLstChannels, ""));
			}

			for (int i = 0; i < categoryCount; i++) {
				names.add(categorys.get(i).getCategoryName());
				ViewPageItem categoryPageOne = new ViewPageItem(this);
				GridView gridFunItem1 = new GridView(this);
				gridFunItem1.setScrollBarStyle(0);
				gridFunItem1.setNumColumns(3);
				gridFunItem1.setCacheColorHint(0);
				gridFunItem1.setSelector(SkinManager.getManager().getImageDrawable(R.drawable.grid_selector));
				gridFunItem1.setFadingEdgeLength(0);
				gridFunItem1.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
				gridFunItem1.setHorizontalScrollBarEnabled(false);
				gridFunItem1.setVerticalSpacing(0);
				gridFunItem1.setHorizontalSpacing(0);
				gridFunItem1.setGravity(Gravity.CENTER);
				categoryPageOne.addView(gridFunItem1);
				pages.add(categoryPageOne);
				gridFunItem1.setOnItemClickListener(new ChannelItemClickListener());
				gridFunItem1.setAdapter(new RemoteChannelGridAdapter(this, mLstChannels, categorys.get(i).getCategoryID()));
			}
			int selectedColor = R.color.textcolor_8;
			int normalColor = R.color.textcolor_4;
			mViewPagers.setTabTextColor(selectedColor, normalColor);
			mViewPagers.init(this, names, pages);
		}
	}

	class ChannelItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			viberate(); // 振动
			BeanChannelInfoList bean = (BeanChannelInfoList) parent.getItemAtPosition(position);
			LiveDTO live = null;
			live = new LiveDTO(bean.getFreq(), bean.getSymbolRate(), bean.getModulation(),
					bean.getServiceID(), bean.getVideoPID(), bean.getAudioPID());
			AbsCommand command = new MiddleAppCommand(live);
			if (command != null) {
				StbManager.getInstance().push(command);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful voice recognition result is used, and its candidate strings go to
		// VoiceUtil as in onResume.
		if (requestCode == VoiceUtil.VOICE_RECOGNITION_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				ArrayList<String> text = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				VoiceUtil.handleRemoteVoice(text);
			}
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object parser) {
		// This fires once for every completed load, config included. Pages are built only when
		// channels exist and categories either exist or failed to load, so a later completion
		// rebuilds them.
		if (DataManager.getInstance().getData(DChannelInfoList.class) != null
				&& (DataManager.getInstance().getData(DLiveCategoryList.class) != null || mCategoryLoadFailed)) {
			initIconMode();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> clazz, String method, Integer statusCode, String errorMsg, String error) {
		// Only a failed category load is handled here. It sets the flag so later channel
		// completions may build pages, and it builds them now if channels are already cached.
		// Failed channel or config loads are not acted on, so the pages stay unbuilt.
		if (clazz == DLiveCategoryList.class) {
			mCategoryLoadFailed = true;
			if (DataManager.getInstance().getData(DChannelInfoList.class) != null) {
				initIconMode();
			}
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> clazz, String method) {
	}

	@Override
	public void handleMessage(Message msg) {
		// Both match outcomes just refresh the connection status display.
		switch (msg.what) {
		case StbManager.MSG_MATCH_SUCCESS:
		case StbManager.MSG_MATCH_FAILED: // 机顶盒连接状态变化，更新显示
			updateRemoteStatus();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// StbManager's handler is set to null before the base teardown, which undoes the
		// registration made in onCreate.
		StbManager.getInstance().setmHandler(null);
		super.onDestroy();
	}
}
