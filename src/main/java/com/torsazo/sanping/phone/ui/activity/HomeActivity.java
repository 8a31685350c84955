/*
 * Builds the home screen from four data sets (advertisements, the top welcome list, the hot VOD
 * list and hot live channels) and shows the pager header and list only once all four ready flags
 * are true. Each set is taken from the DataManager cache or requested asynchronously. DataManager
 * reports back through onDataSaveCompletion or onDataLoaderError, and both set the matching flag
 * and call onDataReady. A swipe refresh clears the flags and requests everything again. When the
 * launching intent carries a CHANNEL_ID, onResume finds that channel and jumps to live, time-shift
 * or playback, finishing this activity; boot pictures and voice keywords are synced alongside.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.baseframe.msg.CommonMsgCode;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.VoiceUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanBootPicture;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanHotChannel;
import com.torsazo.ivideo.datacore.beans.BeanHotChannelItem;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListByHot;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DBootPicture;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DGetWelcomeListInfos;
import com.torsazo.ivideo.datacore.datastructure.DLiveVoiceKeyWords;
import com.torsazo.ivideo.datacore.datastructure.DTableBootPictures;
import com.torsazo.ivideo.datacore.datastructure.DVodVoiceKeyWords;
import com.torsazo.ivideo.datacore.datastructure.DWelcomeList;
import com.torsazo.ivideo.datacore.datastructure.DWelcomeListByHot;
import com.torsazo.ivideo.widget.ViewPagerWelcomeInfos;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.HomeListAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseSlidingMenuActivity implements
		OnDataManagerListener {
	private String TAG = "HomeActivity";
	private ListView mListView;
	private ViewPagerWelcomeInfos mViewPagerWelcome;
	private HomeListAdapter mHomeListAdapter;

	/**
	 * Static, so the list outlives this instance. It is written by the getHotChannels response
	 * handler and passed to HomeListAdapter when onDataReady builds the list.
	 */
	private static List<BeanHotChannel> hotLiveChannels;
	/**
	 * Set only when a DWelcomeListByHot request completes. When initData takes the cached path
	 * instead, the adapter reuses whatever an earlier completion stored here, which is null before
	 * any completion.
	 */
	private static List<BeanWelcomeListByHot> mBeanWelcomeListByHots;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView mTvRefresh;
	/**
	 * The four flags are the gate for onDataReady: the UI is rebuilt only when all are true. The
	 * refresh listener clears all four so the screen waits for fresh results.
	 */
	private boolean isAdReady = false;
	private boolean isTopVodReady = false;
	private boolean isHotVodReady = false;
	private boolean isHotChannelReady = false;
	/**
	 * Channel matched from the CHANNEL_ID extra by startRemindChannel; startLive, startTimeShift
	 * and startPlayBack read it after that match.
	 */
	private static BeanChannelInfoList remindChannel;
	private LinearLayout mLl;
	/**
	 * Cleared in onPause, so a later onResume does not jump to the same channel again.
	 */
	private String channelId;
	/**
	 * Parsed with the pattern yyyyMMddHHmmss when the EPG arrives; an empty value means play the
	 * channel live.
	 */
	private String date;
	/** 应用版本号*/
	private int versionCode;
	private static AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * While this is false, initData makes no hot-channel request and marks that flag ready at
	 * once.
	 */
	private static boolean isOpenHotChannels=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Log.d(TAG, "onCreate");
		// Must be read before showUserGuide, which compares it with the stored run version.
		versionCode=getAppVersionCode(this);
		showUserGuide();
		super.initView(1, R.layout.view_sub);
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(),
				HomeActivity.this);
		channelId = getIntent().getStringExtra("CHANNEL_ID");
		Log.d(TAG, "channelId = "+channelId);
		if (channelId == null) {
			channelId = "";
		}

		date = getIntent().getStringExtra("DATE");
		if (date == null)
			date = "";
		// initView must run before setSkin, because setSkin paints mLl.
		initView();
		setSkin();
		// The reply is handled in the DBootPicture branch of onDataSaveCompletion.
		getBootPicture();
	}

	/**
	 * Needs DChannelInfoList to be loaded already; if that list is null or no channel ID matches,
	 * nothing happens. An empty date starts live play at once. Otherwise it requests the EPG for
	 * that date, and the DEPGInfoList branch of onDataSaveCompletion picks the programme.
	 */
	private void startRemindChannel() {
		if (!StringUtil.isEmpty(channelId)) {
			// Reset first so a channel matched on an earlier resume cannot be reused when the new
			// ID has no match.
			remindChannel = null;

			List<BeanChannelInfoList> beanChannelInfoLists = DataManager
					.getInstance().getData(DChannelInfoList.class).getBean();
			if (beanChannelInfoLists != null) {
				for (BeanChannelInfoList channelBean : beanChannelInfoLists) {
					Log.d(TAG, "channelBean.getChannelID() = "+channelBean.getChannelID());
					if (channelId.equals(channelBean.getChannelID())) {
						Log.d(TAG, "Remind Channel matched.");
						remindChannel = channelBean;
						break;
					}
				}
				if (remindChannel == null) {
					Log.d(TAG, "remindChannel is null");
					return;
				}
				if (date == null || "".equals(date)) {
					startLive();
				} else {
					PortalManager.getInstance().getEPG(this, date,
							remindChannel.getChannelID());
				}
			}else{
				Log.d(TAG, "beanChannelInfoLists is null");
			}
		}
	}

	private void getBootPicture() {
		DataManager.getInstance().setData(HomeActivity.this,
				"getBootPicture", DBootPicture.class, null);
	}

	/**
	 * Shows the guide on first run or after any version change. The current version is stored
	 * before the guide starts, so it appears once per version; for example, stored "5" with
	 * versionCode 6 shows it and stores "6".
	 */
	private void showUserGuide() {
		String sversion = PreferencesService
				.getString("first.run.version");
		// 如果之前没有运行过或版本较低（版本不一致）则显示user guide
		if (!StringUtil.isEmpty(sversion)
				&& sversion.equals(String.valueOf(versionCode))) {
			return;
		}
		// 恢复与云端同步的标志
		PreferencesService.putBoolean("cloud.sync", true);
		PreferencesService.putString("first.run.version",
				String.valueOf(versionCode));
		Intent it = new Intent("com.torsazo.sanping.phone.guide.userGuide");
		startActivity(it);

	}

	/**
	 * 获取版本号
	 */
	private static int getAppVersionCode(Context context) {
		// Stays 0 when the package lookup throws, so showUserGuide then compares the stored value
		// against "0".
		int versioncode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versioncode = pi.versionCode;
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versioncode;
	}

	@Override
	protected void onPause() {

		super.onPause();
		// Detaches the pager's handler while paused; onResume attaches it again.
		if (mViewPagerWelcome != null) {
			mViewPagerWelcome.setmHandler(null);
		}
		channelId = "";
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		if (mViewPagerWelcome != null) {
			mViewPagerWelcome.setmHandler(mHandler);
		}
		// Runs on every resume; data already cached in DataManager marks its flag ready without a
		// new request.
		initData();

		startRemindChannel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * For the ad, hot VOD and top VOD sets, the cache is used only when no swipe refresh is
	 * running. During a refresh each set is requested again and its flag waits for the callback.
	 * onDataReady may be called several times here, but it acts only once all four flags are set.
	 */
	private void initData() {

		// ad
		if (DataManager.getInstance()
				.getData(DGetAdvertisementsInfos.class) != null
				&& (mSwipeRefreshLayout == null || !mSwipeRefreshLayout
						.isRefreshing())) {
			isAdReady = true;
			onDataReady();
		} else {
			JSONObject vars = new JSONObject();
			DataManager.getInstance().setData(HomeActivity.this,
					"getAdvertisement",
					DGetAdvertisementsInfos.class, vars);
		}

		// hot vod
		if (DataManager.getInstance().getData(DWelcomeListByHot.class) != null
				&& (mSwipeRefreshLayout == null || !mSwipeRefreshLayout
						.isRefreshing())) {
			isHotVodReady = true;
			onDataReady();
		} else {
			JSONObject vars = new JSONObject();
			try {
				// Asks for six hot items with an empty column ID.
				vars.put("counts", "6");
				vars.put("columnId", "");
				DataManager.getInstance().setData(HomeActivity.this,
						"getWelcomeListByHot",
						DWelcomeListByHot.class, vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// top vod
		if (DataManager.getInstance().getData(DGetWelcomeListInfos.class) != null
				&& (mSwipeRefreshLayout == null || !mSwipeRefreshLayout
						.isRefreshing())) {
			isTopVodReady = true;
			onDataReady();
		} else {
			JSONObject vars = new JSONObject();
			DataManager.getInstance().setData(HomeActivity.this,
					"getWelcomeListInfos",
					DGetWelcomeListInfos.class, vars);
		}
		
		// hot channel
		if(isOpenHotChannels){			
			getHotChannels("http://portal.example:9090/liveRecommend/live_recommend.json");
		}else{
			isHotChannelReady=true;
			onDataReady();
		}
	

		// Voice keywords are requested only if not yet loaded, sending the last stored version.
		// Any negative stored value is sent as 0; for example, -1 becomes 0.
		if (DataManager.getInstance().getData(DLiveVoiceKeyWords.class) == null) {
			JSONObject vars = new JSONObject();
			try {
				int version = PreferencesService
						.getInt("liveKeywordsVersion");
				if (version < 0) {
					version = 0;
				}
				vars.put("version", version);
				DataManager.getInstance().setData(HomeActivity.this,
						"getLiveVoiceKeyWords",
						DLiveVoiceKeyWords.class, vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (DataManager.getInstance().getData(DVodVoiceKeyWords.class) == null) {
			JSONObject vars = new JSONObject();
			try {
				int version = PreferencesService
						.getInt("vodKeywordsVersion");
				if (version < 0) {
					version = 0;
				}
				vars.put("version", version);
				DataManager.getInstance().setData(HomeActivity.this,
						"getVodVoiceKeyWords",
						DVodVoiceKeyWords.class, vars);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Rebuilds the header pager and list adapter from scratch each time the four flags are all
	 * true.
	 */
	private void onDataReady() {
		if (isAdReady && isTopVodReady && isHotVodReady && isHotChannelReady) {
			// The previous pager's handler is detached and its header removed before the
			// replacement is made, so the list never holds two pagers.
			if (mViewPagerWelcome != null) {
				mViewPagerWelcome.setmHandler(null);
				mListView.removeHeaderView(mViewPagerWelcome);
			}
			mViewPagerWelcome = new ViewPagerWelcomeInfos(HomeActivity.this);
			DGetWelcomeListInfos welcomeInfo = DataManager.getInstance()
					.getData(DGetWelcomeListInfos.class);

			// Without welcome info no header is added, but the list adapter is still set below.
			if (welcomeInfo != null) {
				mViewPagerWelcome.initView(welcomeInfo.getArrayBean());
				mViewPagerWelcome.setmHandler(mHandler);
				mViewPagerWelcome
						.setOnItemClickListener(new ViewPagerWelcomeInfos.OnViewPagerWelcomeItemClick() {
							@Override
							public void onItemClickListener(String id) {
								// A pager item click caches "backUrl" and a BeanProgramInfo that
								// carries only the clicked ID, then opens VodDetailActivity
								// through ActivityTaskManager.
								Intent intent = new Intent(
										"com.torsazo.sanping.phone.VODDETAIL");
								DataManager
										.getInstance()
										.setCacheData(
												"backUrl",
												"com.torsazo.sanping.phone.HOME");
								BeanProgramInfo beanProgramInfo = new BeanProgramInfo();
								beanProgramInfo.setProgramID(id);
								DataManager.getInstance().setCacheData(
										beanProgramInfo);
								ActivityTaskManager.getInstance()
										.startActivity(HomeActivity.this,
												intent,
												VodDetailActivity.class
														.getName());
							}

							@Override
							public void onItemClickListenerAd(String url) {
								// An empty ad URL is ignored; any other is handed to the system
								// with ACTION_VIEW.
								if (!StringUtil.isEmpty(url)) {
									Uri uri = Uri.parse(url);
									Intent intent = new Intent(
											Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							}
						});
				// onDataReady can run again after each refresh; the old pager header is removed
				// above, so the new one is added here.
				if(mListView.getHeaderViewsCount()==0){
					mListView.addHeaderView(mViewPagerWelcome, null, false);
				}
			}
			// List item clicks only log the position.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.i("AAAA", "position==" + position);
				}
			});
			hideProgressBar();
			// The adapter receives whatever the two static lists hold at this moment, so a failed
			// request leaves the previous contents in place.
			mHomeListAdapter = new HomeListAdapter(HomeActivity.this,
					mBeanWelcomeListByHots, hotLiveChannels);
			mListView.setAdapter(mHomeListAdapter);
		}
	}

	private void initView() {
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container_home);
		mTvRefresh = (TextView) findViewById(R.id.tv_refresh_home);
		mLl = (LinearLayout) findViewById(R.id.ll);
		mSwipeRefreshLayout.setColorScheme(android.R.color.holo_orange_light,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		// A refresh clears the flags before initData; because isRefreshing is then true, initData
		// skips the cache and requests every set again.
		mSwipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Hidden again, together with the spinner, when MSG_SWIPE_REFRESH is
						// handled.
						mTvRefresh.setVisibility(View.VISIBLE);
						isAdReady = false;
						isTopVodReady = false;
						isHotVodReady = false;
						isHotChannelReady = false;
						initData();
					}
				});
		mListView = (ListView) findViewById(R.id.listView1);

	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// Type checks use getName in some branches and getSimpleName in others. DWelcomeList and
		// DGetWelcomeListInfos both set the top VOD flag.
		if (DWelcomeListByHot.class.getName().equals(cls.getName())) {
			DWelcomeListByHot dw = (DWelcomeListByHot) obj;
			mBeanWelcomeListByHots = dw.getBean();
			isHotVodReady = true;
			onDataReady();
		} else if (DWelcomeList.class.getName().equals(cls.getName())) {
			isTopVodReady = true;
			onDataReady();
		} else if (DGetWelcomeListInfos.class.getName().equals(cls.getName())) {
			isTopVodReady = true;
			onDataReady();
		} else if (DEPGInfoList.class.getName().equals(cls.getName())) {

			
			// Picks the EPG entry whose start time equals date. If that start is newer than server
			// time minus getMaxHour()*1000, it plays as time-shift. Otherwise it plays back when
			// the entry has a non-empty history URL. If neither applies, the scan continues, and
			// after the loop the first entry is played as time-shift.
			DEPGInfoList dEpgInfoList = (DEPGInfoList) obj;
			List<BeanEPGInfoList> bean = dEpgInfoList.getBean();
			
			try {
				List<BeanEPGInfoList> list = bean;
				SimpleDateFormat sim = new SimpleDateFormat("yyyyMMddHHmmss");
				// The date is parsed before the list is checked, so an unparsable date lands in
				// the ParseException catch and nothing is played.
				Date dateInfo = sim.parse(date);
				if (list != null && list.size() >= 1 && !"".equals(date)
						&& date != null) {
					for (int i = 0; i < list.size(); i++) {
						if (date.equals(list.get(i).getStartTime())) {
							// Example: with server time T and window W = getMaxHour()*1000, a
							// programme starting after T - W is played as time-shift.
							if (dateInfo.getTime() > DateUtil.getServerTime()
									- DataManager.getInstance().getData(
											DConfig.class).getMaxHour() * 1000) {
								startTimeShift(list.get(i));
								return;
							} else {
								if (list.get(i).getHistoryUrl() != null
										&& !StringUtil.isEmpty(list.get(i)
												.getHistoryUrl().getDefaultUrl(
														true, 0))) {
									startPlayBack(list.get(i));
									return;
								} 
							}
						}
					}
					startTimeShift(list.get(0));
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (cls.getSimpleName()
				.equals(DBootPicture.class.getSimpleName())) {
			// Mirrors the server boot-picture list into the local table. Local pictures whose ad
			// ID is missing from the server list are deleted, then every server entry is inserted;
			// for example, local {A, B} and server {B, C} deletes A and inserts B and C.
			List<BeanBootPicture> beanList = DataManager.getInstance().getData(
					DBootPicture.class).getBean();

			HashMap<String, BeanBootPicture> beanMap = new HashMap<String, BeanBootPicture>();
			for (BeanBootPicture b : beanList) {
				beanMap.put(b.getAdId(), b);
			}
			List<BeanBootPicture> beanLocal = DTableBootPictures.getInstance()
					.getLocalBootPicsList();
			for (BeanBootPicture b : beanLocal) {
				if (!beanMap.containsKey(b.getAdId())) {
					DTableBootPictures.getInstance().deleteBean(b);
				}
			}

			for (BeanBootPicture b : beanList) {
				DTableBootPictures.getInstance().insert(b);
			}
		} else if (cls.getSimpleName().equals(
				DGetAdvertisementsInfos.class.getSimpleName())) {
			isAdReady = true;
			onDataReady();
		}
		// These are separate ifs rather than part of the chain above, so keyword replies are saved
		// however the chain matched. Integer.parseInt throws NumberFormatException out of this
		// callback for a non-numeric version.
		if (cls.getSimpleName().equals(
				DLiveVoiceKeyWords.class.getSimpleName())) {
			DLiveVoiceKeyWords words = (DLiveVoiceKeyWords) obj;
			VoiceUtil.saveLivekeywords(Integer.parseInt(words.getVersion()),
					words.getKeyWordsStr());
		}
		if (cls.getSimpleName()
				.equals(DVodVoiceKeyWords.class.getSimpleName())) {
			DVodVoiceKeyWords words = (DVodVoiceKeyWords) obj;
			VoiceUtil.saveVodkeywords(Integer.parseInt(words.getVersion()),
					words.getKeyWordsStr());
		}
		// Removing the pending message first means the refresh spinner stops 1000 ms after the
		// latest completion, not the first one.
		mHandler.removeMessages(CommonMsgCode.MSG_SWIPE_REFRESH);
		mHandler.sendEmptyMessageDelayed(CommonMsgCode.MSG_SWIPE_REFRESH,
				1000);
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what,
			String status, String msg) {
		if (cls.getSimpleName().equals(DVodVoiceKeyWords.class.getSimpleName())) {
			if ("-1".equals(status)) {
			}
		}
		if (cls.getSimpleName()
				.equals(DLiveVoiceKeyWords.class.getSimpleName())) {
			if ("-1".equals(status)) {
			}
		}
		// An error still marks the matching flag ready, so the screen builds with whatever data it
		// has. Errors for other classes leave the flags unchanged.
		if (DWelcomeListByHot.class.getName().equals(cls.getName())) {
			isHotVodReady = true;
			onDataReady();

		} else if (DWelcomeList.class.getName().equals(cls.getName())) {
			isTopVodReady = true;
			onDataReady();

		} else if (DGetWelcomeListInfos.class.getName().equals(cls.getName())) {
			isTopVodReady = true;
			onDataReady();

		} else if (DGetAdvertisementsInfos.class.getName().equals(cls.getName())) {
			isAdReady = true;
			onDataReady();
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}

	@Override
	public void onSkinChanged(Context context) {
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		// The colour comes from SkinManager's context resources; the adapter is notified so its
		// rows redraw in the new skin.
		mLl.setBackgroundColor(SkinManager.getManager().getContext()
				.getResources().getColor(R.color.bgcolor_1));
		if (mHomeListAdapter != null) {
			mHomeListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 播放回看
	 */
	private void startPlayBack(BeanEPGInfoList beanEPGInfoList) {
		// Caches the programme and channel, then starts looking-back play from the programme start
		// converted to milliseconds. It launches the configured live-play action and finishes this
		// screen.
		DataManager.getInstance().setCacheData(beanEPGInfoList);
		DataManager.getInstance().setCacheData(remindChannel);
		PlayDTO.getInstance().initLookingBackPlay(
				beanEPGInfoList,
				PlayDTO.PLAYBACK_TYPE_QUE,
				DateUtil.getTimeFromDateString(beanEPGInfoList.getStartTime(),
						"yyyyMMddHHmmss"), PlayDTO.getInstance().getBitrate());
		PlayDTO.getInstance().setDestorySurface(true);
		Intent intent = new Intent(ConfigBuilder.builder(AppConfig.VERSION)
				.getLivePlayIntentAction());
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started through the
		// application context, not an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("from", "home");
		LibAppApplication.getInstance().startActivity(intent);
		finish();
	}

	/**
	 * 播放直播时移
	 */
	private void startTimeShift(BeanEPGInfoList beanEPGInfoList) {
		// Prepares live and time-shift state for the channel, then computes how far the programme
		// start lies behind server time.
		PlayDTO.getInstance().initLivePlay(remindChannel);
		PlayDTO.getInstance().initTimeShift(remindChannel);
		PlayDTO.getInstance().setDestorySurface(true);
		DataManager.getInstance().setCacheData(beanEPGInfoList);
		DataManager.getInstance().setCacheData(remindChannel);
		PlayDTO.getInstance().setEnterWay(PlayDTO.ENTER_WAY_REMIND);
		PlayDTO.getInstance().setShift(true);
		PlayDTO.getInstance().setAbsoluteTime(beanEPGInfoList.getStartTime());
		long starttime = DateUtil.getTimeFromDateString(
				beanEPGInfoList.getStartTime(), "yyyyMMddHHmmss");
		long currenttime = DateUtil.getServerTime();
		// Example: a start 600000 ms behind server time gives 600 seconds, and the offset becomes
		// (getTimeShiftLength() - 600) * 1000 ms.
		int offsetSeconds = (int) (currenttime - starttime) / 1000;
		PlayDTO.getInstance().calculateTimeshiftUrlForCDN(offsetSeconds);
		PlayDTO.getInstance().setOffset(
				(DateUtil.getTimeShiftLength() - offsetSeconds) * 1000);

		Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
		intent.putExtra("from", "home");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppApplication.getInstance().startActivity(intent);
		finish();
	}

	private void startLive() {
		// Caches the channel and starts live play with no programme or offset, then finishes this
		// screen.
		DataManager.getInstance().setCacheData(remindChannel);
		PlayDTO.getInstance().initLivePlay(remindChannel);
		Intent intent = new Intent("com.torsazo.sanping.phone.LIVEPLAYERSD");
		intent.putExtra("from", "home");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppApplication.getInstance().startActivity(intent);
		finish();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Ends the refresh spinner and hides the refresh label.
		if (msg.what == CommonMsgCode.MSG_SWIPE_REFRESH) {
			if (mSwipeRefreshLayout != null) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
			if (mTvRefresh != null) {
				mTvRefresh.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 通过接口获取热门直播频道（使用开源http框架）
	 */
	private void getHotChannels(String url) {
		// flag records whether onSuccess ran. onFinish follows either success or failure: without
		// a success it stores an empty list, then marks hot channels ready so onDataReady is not
		// held up.
		client.get(url, new TextHttpResponseHandler() {
				boolean flag=false;
			@Override
			public void onFinish() {
				
				super.onFinish();
				Log.d(TAG, "Http.get.onFinish, flag = "+flag);
				if(!flag){
					hotLiveChannels = new ArrayList<>();
				}
				isHotChannelReady = true;
				onDataReady();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d(TAG,"Http.get.onFailure, responseString = "+responseString);
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				super.onSuccess(arg0, arg1, arg2);
				Log.d(TAG, "Http.get.onSuccess, ret = " + new String(arg2));
				hotLiveChannels = parseHotLiveChannels(new String(arg2));
				flag=true;
			}

		});
	}

	/**
	 * 解析热门直播频道数据
	 */
	private List<BeanHotChannel> parseHotLiveChannels(String dataJson) {
		// Reads the root "categorys" array; each category becomes a BeanHotChannel with its
		// "channels" items. Any exception, including a missing array, returns the categories built
		// so far; for example, if the third category has no channels, the first two are returned.
		List<BeanHotChannel> list = new ArrayList<>();

		try {
			JSONObject root = new JSONObject(dataJson);
			JSONArray categories = root.optJSONArray("categorys");
			for (int index = 0; index < categories.length(); index++) {

				BeanHotChannel botBean = new BeanHotChannel();
				JSONObject objCategory = categories.getJSONObject(index);

				botBean.categoryId = objCategory.optString("categoryId");
				botBean.categoryName = objCategory.optString("categoryName");
				botBean.jumpUrl = objCategory.optString("jumpUrl");
				JSONArray channels = objCategory.optJSONArray("channels");
				List<BeanHotChannelItem> listItem = new ArrayList<>();
				for (int j = 0; j < channels.length(); j++) {
					BeanHotChannelItem item = new BeanHotChannelItem();
					JSONObject objChannel = channels.getJSONObject(j);
					item.channelId = objChannel.optString("channelId");
					item.channelName = objChannel.optString("channelName");
					item.imageUrl = objChannel.optString("imageUrl");
					item.jumpUrl = objChannel.optString("jumpUrl");
					listItem.add(item);
				}
				botBean.listChannels = listItem;
				list.add(botBean);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

}
