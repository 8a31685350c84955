/*
 * Shows the live channels of one category in a GridView and keeps each channel's current programme
 * up to date. onCreate reads the category id from the intent, finishing if it is absent, and
 * restores the one-or-two column layout from preferences. initData then either builds a
 * LiveListAdapter from channel data already cached in DataManager, or asks PortalManager for that
 * data with this activity as listener. Loaded results come back through onDataSaveCompletion,
 * which dispatches on the data class and rebuilds the adapter; the favourites category needs the
 * full channel list first and then a favourites table query. Current-programme data is requested
 * on resume and again every refreshDuration seconds through mHandler, a loop that onPause stops.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoListHottest;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoListManualAll;
import com.torsazo.ivideo.datacore.datastructure.DCurrentEPGInfo;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.LiveListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播频道列表
 */
public class LiveListActivity extends BaseSlidingMenuActivity implements
		OnDataManagerListener {

	/**
	 * What-code of the handler message that re-requests current programme data; onResume and
	 * handleMessage post it, and onPause removes it.
	 */
	private final static int MSG_REFRESH_EPG = 0x1000;
	/**
	 * Preference key under which mDisplayType is saved, so the chosen layout is restored the next
	 * time the screen opens.
	 */
	private final static String KEY = "DisplayType";

	private LinearLayout mContainer;
	private GridView mGrid;
	private LiveListAdapter mAdapter;
	private ImageView mImgSwitch;
	private boolean mDisplayType = false; // 展示方式，true 为列表，默认一览

	/**
	 * Latest current-programme data, kept so that an adapter created after it arrived can be
	 * handed it straight away.
	 */
	private List<BeanCurrentEPGInfo> mBeanCurrentEPGInfos;

	private Activity mContext;

	private String mCategoryId;
	private String mCategoryName;

	/**
	 * Seconds between programme refreshes: 60 unless AppConfig.livePosterRefresh parses as an
	 * integer, e.g. "90" gives a delay of 90 * 1000 = 90000 ms.
	 */
	private int refreshDuration = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.initView(2, R.layout.live_category);

		ActivityTaskManager.getInstance().putActivity(getClass().getName(),
				this);
		mContext = this;
		mCategoryId = this.getIntent()
				.getStringExtra("categoryId");
		// Without a category id no list can be chosen, so the screen closes at once.
		if (null == mCategoryId) {
			finish();
			return;
		}

		mCategoryName = this.getIntent().getStringExtra(
				"categoryName");
		mHeader.addBackBtn("com.torsazo.sanping.phone.LIVE");
		mHeader.addTitle(null, mCategoryName);

		mDisplayType = PreferencesService.getBoolean(KEY);

		initView();
		setSkin();
		initData();

		// Parsed after the first load but before onResume schedules the first refresh; a missing
		// or non-numeric value throws, the exception is ignored, and 60 stays in place.
		try {
			refreshDuration = Integer
					.valueOf(AppConfig.livePosterRefresh).intValue();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the refresh loop while the screen is hidden; without this the handler would keep
		// requesting programme data in the background.
		mHandler.removeMessages(MSG_REFRESH_EPG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches programme data at once, then starts the delayed loop that handleMessage keeps
		// re-posting.
		getCurrentEPGInfo();
		mHandler.sendEmptyMessageDelayed(MSG_REFRESH_EPG, refreshDuration
				* 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		mContainer = (LinearLayout) findViewById(R.id.ll_container);
		mGrid = (GridView) findViewById(R.id.grid_category);
		mGrid.setBackgroundResource(R.color.bgcolor_1);
		mGrid.setHorizontalSpacing(10);
		mGrid.setVerticalSpacing(10);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The intent carries no channel data, so the chosen channel is placed in
				// DataManager's cache and loaded into PlayDTO before the player screen is started.
				Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
				BeanChannelInfoList channel = mAdapter.getItem(position);
				DataManager.getInstance().setCacheData(channel);
				// 定义直播播放资源
				PlayDTO.getInstance().initLivePlay(channel);
				mContext.startActivity(intent);
			}
		});

		mImgSwitch = (ImageView) findViewById(R.id.img_switch);
		mImgSwitch.setVisibility(View.VISIBLE);
		// true shows one column (list mode) and false shows two columns (overview mode); the
		// switch icon reflects the current mode.
		if (mDisplayType) {
			mImgSwitch.setImageResource(R.drawable.live_channel_display_2);
			mGrid.setNumColumns(1);
		} else {
			mImgSwitch.setImageResource(R.drawable.live_channel_display_1);
			mGrid.setNumColumns(2);
		}
		mImgSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDisplayType) { // 当前是列表，切换成一览
					mImgSwitch
							.setImageResource(R.drawable.live_channel_display_1);
					mGrid.setNumColumns(2);
				} else { // 当前是一览，切换成列表
					mImgSwitch
							.setImageResource(R.drawable.live_channel_display_2);
					mGrid.setNumColumns(1);
				}
				// The mode is flipped and persisted only after the columns change; an existing
				// adapter is told too, so its item layout matches the column count.
				mDisplayType = !mDisplayType;
				PreferencesService.putBoolean(KEY, mDisplayType);
				if (null != mAdapter) {
					mAdapter.setDisplayType(mDisplayType);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initData() {
		// Each branch uses cached data when present and otherwise requests entries 0 to 1000; in
		// that case the response arrives in onDataSaveCompletion, not here.
		if (mCategoryId.equals("all")) {
			if (null == DataManager.getInstance().getData(
					DChannelInfoListManualAll.class)) { // 请求数据
				PortalManager.getInstance().getChannelInfoListCokeAll(this, 0,
						1000, "", "", "2");
			} else {
				List<BeanChannelInfoList> list = DataManager.getInstance()
						.getData(DChannelInfoListManualAll.class).getBean();
				hideProgressBar();
				mAdapter = new LiveListAdapter(mContext, list, "");
				mAdapter.setDisplayType(mDisplayType);
				mGrid.setAdapter(mAdapter);
				mGrid.setOnScrollListener(mAdapter.getOnScrollListener());
			}
		} else if (mCategoryId.equals("hotchannel")) {
			if (null == DataManager.getInstance().getData(
					DChannelInfoListHottest.class)) { // 请求数据
				PortalManager.getInstance().getChannelInfoListCokeHot(this, 0,
						1000, "", "", "2");
			} else {
				List<BeanChannelInfoList> list = DataManager.getInstance()
						.getData(DChannelInfoListHottest.class).getBean();
				hideProgressBar();
				mAdapter = new LiveListAdapter(mContext, list, "");
				mAdapter.setDisplayType(mDisplayType);
				mGrid.setAdapter(mAdapter);
				mGrid.setOnScrollListener(mAdapter.getOnScrollListener());
			}
		} else {
			if (null == DataManager.getInstance().getData(
					DChannelInfoList.class)) { // 请求数据
				PortalManager.getInstance().getChannelInfoListCoke(this, 0,
						1000, "", "", "2",
						"0");
			} else {
				List<BeanChannelInfoList> list = DataManager.getInstance()
						.getData(DChannelInfoList.class).getBean();
				// Favourites are a subset of the full channel list, so with that list cached the
				// favourites table is queried and the filtered adapter is built when the query
				// result comes back.
				if (mCategoryId.equals("myFav")) {
					DataManager.getInstance().query(this,
							DTableLiveFavorite.class);
				} else {
					hideProgressBar();
					mAdapter = new LiveListAdapter(mContext, list, mCategoryId);
					mAdapter.setDisplayType(mDisplayType);
					mGrid.setAdapter(mAdapter);
					mGrid.setOnScrollListener(mAdapter.getOnScrollListener());
				}
			}
		}
	}

	/**
	 * 获取当前节目
	 */
	private void getCurrentEPGInfo() {
		JSONObject vars = new JSONObject();
		try {
			vars.put("start", "0");
			vars.put("end", "1000");
			vars.put("sortType", "2");
			vars.put("channelType", "0");
			DataManager.getInstance().setData(
					this,
					"getCurrentEPGInfo",
					DCurrentEPGInfo.class, vars,
					5,
					10000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Dispatches on the data class name. Each list branch replaces the adapter and passes
		// along any programme data that arrived earlier, because the list and programme requests
		// can complete in either order.
		if (DChannelInfoList.class.getName().equals(cls.getName())) { // 频道列表
			List<BeanChannelInfoList> list = ((DChannelInfoList) obj).getBean();
			// For the favourites category the full list is only the first step; the grid is filled
			// after the favourites query returns.
			if (mCategoryId.equals("myFav")) {
				DataManager.getInstance().query(this, DTableLiveFavorite.class);
			} else {
				mAdapter = new LiveListAdapter(mContext, list, mCategoryId);
				mAdapter.setDisplayType(mDisplayType);
				if (null != mBeanCurrentEPGInfos) {
					mAdapter.setmBeanCurrentEPGInfos(mBeanCurrentEPGInfos);
				}
				mGrid.setAdapter(mAdapter);
				mGrid.setOnScrollListener(mAdapter.getOnScrollListener());
				hideProgressBar();
			}
		}
		if (DChannelInfoListManualAll.class.getName().equals(cls.getName())) { // 全部频道列表
			List<BeanChannelInfoList> list = ((DChannelInfoListManualAll) obj)
					.getBean();
			mAdapter = new LiveListAdapter(mContext, list, "");
			mAdapter.setDisplayType(mDisplayType);
			if (null != mBeanCurrentEPGInfos) {
				mAdapter.setmBeanCurrentEPGInfos(mBeanCurrentEPGInfos);
			}
			mGrid.setAdapter(mAdapter);
			mGrid.setOnScrollListener(mAdapter.getOnScrollListener());
			hideProgressBar();
		}
		if (DChannelInfoListHottest.class.getName().equals(cls.getName())) { // 热门频道列表
			List<BeanChannelInfoList> list = ((DChannelInfoListHottest) obj)
					.getBean();
			mAdapter = new LiveListAdapter(mContext, list, "");
			mAdapter.setDisplayType(mDisplayType);
			if (null != mBeanCurrentEPGInfos) {
				mAdapter.setmBeanCurrentEPGInfos(mBeanCurrentEPGInfos);
			}
			mGrid.setAdapter(mAdapter);
			mGrid.setOnScrollListener(mAdapter.getOnScrollListener());
			hideProgressBar();
		}
		if (DCurrentEPGInfo.class.getName().equals(cls.getName())) { // 当前节目
			mBeanCurrentEPGInfos = ((DCurrentEPGInfo) obj).getBean();
			// With no adapter yet, the data stays in mBeanCurrentEPGInfos until a list branch
			// builds one.
			if (null != mAdapter) {
				mAdapter.setmBeanCurrentEPGInfos(mBeanCurrentEPGInfos);
				mAdapter.notifyDataSetChanged();
			}
		}
		if (DTableLiveFavorite.class.getName().equals(cls.getName())) {// 查询数据库中的数据
			List<BeanLiveFavorite> favLst = DTableLiveFavorite.getInstance()
					.getBean();
			List<BeanChannelInfoList> favChannelLst = new ArrayList<BeanChannelInfoList>();
			List<BeanChannelInfoList> channelLst = DataManager.getInstance()
					.getData(DChannelInfoList.class).getBean();
			// Keeps the favourites' order and takes the first channel whose id matches; a
			// favourite with no match is dropped. For example, favourites [B, X] checked against
			// channels [A, B, C] give [B].
			for (BeanLiveFavorite beanFav : favLst) {
				for (BeanChannelInfoList beanChannel : channelLst) {
					if (beanChannel.getChannelID().equals(
							beanFav.getChannelId())) {
						favChannelLst.add(beanChannel);
						break;
					}

				}
			}
			mAdapter = new LiveListAdapter(mContext, favChannelLst, null);
			mAdapter.setDisplayType(mDisplayType);
			if (null != mBeanCurrentEPGInfos) {
				mAdapter.setmBeanCurrentEPGInfos(mBeanCurrentEPGInfos);
			}
			mGrid.setAdapter(mAdapter);
			mGrid.setOnScrollListener(mAdapter.getOnScrollListener());
			hideProgressBar();
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String action, Integer type,
			String errorCode, String error) {
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String cancelType) {
	}

	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		mContainer.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Each refresh posts the next one, so the refresh repeats every refreshDuration seconds
		// until onPause removes the pending message.
		switch (msg.what) {
		case MSG_REFRESH_EPG:
			getCurrentEPGInfo();
			mHandler.sendEmptyMessageDelayed(MSG_REFRESH_EPG, refreshDuration
					* 1000);
			break;
		}
	}
}
