/*
 * Shows a two-pane live TV browser, with a left list of categories or locations and a right list
 * of channels or sites, in one of three modes picked from the "categoryId" intent extra: "liveSD",
 * "local", or anything else for net live with a row of column buttons. Every fetch goes through
 * DataManager.setData with this activity as listener, and onDataSaveCompletion routes each result
 * by its data class to an init method that fills the matching adapter. Each init for a left-hand
 * list selects row 0 and at once requests that row's channels, so one load chains into a second.
 * Search swaps the left list's adapter for a search-result adapter and clearing swaps it back, so
 * click handlers test the current adapter type to choose a path.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDLocation;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDSites;
import com.torsazo.ivideo.datacore.beans.SBeanNetCategoryInfo;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.ivideo.datacore.beans.SBeanNetColumnInfo;
import com.torsazo.ivideo.datacore.beans.SBeanSearchChannelInfo;
import com.torsazo.ivideo.datacore.beans.SBeanSearchSite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDLiveChannel;
import com.torsazo.ivideo.datacore.datastructure.SDLiveLocation;
import com.torsazo.ivideo.datacore.datastructure.SDLiveSDLocation;
import com.torsazo.ivideo.datacore.datastructure.SDLiveSDSearchSites;
import com.torsazo.ivideo.datacore.datastructure.SDLiveSDSites;
import com.torsazo.ivideo.datacore.datastructure.SDLiveSearchChannel;
import com.torsazo.ivideo.datacore.datastructure.SDNetCategoryInfo;
import com.torsazo.ivideo.datacore.datastructure.SDNetChannelListInfo;
import com.torsazo.ivideo.datacore.datastructure.SDNetColumnInfo;
import com.torsazo.ivideo.datacore.datastructure.SDNetSearchChannelInfo;
import com.torsazo.ivideo.widget.XEditText;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.LiveSDLocAdapter;
import com.torsazo.sanping.phone.ui.adpter.LiveSDSitesAdapter;
import com.torsazo.sanping.phone.ui.adpter.NetCategoryAdapter;
import com.torsazo.sanping.phone.ui.adpter.NetChannelAdapter;
import com.torsazo.sanping.phone.ui.adpter.SearchLiveSDAdapter;
import com.torsazo.sanping.phone.ui.adpter.SearchNetChannelAdapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

// 直播列表
public class LiveListOtherActivity extends BaseSlidingMenuActivity implements OnDataManagerListener {
	/**
	 * Column buttons get ids counting up from this base, one per column in order, and mClick
	 * subtracts it to get the column index back: the third column gets 0x1002, which maps back to
	 * index 2.
	 */
	private final static int BASE_ID_NET_COLUMN = 0x1000;

	private Activity mContext;
	private ListView mLstCategory, mLstChannel;
	/**
	 * Both come from the intent extras: mCategoryId picks the mode in initView, and mCategoryName
	 * becomes the header title.
	 */
	private String mCategoryId, mCategoryName;
	private XEditText mEdtSearch;
	// 标识是否显示网络分类
	private boolean mIsTypeNet = true;

	/**
	 * True only for the "local" mode. mIsTypeNet stays true in that mode too, so code tests
	 * mIsTypeNet first and then this flag to tell local from net.
	 */
	private boolean mIsLocalLive = false;

	// start 网络直播
	private String mCurrentColumnId;
	/**
	 * Holds one Button per net column, in the same order as their ids. It is hidden in the liveSD
	 * and local modes, and it also decides mCurrentColumnId, which is set to the first column once
	 * loaded, changed by mClick and sent with net searches.
	 */
	private LinearLayout mColumnContainer;
	// 分类列表
	private NetCategoryAdapter mNetCategoryAdp, mLiveLocAdp;
	// 频道列表
	private NetChannelAdapter mNetChannelListAdp, mLiveChannelAdp;
	/**
	 * Location and site adapters for the liveSD mode; they stay null in the other modes.
	 */
	private LiveSDLocAdapter mLSDLocAdp;
	private LiveSDSitesAdapter mLSDSitesAdp;
	/**
	 * Search-result adapters for net and local mode. They are created lazily on the first search
	 * result and reused for later searches.
	 */
	private SearchNetChannelAdapter mNetSearchAdp, mLiveLocSearchAdp;
	private SearchLiveSDAdapter mLSDSearchAdp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.initView(2, R.layout.live_from_net);
		// Registers the activity under its class name so ActivityTaskManager can find it.
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(), this);
		mContext = this;
		mCategoryId = getIntent().getStringExtra("categoryId");
		mCategoryName = getIntent().getStringExtra("categoryName");
		// 添加头部控件
		mHeader.addBackBtn("com.torsazo.sanping.phone.LIVE");
		mHeader.addTitle(null, mCategoryName);
		// initView must run before initData, because initView sets the mode flags and creates the
		// adapters that initData's init methods fill.
		initView();
		setSkin();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		// 显示电视分类
		mColumnContainer = (LinearLayout) findViewById(R.id.ll_column);
		mEdtSearch = (XEditText) findViewById(R.id.edt_search);
		mLstCategory = (ListView) findViewById(R.id.lst_category);
		mLstChannel = (ListView) findViewById(R.id.lst_channel);

		// Only the adapters for the chosen mode are created; the others stay null, so every later
		// branch must test the same flags in the same way.
		if (mCategoryId.equals("liveSD")) {
			// 签约直播
			mColumnContainer.setVisibility(View.GONE);
			mIsTypeNet = false;
			mLSDLocAdp = new LiveSDLocAdapter(mContext);
			mLstCategory.setAdapter(mLSDLocAdp);
			mLSDSitesAdp = new LiveSDSitesAdapter(mContext);
			mLstChannel.setAdapter(mLSDSitesAdp);
		} else if(mCategoryId.equals("local")){
			mColumnContainer.setVisibility(View.GONE);
			mIsLocalLive = true;
			mLiveLocAdp = new NetCategoryAdapter(mContext);
			mLstCategory.setAdapter(mLiveLocAdp);
			mLiveChannelAdp = new NetChannelAdapter(mContext);
			mLstChannel.setAdapter(mLiveChannelAdp);
		}else {
			// 网络直播，默认
			mNetCategoryAdp = new NetCategoryAdapter(mContext);
			mLstCategory.setAdapter(mNetCategoryAdp);
			mNetChannelListAdp = new NetChannelAdapter(mContext);
			mLstChannel.setAdapter(mNetChannelListAdp);
		}

		mEdtSearch.setDrawableLeftListener(mDrawableLeftClick);
		mEdtSearch.setDrawableRightListener(mDrawableRightClick);
		mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the keyboard still do its default handling after the search
				// starts.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					doSearch();
				}
				return false;
			}
		});
		// 显示选择的频道
		mLstCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The channel list is cleared first so old channels do not show while a request is
				// pending. A normal category row triggers a network request for its channels,
				// while a search-result row already carries its channel list and shows it with no
				// request.
				if (mIsTypeNet) {
					if(mIsLocalLive){
						mLiveChannelAdp.setData(null);
						mLiveChannelAdp.notifyDataSetChanged();
						if (mLstCategory.getAdapter() instanceof NetCategoryAdapter) {
							SBeanNetCategoryInfo bean;
							bean = (SBeanNetCategoryInfo) mLiveLocAdp.getItem(position);
							getLiveChannelList(bean.getCategoryId());
							mLiveLocAdp.setSelected(position);
							mLiveLocAdp.notifyDataSetChanged();
						} else if (mLstCategory.getAdapter() instanceof SearchNetChannelAdapter) {
							SBeanSearchChannelInfo bean;
							bean = (SBeanSearchChannelInfo) mLiveLocSearchAdp.getItem(position);
							mLiveChannelAdp.setData(bean.getChannelList());
							mLiveChannelAdp.notifyDataSetChanged();
							mLiveLocSearchAdp.setSelected(position);
							mLiveLocSearchAdp.notifyDataSetChanged();
						}
					}else{
						// 清空频道列表
						mNetChannelListAdp.setData(null);
						mNetChannelListAdp.notifyDataSetChanged();
						if (mLstCategory.getAdapter() instanceof NetCategoryAdapter) {
							SBeanNetCategoryInfo bean;
							bean = (SBeanNetCategoryInfo) mNetCategoryAdp.getItem(position);
							getNetChannelList(bean.getCategoryId());
							mNetCategoryAdp.setSelected(position);
							mNetCategoryAdp.notifyDataSetChanged();
						} else if (mLstCategory.getAdapter() instanceof SearchNetChannelAdapter) {
							SBeanSearchChannelInfo bean;
							bean = (SBeanSearchChannelInfo) mNetSearchAdp.getItem(position);
							mNetChannelListAdp.setData(bean.getChannelList());
							mNetChannelListAdp.notifyDataSetChanged();
							mNetSearchAdp.setSelected(position);
							mNetSearchAdp.notifyDataSetChanged();
						}
					}

				} else {
					// 清空频道列表
					mLSDSitesAdp.setData(null);
					mLSDSitesAdp.notifyDataSetChanged();
					// In liveSD mode a location row requests its sites by location id, and a
					// search-result row supplies its site list directly.
					if (mLstCategory.getAdapter() instanceof LiveSDLocAdapter) {
						SBeanLiveSDLocation bean;
						bean = (SBeanLiveSDLocation) mLSDLocAdp.getItem(position);
						getLiveSDSites(bean.getLocationId());
						mLSDLocAdp.setSelected(position);
						mLSDLocAdp.notifyDataSetChanged();
					} else if (mLstCategory.getAdapter() instanceof SearchLiveSDAdapter) {
						SBeanSearchSite bean;
						bean = (SBeanSearchSite) mLSDSearchAdp.getItem(position);
						mLSDSitesAdp.setData(bean.getSitesList());
						mLSDSitesAdp.notifyDataSetChanged();
						mLSDSearchAdp.setSelected(position);
						mLSDSearchAdp.notifyDataSetChanged();
					}
				}

			}
		});
		// 选择频道
		mLstChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the player with the tapped channel bean. In liveSD mode the bean is a site
				// and goes to the site player instead.
				if (mIsTypeNet) {
					// 网络直播
					Intent it;
					SBeanNetChannelInfo beanChannel;
					boolean needAlertNetwork = false;
					if (mIsLocalLive) {
						beanChannel = (SBeanNetChannelInfo) mLiveChannelAdp.getItem(position);
						// needAlert is true only for local-mode channels and is passed to the
						// player in the bundle.
						needAlertNetwork = true;
					} else {
						beanChannel = (SBeanNetChannelInfo) mNetChannelListAdp.getItem(position);
					}
					// The player is started by an action string, so the activity that opens is the
					// one that declares this action.
					it = new Intent("com.torsazo.sanping.phone.NETPLAYER");
					Bundle bundle = new Bundle();
					bundle.putParcelable("bean", beanChannel);
					bundle.putBoolean("needAlert", needAlertNetwork);
					it.putExtras(bundle);
					startActivity(it);
				} else {
					// 跳去站点播放页
					SBeanLiveSDSites beanSites = (SBeanLiveSDSites) mLSDSitesAdp.getItem(position);
					Intent it = new Intent("com.torsazo.sanping.phone.SITEPLAYER");
					Bundle bundle = new Bundle();
					bundle.putParcelable("bean", beanSites);
					it.putExtras(bundle);
					startActivity(it);
				}

			}
		});

	}

	private void initData() {
		// If DataManager already holds the top-level list for this mode, it is reused with no
		// request and the progress bar is hidden here. Otherwise a request is sent, and
		// onDataSaveCompletion hides the bar when the list arrives.
		if (mIsTypeNet) {
			if (mIsLocalLive) {
				if (DataManager.getInstance().getData(SDLiveLocation.class) == null) {
					getLiveLoc();
				} else {
					hideProgressBar();
					initLiveLoc();
				}
			} else {
				// 默认网络直播列表
				// 是否获取过网络直播栏目
				if (DataManager.getInstance().getData(SDNetColumnInfo.class) == null) {
					getNetColumn();
				} else {
					hideProgressBar();
					initNetColumn();
				}
			}
		} else {
			// 签约直播
			if (DataManager.getInstance().getData(SDLiveSDLocation.class) == null) {
				getLiveSDLocation();
			} else {
				hideProgressBar();
				initLiveSDLocation();
			}
		}

	}

	// 获取网络直播栏目
	private void getNetColumn() {
		JSONObject vars = new JSONObject();
		// The column list takes no parameters, so an empty JSON object is sent.
		DataManager.getInstance().setData(this, "getNetColumnInfoList", SDNetColumnInfo.class, vars);
	}

	// 初始化网络直播栏目
	private void initNetColumn() {
		// One params object is shared by all buttons, and the same margins are set on it each time
		// round the loop.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		ArrayList<SBeanNetColumnInfo> beanList = DataManager.getInstance().getData(SDNetColumnInfo.class).getBean();
		Button button;
		int i = 0;
		for (SBeanNetColumnInfo bean : beanList) {
			button = new Button(mContext);
			button.setText(bean.getColumnName());
			button.setTextColor(getResources().getColor(R.color.textcolor_1));
			button.setMinWidth(100);
			button.setBackgroundResource(R.color.transparent);
			// The id is base plus loop position, matching the range check and subtraction in
			// mClick.
			button.setId(BASE_ID_NET_COLUMN + i);
			i++;
			// 设置栏目信息
			button.setTag(bean);
			button.setFocusable(true);
			button.setClickable(true);
			button.setOnClickListener(mClick);
			params.setMargins(5, 5, 0, 0);
			mColumnContainer.addView(button, params);
		}
		// 默认获取栏目下分类
		if (beanList.size() > 0) {
			mCurrentColumnId = beanList.get(0).getColumnId();
			getNetCategory(mCurrentColumnId);
			mColumnContainer.getChildAt(0).setBackgroundResource(R.drawable.btn_bg_yellow);
			((Button) mColumnContainer.getChildAt(0)).setTextColor(getResources().getColor(R.color.textcolor_3));
		}
	}

	// 获取直播栏目下分类
	private void getNetCategory(String columnId) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("columnId", columnId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getNetCategoryInfoList", SDNetCategoryInfo.class, vars);
	}

	// 初始化栏目下分类
	private void initNetCategory() {

		// Replaces the category list, marks row 0, then chains into the channel request for that
		// row. The null check skips the request when getItem(0) gives no bean.
		mNetCategoryAdp.setData(DataManager.getInstance().getData(SDNetCategoryInfo.class).getBean());
		mNetCategoryAdp.setSelected(0);
		mNetCategoryAdp.notifyDataSetChanged();
		// 显示第一个分类直播频道
		SBeanNetCategoryInfo bean0 = (SBeanNetCategoryInfo) mNetCategoryAdp.getItem(0);
		if (bean0 != null) {
			getNetChannelList(bean0.getCategoryId());
		}

	}

	// 获取分类下的直播频道
	private void getNetChannelList(String categoryId) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("categoryId", categoryId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getNetChannelInfoList", SDNetChannelListInfo.class,
				vars);
	}

	// 加载分类下直播频道
	private void initNetChannelList() {
		// The new channel list replaces the old one wholesale.
		mNetChannelListAdp.setData(DataManager.getInstance().getData(SDNetChannelListInfo.class).getBean());
		mNetChannelListAdp.notifyDataSetChanged();
	}
	
	private void getLiveLoc(){
		JSONObject vars = new JSONObject();
		DataManager.getInstance().setData(this, "getLiveLocation", SDLiveLocation.class, vars);
	}

	private void initLiveLoc(){
		mLiveLocAdp.setData(DataManager.getInstance().getData(SDLiveLocation.class).getBean());
		mLiveLocAdp.setSelected(0);
		mLiveLocAdp.notifyDataSetChanged();
		// 显示第一个分类直播频道
		SBeanNetCategoryInfo bean0 = (SBeanNetCategoryInfo) mLiveLocAdp.getItem(0);
		if (bean0 != null) {
			// Local locations use the net category bean type, and its category id is sent as the
			// "locationId" parameter.
			getLiveChannelList(bean0.getCategoryId());
		}
	}
	
	// 获取地方分类下的直播频道
	private void getLiveChannelList(String locationId) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("locationId", locationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The result comes back to onDataSaveCompletion as SDLiveChannel and fills
		// mLiveChannelAdp.
		DataManager.getInstance().setData(this, "getLiveLocationChannel", SDLiveChannel.class, vars);
	}
	
	// 加载地方电视频道，“本地直播” / 网络直播
	private void initLiveChannelList(){
		mLiveChannelAdp.setData(DataManager.getInstance().getData(SDLiveChannel.class).getBean());
		mLiveChannelAdp.notifyDataSetChanged();
	}

	// 获取签约直播
	private void getLiveSDLocation() {
		JSONObject vars = new JSONObject();
		DataManager.getInstance().setData(this, "getLiveShanDongLocation", SDLiveSDLocation.class, vars);
	}

	private void initLiveSDLocation() {
		// Same chain as the net categories: fill the list, select row 0, then request that
		// location's sites.
		mLSDLocAdp.setData(DataManager.getInstance().getData(SDLiveSDLocation.class).getBean());
		mLSDLocAdp.setSelected(0);
		mLSDLocAdp.notifyDataSetChanged();
		// 显示第一个地点的站点
		SBeanLiveSDLocation bean0 = (SBeanLiveSDLocation) mLSDLocAdp.getItem(0);
		if (bean0 != null) {
			getLiveSDSites(bean0.getLocationId());
		}
	}

	private void getLiveSDSites(String locationId) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("locationId", locationId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "getLiveShanDongSites", SDLiveSDSites.class, vars);
	}

	private void initLiveSDSites() {
		mLSDSitesAdp.setData(DataManager.getInstance().getData(SDLiveSDSites.class).getBean());
		mLSDSitesAdp.notifyDataSetChanged();
	}

	/**
	 * Empty text does nothing. Otherwise the left list's adapter is detached so old categories
	 * vanish until results arrive, the right list is cleared, and a mode-specific search is sent.
	 * The net search is scoped to mCurrentColumnId; the local and liveSD searches use keywords
	 * only.
	 */
	private void doSearch() {
		String keywords = mEdtSearch.getText().toString();

		if (!TextUtils.isEmpty(keywords)) {
			mLstCategory.setAdapter(null);
			// 搜索网络直播
			if (mIsTypeNet) {
				if (mIsLocalLive) {
					mLiveChannelAdp.setData(null);
					mLiveChannelAdp.notifyDataSetChanged();
					searchLiveChannel(keywords);
				} else {
					mNetChannelListAdp.setData(null);
					mNetChannelListAdp.notifyDataSetChanged();
					searchNetChannel(mCurrentColumnId, keywords);
				}
			} else {
				// 搜索签约直播
				mLSDSitesAdp.setData(null);
				mLSDSitesAdp.notifyDataSetChanged();
				searchLSDSites(keywords);
			}

		}

	}

	// 搜索网络直播频道
	private void searchNetChannel(String columnId, String keywords) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("keywords", keywords);
			vars.put("columnId", columnId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "searchNetChannel", SDNetSearchChannelInfo.class, vars);
	}

	// 搜索签约直播地点
	private void searchLSDSites(String keywords) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("keywords", keywords);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "searchSites", SDLiveSDSearchSites.class, vars);
	}
	
	private void searchLiveChannel(String keywords) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("keywords", keywords);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(this, "searchLiveLocationChannel", SDLiveSearchChannel.class, vars);
	}

	private void initNetSearch() {
		// Installs the search adapter in the left list. With results it selects the first one and
		// shows its channel list directly; with zero results the left list is empty and the right
		// list stays as doSearch cleared it.
		if (mNetSearchAdp == null) {
			mNetSearchAdp = new SearchNetChannelAdapter(mContext);
		}
		mLstCategory.setAdapter(mNetSearchAdp);
		ArrayList<SBeanSearchChannelInfo> beanLst = DataManager.getInstance().getData(SDNetSearchChannelInfo.class)
				.getBean();
		mNetSearchAdp.setData(beanLst);
		if (beanLst.size() > 0) {
			mNetSearchAdp.setSelected(0);
			// 加载第一个结果的频道
			mNetChannelListAdp.setData(beanLst.get(0).getChannelList());
			mNetChannelListAdp.notifyDataSetChanged();
		}
	}
	
	private void initLiveChannelSearch(){
		// Same steps as initNetSearch, for local-mode results and mLiveLocAdp's channel list.
		if (mLiveLocSearchAdp == null) {
			mLiveLocSearchAdp = new SearchNetChannelAdapter(mContext);
		}
		mLstCategory.setAdapter(mLiveLocSearchAdp);
		ArrayList<SBeanSearchChannelInfo> beanLst = DataManager.getInstance().getData(SDLiveSearchChannel.class)
				.getBean();
		mLiveLocSearchAdp.setData(beanLst);
		if (beanLst.size() > 0) {
			mLiveLocSearchAdp.setSelected(0);
			// 加载第一个结果的频道
			mLiveChannelAdp.setData(beanLst.get(0).getChannelList());
			mLiveChannelAdp.notifyDataSetChanged();
		}
	}

	private void initLiveSDSearch() {
		// Same steps for liveSD search results, filling the site list from the first result's
		// sites.
		if (mLSDSearchAdp == null) {
			mLSDSearchAdp = new SearchLiveSDAdapter(mContext);
		}
		mLstCategory.setAdapter(mLSDSearchAdp);
		ArrayList<SBeanSearchSite> beanLst = DataManager.getInstance().getData(SDLiveSDSearchSites.class).getBean();
		mLSDSearchAdp.setData(beanLst);
		if (beanLst.size() > 0) {
			mLSDSearchAdp.setSelected(0);
			// 加载第一个结果的站点
			mLSDSitesAdp.setData(beanLst.get(0).getSitesList());
			mLSDSitesAdp.notifyDataSetChanged();
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object obj) {
		// Each check is a separate if compared by class name, so a result for any listed class
		// reaches its init method. Only the three top-level lists hide the progress bar, matching
		// the first requests made by initData.
		if (SDNetColumnInfo.class.getName().equals(clazz.getName())) {
			// 隐藏加载框
			hideProgressBar();
			initNetColumn();
		}
		if (SDNetCategoryInfo.class.getName().equals(clazz.getName())) {
			initNetCategory();
		}
		if (SDNetChannelListInfo.class.getName().equals(clazz.getName())) {
			initNetChannelList();
		}
		if (SDLiveSDLocation.class.getName().equals(clazz.getName())) {
			// 隐藏加载框
			hideProgressBar();
			initLiveSDLocation();
		}
		if (SDLiveSDSites.class.getName().equals(clazz.getName())) {
			initLiveSDSites();
		}
		if (SDNetSearchChannelInfo.class.getName().equals(clazz.getName())) {
			initNetSearch();
		}
		if (SDLiveSDSearchSites.class.getName().equals(clazz.getName())) {
			initLiveSDSearch();
		}
		
		if (SDLiveLocation.class.getName().equals(clazz.getName())) {
			// 隐藏加载框
			hideProgressBar();
			initLiveLoc();
		}
		
		if (SDLiveChannel.class.getName().equals(clazz.getName())) {
			initLiveChannelList();
		}
		
		if (SDLiveSearchChannel.class.getName().equals(clazz.getName())) {
			initLiveChannelSearch();
		}
	}

	/**
	 * Errors and cancellations get no handling here, so the lists stay as they were.
	 */
	@Override
	public void onDataLoaderError(Class<?> clazz, String service, Integer code, String errorCode, String errorMessage) {

	}

	@Override
	public void onDataLoaderCannel(Class<?> clazz, String service) {

	}

	@Override
	public void onSkinChanged(Context context) {
		// Re-applies setSkin, which onCreate also calls once.
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {

	}

	@Override
	public void handleMessage(Message msg) {

	}

	/**
	 * Highlights the button at the given container index and resets all others to the plain look:
	 * index 2 turns the third button yellow and clears the rest.
	 */
	private void setColumnViewFocus(int index) {
		for (int i = 0; i < mColumnContainer.getChildCount(); i++) {
			if (index == i) {
				mColumnContainer.getChildAt(i).setBackgroundResource(R.drawable.btn_bg_yellow);
				((Button) mColumnContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.textcolor_3));
			} else {
				mColumnContainer.getChildAt(i).setBackgroundResource(R.color.transparent);
				((Button) mColumnContainer.getChildAt(i)).setTextColor(getResources().getColor(R.color.textcolor_1));
			}
		}
	}

	/**
	 * Tapping the left icon of the search box searches the same way as the keyboard's search key.
	 */
	private XEditText.DrawableLeftListener mDrawableLeftClick = new XEditText.DrawableLeftListener() {

		@Override
		public void onDrawableLeftClick(View view) {
			doSearch();
		}
	};

	/**
	 * Clears the text and restores the mode's normal adapter, reselects row 0 and re-requests its
	 * channels. The category data is kept in that adapter during a search, so no category refetch
	 * is needed; the channel list is replaced when the new data arrives.
	 */
	private XEditText.DrawableRightListener mDrawableRightClick = new XEditText.DrawableRightListener() {

		@Override
		public void onDrawableRightClick(View view) {
			// 点击清空按钮
			mEdtSearch.setText("");
			
			if (mIsTypeNet) {
				// 网络直播分类
				if(mIsLocalLive){
					mLstCategory.setAdapter(mLiveLocAdp);
					mLiveLocAdp.setSelected(0);
					SBeanNetCategoryInfo bean = (SBeanNetCategoryInfo) mLiveLocAdp.getItem(0);
					if (bean != null) {
						getLiveChannelList(bean.getCategoryId());
					}
				}else{
					mLstCategory.setAdapter(mNetCategoryAdp);
					mNetCategoryAdp.setSelected(0);
					SBeanNetCategoryInfo bean = (SBeanNetCategoryInfo) mNetCategoryAdp.getItem(0);
					if (bean != null) {
						getNetChannelList(bean.getCategoryId());
					}
				}
			} else {
				// 签约直播地点
				mLstCategory.setAdapter(mLSDLocAdp);
				mLSDLocAdp.setSelected(0);
				SBeanLiveSDLocation bean = (SBeanLiveSDLocation) mLSDLocAdp.getItem(0);
				if (bean != null) {
					getLiveSDSites(bean.getLocationId());
				}
			}

		}
	};

	/**
	 * Handles taps on net column buttons only. The id range check, base up to base plus child
	 * count, filters other views, and the tag carries the column bean.
	 */
	private View.OnClickListener mClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 点击直播栏目后，加载直播分类
			if (mIsTypeNet) {
				if (v.getId() >= BASE_ID_NET_COLUMN && v.getId() < mColumnContainer.getChildCount() + BASE_ID_NET_COLUMN) {
					// 切换栏目
					Object tag = v.getTag();
					if (tag != null && tag instanceof SBeanNetColumnInfo) {
						// Tapping the column already shown does nothing. Otherwise both lists are
						// cleared and the new column's categories are requested, and its channels
						// follow through the initNetCategory chain.
						if (mCurrentColumnId.equals(((SBeanNetColumnInfo) tag).getColumnId())) {
							// 非切换栏目，不处理
						} else {
							mCurrentColumnId = ((SBeanNetColumnInfo) tag).getColumnId();
							setColumnViewFocus(v.getId() - BASE_ID_NET_COLUMN);
							// 清空数据
							mNetCategoryAdp.setData(null);
							mNetChannelListAdp.setData(null);
							mNetCategoryAdp.notifyDataSetChanged();
							mNetChannelListAdp.notifyDataSetChanged();
							getNetCategory(mCurrentColumnId);
						}
					}
				}
			}

		}
	};

}
