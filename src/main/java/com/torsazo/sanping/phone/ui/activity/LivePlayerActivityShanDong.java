/*
 * Runs the live-TV player screen. It reads the selected channel and the PlayDTO state, builds a
 * video view, and gates playback through a DRM check whose listener callback sets the stream URL.
 * Player callbacks, broadcast intents, the speed timer and sensor events all go through
 * handleMessage on mHandler, which reloads programs, starts recordings, ends previews and toggles
 * orientation. Below the player in portrait, a paged EPG list, a star rating, a favorite toggle
 * and share actions fill the layout. Recording moves the player onto a local HLS server and locks
 * rotation and seeking until the recording stops, and view-time statistics are posted on pause and
 * on every program switch.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.torsazo.hlsdownloader.localserver.LocalServer;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.activity.DlgGotoBuy;
import com.torsazo.ivideo.activity.VodPlayerActivity;
import com.torsazo.ivideo.baseframe.msg.CommonMsgCode;
import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PlayStatisticUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DGetAdvertisementsInfos;
import com.torsazo.ivideo.datacore.datastructure.DGetRating;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DSetRating;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.SDGetNetWorkType;
import com.torsazo.ivideo.dialog.DialogVideoAds;
import com.torsazo.ivideo.dialog.LoginDialogForPad;
import com.torsazo.ivideo.drm.Drm;
import com.torsazo.ivideo.drm.drminterface.IDrm;
import com.torsazo.ivideo.widget.CustomAlertDialog;
import com.torsazo.ivideo.widget.CustomPlayerTipDialog;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.SumaPlayerController;
import com.torsazo.ivideo.widget.ViewPageItem;
import com.torsazo.ivideo.widget.ViewPagers;
import com.torsazo.mediaplayer.CompatibilityUtil;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.mediaplayer.SysVideoView;
import com.torsazo.mediaplayer.vlc.VLCVideoView;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.Commom;
import com.torsazo.sanping.phone.liverecord2.IStartPlay;
import com.torsazo.sanping.phone.liverecord2.LiveRecord2Manager;
import com.torsazo.sanping.phone.ui.adpter.EPGListAdapter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMusic;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.ShareScreen;
import org.json.JSONObject;

/**
 * Live player activity.
 * 
 * @category 直播播放
 */
@SuppressLint("NewApi")
public class LivePlayerActivityShanDong extends AbsBaseActvity
		implements OnDataManagerListener, View.OnClickListener, ViewPagers.OnViewPagersChangeListener,
		SensorEventListener {

	private static final String Tag = "LivePlayerActivityShanDong";

	/**
	 * Set to the newest instance in onCreate and never cleared in this class.
	 */
	public static Activity mLiveActivity = null;
	/**
	 * Shared recording flag. It is set when a record request starts and cleared on stop, on pause
	 * and by the back button. While it is true, sensor rotation, the screen-lock button and the
	 * full-screen button do nothing.
	 */
	public static boolean mIsRecording = false;
	public static boolean isToRe = false;

	/**
	 * All message codes, private and public, are handled in handleMessage. The public ones are
	 * also reachable from outside the class.
	 */
	private static final int MSG_SENSOR_CHANGE_SCREEN_ORIENTATION = 0x1239;
	private static final int MSG_CHECK_PREVIEW = 0x1245;
	public static final int MSG_NETWORK = 0x5558;
	public static final int MSG_PREPARE = 0x5559;
	public static final int MSG_RESETURL = 0x555A;
	public static final int MSG_GOTO_RECORD = 0x555B;
	public static final int MSG_START_TO_RECORD = 0x555C;

	/**
	 * These are the three player back ends. mPlayerType decides which one createPlayer builds and
	 * which one the DRM listener hands a URL.
	 */
	private SumaVideoView mVideoView;
	private SysVideoView mSysVideoView;
	private VLCVideoView mVlcVideoView;

	// 是否是离开了播放的Activity
	private boolean isBackPress = false;
	/**
	 * Created on the first unexplained completion of the Suma player and reused after that, so
	 * repeated completions never stack dialogs.
	 */
	private CustomAlertDialog mCompleteHint;

	/**
	 * Set by every DRM callback that hands over a URL. onResume resumes the current view only when
	 * this is true.
	 */
	private boolean hasRight = false;
	private Activity mContext;
	private SumaPlayerController mPlayerController;
	private RelativeLayout mFlPlayer, mRlController;
	private ImageView mImgFull, mImgLock, mImgLockScreen;
	private ImageButton mBtnPlay;

	private SeekBar mBatteryBar;
	private TextView mTvBattery;

	private ViewPagers mViewPagers;
	private LinearLayout mEpgContainer, mRankContainer, mLlRecord;
	private TextView mTvRating, mTvFav, mTvShare, mTvRank, mTvRecord;
	private ImageView mImgScore1, mImgScore2, mImgScore3, mImgScore4, mImgScore5, mImgRecord;
	private ImageView[] mScoreImg;

	private int mWidthPixels;
	private int mHeightPixels;

	/**
	 * Cleared in onPause before record() runs, so record() keeps positive pause positions.
	 */
	private boolean isNewProgram = true; // 标识播放新节目
	/**
	 * Set by MSG_PLAYER_ALREADY_CHANGE and cleared in onPrepared. While it is true, a completion
	 * event is ignored instead of advancing to the next URL or showing the end dialog.
	 */
	private boolean isAlradyChanged = false;

	/**
	 * Marks that an ad dialog has been shown for this load. isPlayingVideoAds returns false while
	 * it is set, and MSG_PLAYER_ALLOW_AD clears it.
	 */
	private boolean isAdvshowed = false;

	/**
	 * Statistic-wrapped live URL from the last DRM grant. The back button replays it after
	 * stopping a recording.
	 */
	private String mLiveUrl;
	private BeanChannelInfoList mBeanChannelInfoList;
	/**
	 * Page index of today in the EPG pager. Pages 0 to 6 are the seven previous days and later
	 * pages are future days, so a day offset d maps to page 7 + d.
	 */
	private final int currentIndex = 7;
	/**
	 * EPG lists keyed by page index as a string, for example "6" for yesterday. A page with no
	 * entry is fetched when it is selected.
	 */
	private HashMap<String, List<BeanEPGInfoList>> epgMap = new HashMap<String, List<BeanEPGInfoList>>();
	List<ViewPageItem> pages = new ArrayList<ViewPageItem>();

	/**
	 * Server time taken when the activity object is built. Every EPG page date and day offset is
	 * computed against it, so it stays fixed for the life of the activity.
	 */
	private Long currentTime = DateUtil.getServerTime();
	/**
	 * Holds one slot per page, null until that day's EPG arrives. saveEPG treats a non-null slot
	 * as an already filled day and drops the duplicate response.
	 */
	private List<EPGListAdapter> epgListAdapters = new ArrayList<EPGListAdapter>();
	private List<ListView> mListViews = new ArrayList<ListView>();
	private CustomPlayerTipDialog dlag;
	private boolean mIsLockScreen = false;
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	private boolean mIsScoreSetted = false;

	/**
	 * Preview flags and preview length in seconds, set by the DRM listener. onPreviewStart
	 * schedules MSG_CHECK_PREVIEW from them, and checkDrm resets them.
	 */
	private boolean isPreview = false;
	private boolean isLoginPreview = false;
	private int previewDuration = 0;

	/**
	 * Copied from checkDrm's argument. When true, the DRM grant starts a recording instead of
	 * playback.
	 */
	private boolean mIsDownload = false;

	private DialogVideoAds mDialogVideoAds;
	/**
	 * 0 selects the Suma view, 1 the system view and 2 the VLC view. The value drives
	 * createPlayer, initControlBar, record and the resize code.
	 */
	private int mPlayerType = 0;
	/**
	 * Player index per content kind. initPlayer reads it with key 1 for live, 3 for look-back and
	 * 4 for time-shift.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Integer> playTypeMap = new HashMap<Integer, Integer>();

	/**
	 * Handles the buy dialog. Buying stores the goods on the application, opens the business
	 * screen on its shop-car page and closes the player. Cancelling only closes the player.
	 */
	private DlgGotoBuy.OnGotoBuyListener mListener = new DlgGotoBuy.OnGotoBuyListener() {
		@Override
		public void onGotoBuy(ArrayList<SBeanGoods> goodsList) {
			Intent intent = new Intent("com.torsazo.sanping.phone.BUSINESS");
			intent.putExtra("goto", "shopcar");
			LibAppApplication.setAddCartList(goodsList);
			startActivity(intent);
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}

	};
	/**
	 * Built lazily by the first paid-preview or pay-request callback and reused after that.
	 */
	private DlgGotoBuy mDlgGotoBuy;

	public LivePlayerActivityShanDong() {

	}

	/**
	 * Resets the shared recording flag, builds the screen through init and wires the top back
	 * button. The statistics report URL is read last from DConfig and stays null when no config is
	 * cached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		mIsRecording = false;
		Log.i(Tag, "onCreate - " + getTime());

		mLiveActivity = this;
		mContext = this;
		isNewProgram = true;

		init();

		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stopping a recording here also shuts the local server and points the Suma view
				// back at the saved live URL. The controls are restored before the screen shrinks
				// or closes.
				if(mIsRecording){
					LiveRecord2Manager.getInstance().stopRecord();
					LocalServer.stopLocalServer();
					mVideoView.setVideoURI(mLiveUrl);
					mImgRecord.setImageResource(R.drawable.player_record_1);
					mTvRecord.setText("录制");
					findViewById(R.id.tv_recording).setVisibility(View.GONE);
					findViewById(R.id.ll_recording).setVisibility(View.GONE);
					findViewById(R.id.seekBar1).setEnabled(true);
					findViewById(R.id.seekBarSound).setEnabled(true);
					SumaPlayerController.mIsRecording = false;
					mIsRecording = !mIsRecording;
				}
				// In full screen this button only returns to the small layout. isUserChange keeps
				// the sensor from rotating straight back.
				if(isFullPlayer){
					isUserChange = true;
					changedSmallScreenPlay();
				}else{
					try {
						// The cached top action is cleared before the players stop. The Suma and
						// VLC views are stopped only once, guarded by isStoppedSumaPlayer, and the
						// surface is flagged for destruction because the activity is leaving.
						DataManager.getInstance().setCacheData("top", null);
						stopSysVideoView();

						if (!isStoppedSumaPlayer) {
							stopSumaVideoView();
							stopVlcVideoView();
							PlayDTO.getInstance().setDestorySurface(true);
						}
						if (mPlayerController != null) {
							mPlayerController.stopUpdateSeekbar();
						}
						// back() sets isBackPress as well, which keeps onPause from pausing the
						// controller and from keeping the surface.
						back();
						isBackPress = true;
						DataManager.getInstance().setCacheData("onFooterClick", "true");
					} catch (Exception e) {
						// A failure while stopping still closes the screen.
						finish();
						e.printStackTrace();
					}					
				}
				
			}
		});

		// firstLoad lets onResume reset the IgnoreAd cache flag only on the first resume.
		firstLoad = true;
		isAdvshowed = false;

		// 获取到上报信息的地址
		DConfig dConfig = DataManager.getInstance().getData(DConfig.class);
		if (dConfig != null) {
			ubaReceiveUrl = dConfig.getUbaReceiveUrl();
		}

	}

	/**
	 * Order matters here. The layout and the channel from initData must exist before the EPG
	 * views, the pages and the skin read them.
	 */
	private void init() {
		clearCache();
		initWindow();
		initPlayerType();
		initLayout();
		initData();

		initSensor();
		// Seeds the traffic baseline. The first timer tick, one second later, measures a
		// one-second window, and every later tick covers two seconds.
		lastTotalRxBytes = getTotalRxBytes();
		lastTimeStamp = System.currentTimeMillis();
		mSpeedTimer = new Timer();
		// The task runs on the timer's own thread. showNetSpeed posts MSG_NETWORK so the label is
		// updated on the main thread.
		mSpeedTimer.schedule(task, 1000, 2000); // 1s后启动任务，每2s执行一次

		initEpgView();
		initPage();
		initEpgData();

		setSkin();

		mLlRecord = (LinearLayout) findViewById(R.id.ll_live_record);
		mImgRecord = (ImageView) findViewById(R.id.img_live_record);
		mTvRecord = (TextView) findViewById(R.id.tv_record);
		mLlRecord.setOnClickListener(this);

		mTvBattery = (TextView) findViewById(R.id.tv_power);
		mBatteryBar = (SeekBar)findViewById(R.id.seek_power);
	}

	/**
	 * Finishes any open VOD player screen and clears its static handle, so it does not stay behind
	 * this one.
	 */
	private void clearCache() {
		if (VodPlayerActivity.mVodActivity != null) {
			VodPlayerActivity.mVodActivity.finish();
			VodPlayerActivity.mVodActivity = null;
		}
	}

	/**
	 * Keeps the screen on during playback, sets the layout and records the screen size.
	 * StrictMode.permitAll on API 10 and above removes thread-policy penalties for work on the
	 * main thread. The width comes from the display metrics and the height from
	 * getScreentRealHeight. Both are used later for the one-third-height portrait player and
	 * swapped for landscape.
	 */
	private void initWindow() {
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view_shandong);
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
					.build();
			StrictMode.setThreadPolicy(policy);
		}
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		mWidthPixels = outMetrics.widthPixels;
		mHeightPixels = getScreentRealHeight();

	}

	/**
	 * The pull, push and battery receivers are registered on every resume and unregistered in
	 * onPause. The share receiver is registered once, tracked by mShareRegistered, and released
	 * only in onDestroy, so it also fires while the screen is paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.i(Tag, "onResume - " + getTime());


		IntentFilter filter = new IntentFilter();	
		filter.addAction(PULL_ACTION);
		registerReceiver(mPullReceiver, filter);
		IntentFilter sharefilter = new IntentFilter();	
		sharefilter.addAction(SHARE_ACTION);
		if (!mShareRegistered) {
			registerReceiver(mShareReceiver, sharefilter);
			mShareRegistered = true;
		}
		IntentFilter pushfilter = new IntentFilter();	
		pushfilter.addAction(PUSH_ACTION);
		registerReceiver(mPushReceiver, pushfilter);
		
		IntentFilter batteryFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
		registerReceiver(mBatteryReceiver, batteryFilter);
		
		registerSensorListener();

		// If an ad was showing at pause, the ad dialog resumes and the player is not rebuilt. The
		// dialog was created with mHandler for its later messages.
		if (mDialogVideoAds != null && mDialogVideoAds.isShowing()) {
			mDialogVideoAds.show();
			isAdvshowed = true;
			mDialogVideoAds.onResume();
		} else {
			// Starts a new statistics window and rebuilds the player, which queues the DRM check.
			// initPlayer runs before the resume calls so the view exists.
			startTime = DateUtil.getServerTime();
			isStoppedSumaPlayer = false;
			initPlayer();

			if (firstLoad) {
				DataManager.getInstance().setCacheData("IgnoreAd", false); // 首次加载、提示。
			}

			firstLoad = false;

			// The resume call only runs when DRM granted a URL in an earlier cycle (hasRight).
			if (mPlayerType == 0) {
				if (mVideoView != null && hasRight) {
					mVideoView.resume();
				}
			} else if (mPlayerType == 1) {
				if (mSysVideoView != null && hasRight) {
					mSysVideoView.resume();
				}
			} else if (mPlayerType == 2) {
				if (mVlcVideoView != null && hasRight) {
					mVlcVideoView.resume();
				}
			}
			// Every resume returns to the portrait layout, whatever orientation was left at pause.
			changedSmallScreenPlay();

			// 获取网络状况
			getNetWorkStatus();
		}
	}

	/**
	 * Tears down in a fixed order. It stops any recording, posts statistics for the session, stops
	 * the controller timers, cancels the pending compatibility report and saves the play position.
	 * Only then does it stop the views and release the receivers and sensors.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(Tag, "onPause - " + getTime());
		// Pausing ends a recording outright; it does not restart when the screen returns.
		if(mIsRecording){
			LiveRecord2Manager.getInstance().stopRecord();
			LocalServer.stopLocalServer();
			mImgRecord.setImageResource(R.drawable.player_record_1);
			mTvRecord.setText("录制");
			mIsRecording = !mIsRecording;
			findViewById(R.id.tv_recording).setVisibility(View.GONE);
			findViewById(R.id.seekBar1).setEnabled(true);
			findViewById(R.id.seekBarSound).setEnabled(true);
			SumaPlayerController.mIsRecording = false;
			findViewById(R.id.ll_recording).setVisibility(View.GONE);
		}
		Log.i(Tag, "starting DataCollection");
		if (!StringUtil.isEmpty(ubaReceiveUrl)) {
			excuteDataCollection();
		} else {
			Log.i(Tag, "No ubaReceiveUrl");
		}

		if (mPlayerController != null) {
			mPlayerController.stopSeeking();
			mPlayerController.stopUpdateSeekbar();
		}
		// Drops the delayed compatibility upload, so a session shorter than ten seconds is not
		// reported after leaving.
		mHandler.removeMessages(CompatibilityUtil.COMP_MSG_SAVE);
		// Because isNewProgram is cleared first, record() below always runs and keeps positive
		// positions.
		isNewProgram = false;

		Log.e(Tag, "onPause - " + getTime());
		if (!isNewProgram) {
			record();
		}
		
		if (mVideoView != null && mVideoView.isPlaying())
			mVideoView.pause();
		if (mVlcVideoView != null && mVlcVideoView.isPlaying())
			mVlcVideoView.pause();

		if (!isStoppedSumaPlayer) {
			stopSumaVideoView();
			stopVlcVideoView();
			PlayDTO.getInstance().setDestorySurface(true);
		}

		if (mSysVideoView != null && mSysVideoView.isPlaying()) {
			mSysVideoView.pause();
			mSysVideoView.stop();
			mSysVideoView.removeVideoView();
		}

		// When the screen is only covered, not left, the controller is paused and the surface flag
		// is set to false. A back exit skips this step.
		if (!isBackPress) {
			if (mPlayerController != null) {
				mPlayerController.pause();
			}
			PlayDTO.getInstance().setDestorySurface(false);
		}

		unregisterSensorListener();

		// These three receivers are registered in onResume, so the pairs balance. The share
		// receiver is left for onDestroy.
		unregisterReceiver(mPullReceiver);
		unregisterReceiver(mPushReceiver);
		unregisterReceiver(mBatteryReceiver);
		
		if (mDialogVideoAds != null && mDialogVideoAds.isShowing()) {
			mDialogVideoAds.onPause();
			isAdvshowed = true;
		}
	}

	/**
	 * Releases the once-only share receiver and the speed timer, then stops the controller and
	 * every player not already stopped. Finally it drops all queued and delayed handler messages,
	 * so a pending preview check or upload cannot run after destruction.
	 */
	@Override
	protected void onDestroy() {
		SumaPlayerController.mIsRecording = false;
		//取消视频分享的注册监听
		if (mShareRegistered) {
			unregisterReceiver(mShareReceiver);
			mShareRegistered = false;
		}
		if (mSpeedTimer != null) {
			mSpeedTimer.cancel();
		}
		Log.d(Tag, "onDestroy - " + System.currentTimeMillis());
		super.onDestroy();

		if (mPlayerController != null) {
			mPlayerController.stopUpdateSeekbar();
			mPlayerController.unregisterDataManagerListener();
		}
		try {
			if (!isStoppedSumaPlayer) {
				stopSumaVideoView();
				stopVlcVideoView();
				PlayDTO.getInstance().setDestorySurface(true);
			}
			stopSysVideoView();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Volume keys go to the controller's own sound step of -1 or +1 and bypass super. Every other
	 * key goes to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retFlag = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (mPlayerController != null) {
				mPlayerController.onSoundChange(-1);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mPlayerController != null) {
				mPlayerController.onSoundChange(1);
			}
		} else {
			retFlag = super.onKeyDown(keyCode, event);
		}
		return retFlag;
	}

	/**
	 * In full screen, back first clears the controller lock and returns to portrait. Only a back
	 * press in portrait leaves the screen.
	 */
	@Override
	public void onBackPressed() {
		if(isFullPlayer){
			if (mPlayerController != null && mPlayerController.mIsLocked) {
				mPlayerController.mIsLocked = false;
				mImgLock.setImageResource(R.drawable.player_lock_1);
			}
			isUserChange = true;
			changedSmallScreenPlay();
		}else{
			back();			
		}
	}
	
	/**
	 * Answers a shared-viewing pull request. From, To and Id come from the intent, and the
	 * controller's current pull data is sent back. Nothing is sent when the controller or its data
	 * is missing.
	 */
	BroadcastReceiver mPullReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String from = intent.getStringExtra("From");
			String to = intent.getStringExtra("To");
			String id = intent.getStringExtra("Id");
			String retData = null ;
			if(mPlayerController != null)
				retData = mPlayerController.getPullResData();
			if(retData != null)
				doShareScreen(from,to,id,retData);
		}
	};
	
	/**
	 * Shows the loading bar and reloads the current PlayDTO program through
	 * MSG_PLAYER_SET_PROGRAM.
	 */
	BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
		}
	};
	
	/**
	 * 接收共看邀请广播，询问是否跳转
	 */
	BroadcastReceiver mPushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Builds the invitation text from the hint and the program name. OK reloads whatever
			// program PlayDTO now holds; Cancel only closes the dialog.
			String hintMsg = intent.getStringExtra("HINTMESSAGE");
			String ProgramName = intent.getStringExtra("PROGRAMNAME");
			hintMsg += "邀请您共同观看" + "《" + ProgramName + "》，" + "是否跳转？";
			final CustomAlertDialog alertDialog = new CustomAlertDialog(mContext, R.style.dialogCustom, hintMsg);
			alertDialog.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
				@Override
				public void onOkClick() {
					mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
					alertDialog.dismiss();
				}
				@Override
				public void onCancelClick() {
					alertDialog.dismiss();
				}
			});
			alertDialog.show();
		}
		
	};
	

	/**
	 * Action strings for the three shared-viewing broadcasts registered in onResume.
	 */
	private static String PULL_ACTION           = "PullBroadcastAction";
	private static String SHARE_ACTION           = "ShareBroadcastAction";
	private boolean mShareRegistered = false;
	private static String PUSH_ACTION           = "PushBroadcastAction";
	/**
	 * 共看拉取数据
	 */
	private void doShareScreen(final String from,final String to,final String id,final String b64Data) {
		// Sends the reply as a GET ShareScreen IQ that echoes the request's packet id, from and
		// to, carrying the base64 data. It runs on a background task because sending over the XMPP
		// connection is network work.
		new BaseNetTask<Void, Void, Void>(){
			@Override
			protected Void doInBackground(Void... params) {
				ShareScreen shareScreen = new ShareScreen();
				shareScreen.setType(IQ.Type.GET);
				shareScreen.setFrom(from);
				shareScreen.setTo(to);
				shareScreen.setPacketID(id);
				shareScreen.setBase64String(b64Data);
				XMPPConnection mConnection = ConnectionUtils.getConnection();
				mConnection.sendPacket(shareScreen);
				return null;
			}
			
		}.executeTask();
	}
		
	public BeanChannelInfoList getmBeanChannelInfoList() {
		return mBeanChannelInfoList;
	}

	public void setmBeanChannelInfoList(BeanChannelInfoList mBeanChannelInfoList) {
		this.mBeanChannelInfoList = mBeanChannelInfoList;
	}

	/**
	 * Hides the landscape controller row and wires the full-screen and screen-lock buttons. Both
	 * buttons refuse to act while recording, so the layout cannot change under an active
	 * recording.
	 */
	private void initLayout() {
		mFlPlayer = (RelativeLayout) findViewById(R.id.flPlayer);
		mRlController = (RelativeLayout)findViewById(R.id.rl_controller);
		mRlController.setVisibility(View.GONE);
		mImgFull = (ImageView) findViewById(R.id.img_full);
		mImgFull.setVisibility(View.VISIBLE);
		mBtnPlay = (ImageButton) findViewById(R.id.Imgbtn_play);
		mBtnPlay.setVisibility(View.VISIBLE);
		mImgFull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mIsRecording){
					SanpingToast.show("正在录制中，请先停止录制");
				}else{
					// isUserChange marks a manual switch, so calculateOrientation does not undo it
					// until the device posture agrees.
					isUserChange = true;
					if(isFullPlayer){
						// 小屏播放
						changedSmallScreenPlay();
					}else{
						changedFullScreenPlay();
					}
				}
			}
		});
		findViewById(R.id.playerControllerFooter).setBackgroundResource( R.color.bgcolor_12);

		mImgLock = (ImageView) findViewById(R.id.img_lock);
		mImgLockScreen = (ImageView) findViewById(R.id.img_lock_screen);
		mImgLockScreen.setVisibility(View.VISIBLE);
		mImgLockScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mIsRecording){
					SanpingToast.show("正在录制中，请先停止录制");
				}else{
					// Screen lock only flips this flag and its icon. onSensorChanged reads the
					// flag to stop automatic rotation.
					mIsLockScreen = (!mIsLockScreen);
					if (mIsLockScreen) {
						mImgLockScreen.setImageResource(R.drawable.phone_play_button_lockscreen);
					} else {
						mImgLockScreen.setImageResource(R.drawable.phone_play_button_lockscreen_2);
					}
				}
			}

		});
	}

	/**
	 * Publishes the live-play intent action as the cached top entry and loads the selected channel
	 * from the cache. Without a channel, the screen shows a message and finishes. Otherwise the
	 * channel id is kept for change detection in MSG_PLAYER_SET_PROGRAM, and the content type,
	 * shift flag and channel id are copied for statistics.
	 */
	public void initData() {
		DataManager.getInstance().setCacheData("top",
				ConfigBuilder.builder(AppConfig.VERSION).getLivePlayIntentAction());
		mBeanChannelInfoList = (BeanChannelInfoList) DataManager.getInstance()
				.getCacheData(BeanChannelInfoList.class);
		if (mBeanChannelInfoList == null) {
			String temp = getString(R.string.playdto_no_channelinfo);
			Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
			back();
			if (PlayDTO.getInstance() == null) {
				temp = getString(R.string.playdto_no_programinfo);
				Toast.makeText(mContext, temp, Toast.LENGTH_SHORT).show();
			}
		} else {
			lastChannelId = mBeanChannelInfoList.getChannelID(); // 记录下之前的频道id,方便后续处理
			typeForUBA = PlayDTO.getInstance().getType();
			// The shift flag is refreshed only for type 1. For other types it keeps its previous
			// value, which excuteDataCollection does not read for them.
			if (typeForUBA == 1) {
				isShiftForUBA = PlayDTO.getInstance().isShift();
			}
			channelIDForUBA = mBeanChannelInfoList.getChannelID();
		}
	}

	/**
	 * Loads the compatibility map when it is empty, sets the player type and creates that view.
	 * createPlayer also queues the DRM check, so calling this starts the whole load chain.
	 */
	public void initPlayer() {
		if (playTypeMap.get(1) == null)
			initPlayerType();

		if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE) {
			if (PlayDTO.getInstance().isShift()) {
				mPlayerType = playTypeMap.get(4);
			} else {
				mPlayerType = playTypeMap.get(1);
			}
		} else if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK) {
			mPlayerType = playTypeMap.get(3);
		} else if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_SHIFT) {
			mPlayerType = playTypeMap.get(4);
		}
		// 固定使用Suma播放器
		mPlayerType = 0;
		createPlayer();
	}

	/**
	 * Replaces the map with the compatibility table from CompatibilityUtil.
	 */
	private void initPlayerType() {
		playTypeMap = CompatibilityUtil.getCompatibilityPlayers();
	}

	/**
	 * Builds the view for mPlayerType and then queues MSG_PLAYER_CHECK_DRM. The check runs after
	 * this call returns, once the handler reaches it, and it is queued even for an unknown type.
	 */
	private void createPlayer() {
		switch (mPlayerType) {
		case 0:
			createSumaVideoView();
			break;
		case 1:
			createSysVideoView();
			break;
		case 2:
			createVlcPlayer();
			break;
		default:
			break;
		}
		mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_CHECK_DRM);
	}

	/**
	 * Attaches the system player at full size inside mFlPlayer and wires its listeners. It then
	 * stops the Suma view so only one player holds the frame.
	 */
	private void createSysVideoView() {
		if (mSysVideoView == null) {
			mSysVideoView = SysVideoView.getInstance(getApplicationContext());
		}

		((TextView) findViewById(R.id.tvCodecTpye)).setText("系统");
		mSysVideoView.initPlayer();
		mSysVideoView.addSysVideoView(mFlPlayer,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
		// 播放发生错误
		mSysVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// A malformed-media error reloads the program. Any other error shows a message,
				// cancels the compatibility report, stops both views and leaves. Returning true
				// marks the error as handled.
				if (MediaPlayer.MEDIA_ERROR_MALFORMED == extra) {
					mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
				} else {
					Toast.makeText(mContext, getString(R.string.msg_media_error), Toast.LENGTH_SHORT)
							.show();
					mHandler.removeMessages(CompatibilityUtil.COMP_MSG_SAVE);
					stopSysVideoView();
					stopSumaVideoView();
					back();
				}

				return true;
			}
		});
		// 缓冲完毕，继续播放
		mSysVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer player) {
				Log.i("OnPreparedListener", "OnPreparedListener");

				Log.e(Tag, "program prepare time(SysVideoView):" + getTime());

				// The 100 ms MSG_PREPARE clears the black backdrop. Live content gets its control
				// bar at once; other content waits until getDurationThread sees a positive
				// duration.
				mHandler.sendEmptyMessageDelayed(MSG_PREPARE, 100);
				findViewById(R.id.llProgress).setVisibility(View.GONE);
				if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE) {
					mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_INIT_CONTROLBAR);
				} else {
					mHandler.postDelayed(getDurationThread, 1000);
				}
				// 播放器兼容性信息上报
				mHandler.sendEmptyMessageDelayed(CompatibilityUtil.COMP_MSG_SAVE, 10000);

				onPreviewStart();
			}

		});
		/**
		 * 播放完成
		 */
		mSysVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				Log.e(Tag,
						"program completion time(SysVideoView):" + getTime());
				Log.i("OnCompletionListener", "OnCompletionListener");
			}
		});

		stopSumaVideoView();
	}

	/**
	 * Stops a playing Suma view before reattaching it at full size to mFlPlayer. It shows the
	 * decoder mode, wires the callbacks and finally stops the system view.
	 */
	private void createSumaVideoView() {
		if (mVideoView != null && mVideoView.isPlaying()) {
			stopSumaVideoView();
		}
		if (mVideoView == null) {
			mVideoView = SumaVideoView.getInstance(getApplicationContext());
		}
		mVideoView.addSumaVideoView(mFlPlayer,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

		// The label shows H when the hard-decode preference is on and - otherwise.
		if (!PreferencesService.getBoolean("player.decode.hard。20160331")) {
			((TextView) findViewById(R.id.tvCodecTpye)).setText("-");
		} else {
			((TextView) findViewById(R.id.tvCodecTpye)).setText("H");
		}

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e(Tag, "program prepare time(VideoView):" + getTime());
				mHandler.sendEmptyMessageDelayed(MSG_PREPARE, 100);

				// After a look-back recording, playback resumes at the recorded length plus the
				// position where the recording began; for example, 40 and 5 give a seek to 45. The
				// seek is skipped when the sum is 10 or less or a recording is active.
				if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK
						&& (mRecDuration + mRecStartLeftTime) > 10
						&& !mIsRecording) {
					mVideoView.seekTo((int)(mRecDuration + mRecStartLeftTime));
				}
				// Clears the controller's pull and CDN-shift states. When a CDN shift was pending,
				// the footer seek bar is enabled again.
				SumaPlayerController.isPulling = false;
				if (SumaPlayerController.isDoingCDNShift) {
					SumaPlayerController.isDoingCDNShift = false;
					if (mPlayerController.mPlayerControllerFooter.mSeekBar != null) {
						mPlayerController.mPlayerControllerFooter.mSeekBar.setEnabled(true);
					}
				}
				findViewById(R.id.llProgress).setVisibility(View.GONE);
				// In handleMessage, MSG_PLAYER_INIT_CONTROLBAR falls through to
				// MSG_PLAYER_START_PLAY, so this one message both builds the controller and
				// resumes playback.
				mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_INIT_CONTROLBAR);
				isAlradyChanged = false;
				mHandler.sendEmptyMessageDelayed(CompatibilityUtil.COMP_MSG_SAVE, 10000);
				onPreviewStart();
			}

		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				Log.d(Tag, "program completion time(VideoView):" + getTime());
				Log.i(Tag, "SumaVideoView.onCompletion");
				// While a switch is under way, the end event is ignored. Otherwise a look-back
				// program whose info says isQueStyle for the current bitrate moves to the
				// non-empty URL from getNextUrl, starting at offset 0 with IgnoreAd set. Only when
				// no URL is left does the exit-or-retry dialog appear; it is built once and cannot
				// be cancelled.
				if (isAlradyChanged) {
					Log.i(Tag, "isAlradyChanged, no other operation.");
				} else {
					if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK
							&& PlayDTO.getInstance().getPlayBackInfo()
									.isQueStyle(PlayDTO.getInstance().getBitrate() + "")) {
						String palyUrl = PlayDTO
								.getInstance()
								.getPlayBackInfo()
								.getNextUrl(PlayDTO.getInstance().getPlayUrl() + "",
										PlayDTO.getInstance().getPlayUrl());
						if (!StringUtil.isEmpty(palyUrl)) {
							PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0);
							PlayDTO.getInstance().setPlayUrl(palyUrl);
							DataManager.getInstance().setCacheData("IgnoreAd", true);
							mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
							return;
						}
					}
					if (mCompleteHint == null) {
						mCompleteHint = new CustomAlertDialog(mContext, R.style.dialogCustom, "退出",
								"重试", "网络异常或播放结束");
						mCompleteHint.setCancelable(false);
						mCompleteHint.setCanceledOnTouchOutside(false);
						mCompleteHint
								.setOnClickListener(new CustomAlertDialog.CustomAlertDialogListener() {
									@Override
									public void onOkClick() {
										stopSumaVideoView();
										mCompleteHint.cancel();
										back();
									}

									@Override
									public void onCancelClick() {
										mPlayerController.tryPlayerAgain();
										mCompleteHint.cancel();
									}
								});

					}
					if (!mCompleteHint.isShowing()) {
						mCompleteHint.show();
					}
				}
			}
		});

		mVideoView.setOnFFHardCodecNotSupportListener(new com.torsazo.mediaplayer.MediaPlayer.OnFFHardCodecNotSupportListener() {
			@Override
			public void onHardCodecNotSupport() {
				// Announces the fall back to software decoding and resets the codec label to -.
				Toast.makeText(mContext, "检测到您的设备暂时不支持硬件解码，将使用软解引擎收看节目", Toast.LENGTH_LONG)
						.show();
				((TextView) findViewById(R.id.tvCodecTpye)).setText("-");
				Log.e(Tag, "检测到您的设备暂时不支持硬件解码，将使用软解引擎收看节目");

			}
		});

		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Error 18 shows the unsupported-media message and leaves. Error 0 is logged and
				// playback continues. Error -5 is returned as handled with no action. Any other
				// code first tries the next look-back URL and otherwise leaves, returning false.
				boolean callBackValue = true;
				if (18 == what) {
					Toast.makeText(mContext, getString(R.string.msg_media_notsurpport_error),
							Toast.LENGTH_SHORT).show();

					mHandler.removeMessages(CompatibilityUtil.COMP_MSG_SAVE);
					stopSumaVideoView();
					back();
					callBackValue = true;
				} else if (what == 0) {
					Log.i(Tag, "SERVER_NO_DATA raised, continue playing.");
					callBackValue = true;
				} else {
					Log.i(Tag, "mVideoView.onError, msg1 = " + what + ", msg2 = " + extra);
					if (what != -5) {
						if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK
								&& PlayDTO.getInstance().getPlayBackInfo()
										.isQueStyle(PlayDTO.getInstance().getBitrate() + "")) {
							String palyUrl = PlayDTO
									.getInstance()
									.getPlayBackInfo()
									.getNextUrl(PlayDTO.getInstance().getPlayUrl() + "",
											PlayDTO.getInstance().getPlayUrl());
							if (!StringUtil.isEmpty(palyUrl)) {
								PlayDTO.getInstance().getPlayBackInfo()
										.setSeekOffsetInCurrentUrl(0);
								PlayDTO.getInstance().setPlayUrl(palyUrl);
								DataManager.getInstance().setCacheData("IgnoreAd", true);
								mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
								return true;
							}
						}
						Toast.makeText(mContext, getString(R.string.msg_media_error),
								Toast.LENGTH_SHORT).show();
						mHandler.removeMessages(CompatibilityUtil.COMP_MSG_SAVE);
						stopSumaVideoView();
						back();
						callBackValue = false;
					}
				}
				return callBackValue;
			}
		});
		// Stops the system view so only the Suma view stays in the frame.
		stopSysVideoView();
	}

	/**
	 * Mirrors the Suma setup for the VLC view. A playing view is stopped, the existing view is
	 * reattached or a new one built, and the codec label and callbacks are set.
	 */
	private void createVlcPlayer() {

		if (mVlcVideoView != null && mVlcVideoView.isPlaying()) {
			stopVlcVideoView();
		}

		if (mVlcVideoView == null) {
			mVlcVideoView = new VLCVideoView(mContext);
		}

		mVlcVideoView.addVLCVideoView(mFlPlayer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		if (!PreferencesService.getBoolean("player.decode.hard。20160331")) {
			((TextView) findViewById(R.id.tvCodecTpye)).setText("-");
		} else {
			((TextView) findViewById(R.id.tvCodecTpye)).setText("H");
		}

		mVlcVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.e(Tag, "program prepare time(VideoView):" + getTime());
				mHandler.sendEmptyMessageDelayed(MSG_PREPARE, 100);

				SumaPlayerController.isPulling = false;
				if (SumaPlayerController.isDoingCDNShift) {
					SumaPlayerController.isDoingCDNShift = false;

					mPlayerController.mPlayerControllerFooter.mSeekBar.setEnabled(true);
				}
				findViewById(R.id.llProgress).setVisibility(View.GONE);
				mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_INIT_CONTROLBAR);
				isAlradyChanged = false;
				mHandler.sendEmptyMessageDelayed(CompatibilityUtil.COMP_MSG_SAVE, 10000);
				onPreviewStart();
			}

		});
		// Unlike the Suma view, VLC completion never shows a dialog. After the look-back next-URL
		// check, time-shifted live seeks again through the controller, and everything else retries
		// playback.
		mVlcVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				Log.d(Tag, "program completion time(VideoView):" + getTime());
				Log.i(Tag, "SumaVideoView.onCompletion");
				if (isAlradyChanged) {
					Log.i(Tag, "isAlradyChanged, no other operation.");
				} else {
					if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK
							&& PlayDTO.getInstance().getPlayBackInfo()
									.isQueStyle(PlayDTO.getInstance().getBitrate() + "")) {
						String palyUrl = PlayDTO
								.getInstance()
								.getPlayBackInfo()
								.getNextUrl(PlayDTO.getInstance().getPlayUrl() + "",
										PlayDTO.getInstance().getPlayUrl());
						if (!StringUtil.isEmpty(palyUrl)) {
							PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0);
							PlayDTO.getInstance().setPlayUrl(palyUrl);
							DataManager.getInstance().setCacheData("IgnoreAd", true);
							mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
							return;
						}
					}

					if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE
							&& PlayDTO.getInstance().isShift()) {
						mPlayerController.seekPlay();
					} else {
						mPlayerController.tryPlayerAgain();
					}
				}
			}
		});

		// Every error, whatever its code, first tries the next look-back URL. Otherwise it shows
		// the media error, leaves and returns false.
		mVlcVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				boolean callBackValue = true;

				if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK
						&& PlayDTO.getInstance().getPlayBackInfo()
								.isQueStyle(PlayDTO.getInstance().getBitrate() + "")) {
					String palyUrl = PlayDTO
							.getInstance()
							.getPlayBackInfo()
							.getNextUrl(PlayDTO.getInstance().getPlayUrl() + "",
									PlayDTO.getInstance().getPlayUrl());
					if (!StringUtil.isEmpty(palyUrl)) {
						PlayDTO.getInstance().getPlayBackInfo().setSeekOffsetInCurrentUrl(0);
						PlayDTO.getInstance().setPlayUrl(palyUrl);
						DataManager.getInstance().setCacheData("IgnoreAd", true);
						mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
						return true;
					}
				}

				Toast.makeText(mContext, getString(R.string.msg_media_error), Toast.LENGTH_SHORT)
						.show();
				mHandler.removeMessages(CompatibilityUtil.COMP_MSG_SAVE);
				stopVlcVideoView();
				back();
				callBackValue = false;
				return callBackValue;
			}
		});
	}

	/**
	 * 试看时，在试看时长结束后发送检查消息
	 */
	private void onPreviewStart() {
		// Called from each onPrepared. For example, a preview length of 60 posts MSG_CHECK_PREVIEW
		// 60000 ms later.
		if (isPreview || isLoginPreview) {
			mHandler.sendEmptyMessageDelayed(MSG_CHECK_PREVIEW, previewDuration * 1000);
		}
	}

	private void stopSysVideoView() {
		if (mSysVideoView != null) {
			// The view is paused, stopped and detached in that order, and a null view is skipped.
			mSysVideoView.pause();
			mSysVideoView.stop();
			mSysVideoView.removeVideoView();
		}
	}

	private void stopSumaVideoView() {
		// The flag is set even when no view exists, so later teardown paths skip a second stop
		// until a new URI clears it.
		isStoppedSumaPlayer = true;
		if (mVideoView != null) {
			mVideoView.pause();
			mVideoView.stop();
			mVideoView.removeVideoView();
		}
	}

	private void stopVlcVideoView() {

		// The VLC stop shares the Suma stop flag, so either stop satisfies the same guard.
		isStoppedSumaPlayer = true;
		if (mVlcVideoView != null) {
			mVlcVideoView.pause();
			mVlcVideoView.stop();
			mVlcVideoView.removeVideoView();
		}
	}

	/**
	 * True from onCreate until the first resume or the first ad selection.
	 */
	private boolean firstLoad;

	/**
	 * Starts a new authorization. It hides the record button, resets both preview modes and their
	 * pending check, builds a Drm for the current channel and URL, and runs the live DRM check.
	 * The result arrives through drmListener, and the download flag decides whether it starts
	 * playback or a recording. A failing check is only logged, leaving the loading bar shown.
	 */
	public void checkDrm(boolean download, String getPlayUrl) {
		mLlRecord.setVisibility(View.GONE);
		mIsDownload = download;
		isPreview = false;
		isLoginPreview = false;
		mHandler.removeMessages(MSG_CHECK_PREVIEW);
		Log.e(Tag, "entry checkDrm time:" + getTime());
		mDrm = new Drm(mBeanChannelInfoList.getChannelID(), LivePlayerActivityShanDong.this);
		Log.e(Tag, "getPlayUrl: " + getPlayUrl);
		mDrm.setUrl(getPlayUrl);
		mCheckDrm = mDrm.getDrmInterface();
		retryCount = 0;
		initProgressText();
		findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
		mDrm.onSetPlayListenr(drmListener);
		try {
			mCheckDrm.onCheckLiveDRM();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * Local wall-clock time in yyyyMMddHHmmss form, used only in log lines.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		Date curDate = new Date(System.currentTimeMillis());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		return formatter.format(curDate);
	}

	/**
	 * Picks the loading text by content type. For any other type, the text view keeps its previous
	 * text.
	 */
	private void initProgressText() {
		if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE) {
			if (PlayDTO.getInstance().isShift()) {
				((TextView) findViewById(R.id.textView1))
						.setText(getString(R.string.msg_video_loading_shift));
			} else {
				((TextView) findViewById(R.id.textView1))
						.setText(getString(R.string.msg_video_loading_live));
			}
		} else if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK) {
			((TextView) findViewById(R.id.textView1))
					.setText(getString(R.string.msg_video_loading_back));
		}
	}

	/**
	 * Central dispatcher on the main thread for timer ticks, player callbacks, receivers and DRM
	 * results.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SENSOR_CHANGE_SCREEN_ORIENTATION:
			// Drops other queued toggles, so a burst of sensor readings flips the layout once.
			mHandler.removeMessages(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
			if (isFullPlayer) {
				changedSmallScreenPlay();
			} else {
				changedFullScreenPlay();
			}
			break;
		// When a preview expires, a login-only preview sends the user to login and closes the
		// screen. A paid preview shows the buy dialog and pauses the player. Exceptions here are
		// ignored.
		case MSG_CHECK_PREVIEW:
			try {
				// 试看结束：未登录则跳转登录，否则提示购买
				if (isLoginPreview) {
					SanpingToast.show("请登录后再观看");
					Intent it = new Intent();
					it.setAction("com.torsazo.sanping.phone.login");
					mContext.startActivity(it);
					mContext.finish();
				} else if (isPreview) {
					mDlgGotoBuy.show();
					mPlayerController.playerPause();
				}

			} catch (Exception e) {
			}
			break;
		case CompatibilityUtil.COMP_MSG_SAVE:
			// 播放器兼容性信息上报
			CompatibilityUtil.uploadCompatibilityInfo(PlayDTO.getInstance().getType(), mPlayerType);
			break;
		// The text is built by showNetSpeed on the timer thread and applied here on the main
		// thread.
		case MSG_NETWORK:
			((TextView) findViewById(R.id.tvNetworkstatus)).setText((String) msg.obj);
			break;
		// 取消播放页面背景
		case MSG_PREPARE:
			((RelativeLayout) findViewById(R.id.rvPlayerController))
					.setBackgroundColor(Color.argb(0, 0, 0, 0));
			break;
		// 恢复播放页面背景
		case MSG_RESETURL:
			((RelativeLayout) findViewById(R.id.rvPlayerController))
					.setBackgroundColor(Color.argb(255, 0, 0, 0));
			((RelativeLayout) findViewById(R.id.rvPlayerController)).setVisibility(View.VISIBLE);
			break;
		// Reached when the user confirms the recording-finished dialog. It opens the buffer center
		// and closes the player.
		case MSG_GOTO_RECORD: {
			Intent in = new Intent(mContext, MyBufferCenterActivity.class);
			startActivity(in);
			finish();
		}break;
		// Starts the recorder with the download URL from the DRM grant. The poster is the
		// real-time image for plain live and the channel's default image otherwise, and the name
		// joins the channel name and the controller title with "__". The seek and volume bars stay
		// disabled until the recording stops.
		case MSG_START_TO_RECORD:{
			SanpingToast.showLong("开始录制");
			String m3u8Url = msg.getData().getString("downloadUrl");
			mBeanChannelInfoList.getRealImg();
			String imgUrl;
			if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE && !PlayDTO.getInstance().isShift()) {
				imgUrl = mBeanChannelInfoList.getRealImg();
			} else {
				imgUrl = mBeanChannelInfoList.getImageUrl().getDefaultUrl();
			}
			LiveRecord2Manager.getInstance().startRecord(m3u8Url, mOnStartPlay, mRecDate );
			String epgName = mPlayerController.mPlayerControllerHeader.mTvTitle.getText().toString();
			LiveRecord2Manager.getInstance().setNameAndPoster(mBeanChannelInfoList.getChannelName()+"__"+epgName, imgUrl);
			mImgRecord.setImageResource(R.drawable.player_record_2);
			mTvRecord.setText("停止");
			findViewById(R.id.tv_recording).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_recording).setVisibility(View.VISIBLE);
			findViewById(R.id.seekBar1).setEnabled(false);
			findViewById(R.id.seekBarSound).setEnabled(false);
			SumaPlayerController.mIsRecording = true;
		}break;
		// Reloads whatever PlayDTO now holds. Statistics are posted before startTime and the
		// channel fields are refreshed, so the report still describes the program being left. All
		// three views are stopped before a new one is made.
		case CommonMsgCode.MSG_PLAYER_SET_PROGRAM: {
			mHandler.sendEmptyMessage(MSG_RESETURL);
			if (!StringUtil.isEmpty(ubaReceiveUrl)) {
				excuteDataCollection();
			} else {
				Log.i(Tag, "No ubaReceiveUrl");
			}
			startTime = DateUtil.getServerTime();
			findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
			try {
				stopSumaVideoView();
				PlayDTO.getInstance().setDestorySurface(true);
				stopSysVideoView();
				stopVlcVideoView();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE
					|| PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK
					|| PlayDTO.getInstance().getType() == PlayDTO.TYPE_SHIFT) {
				BeanChannelInfoList temp = (BeanChannelInfoList) DataManager.getInstance()
						.getCacheData(BeanChannelInfoList.class);
				// A different channel rebuilds the EPG pager from scratch: adapters, pages and
				// cached days are cleared before the views, pages and data are built again.
				// initData runs first so the new channel is in place for them.
				if (lastChannelId != null && temp != null
						&& !lastChannelId.equals(temp.getChannelID())) { // 切换时原先的频道和新点击的频道不相同
					initData();
					epgListAdapters = new ArrayList<EPGListAdapter>();
					pages.clear();
					epgMap.clear();
					epgMap = new HashMap<String, List<BeanEPGInfoList>>();
					initEpgView();
					initPage();
					initEpgData();
					setSkin();
				}
				initData();
				initPlayer();
			} else if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_VOD) {
				Intent intent = new Intent(ConfigBuilder.builder(AppConfig.VERSION)
						.getVodPlayIntentAction());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", "live");
				LibAppApplication.getInstance().startActivity(intent);
				finish();
			}
		}break;
		// There is no break here, so after the controller is built, execution continues into
		// MSG_PLAYER_START_PLAY. During a recording the existing controller is kept and only
		// playback resumes.
		case CommonMsgCode.MSG_PLAYER_INIT_CONTROLBAR:
			if (!mIsRecording)
				initControlBar();
		case CommonMsgCode.MSG_PLAYER_START_PLAY:
			startPlay();
			break;
		case CommonMsgCode.MSG_PLAYER_INIT_PLAYER:
			initPlayer();
			break;
		case CommonMsgCode.MSG_PLAYER_CHECK_DRM:
			checkedVideo();
			break;
		case CommonMsgCode.MSG_PLAYER_INIT_DATA:
			initData();
			break;
		case CommonMsgCode.MSG_PLAYER_ALREADY_CHANGE:
			isAlradyChanged = true;
			break;
		// Lets the next isPlayingVideoAds call pick an ad again.
		case CommonMsgCode.MSG_PLAYER_ALLOW_AD:
			isAdvshowed = false;
			break;
		// Sets IgnoreVideoAds so the next check skips ads once, then runs the check again.
		case CommonMsgCode.MSG_CHECK_DRM:
			Log.d(Tag, "CommonMsgCode.MSG_CHECK_DRM");
			DataManager.getInstance().setCacheData("IgnoreVideoAds", true);
			checkedVideo();
			break;
		default:
			break;
		}

	}

	private IStartPlay mOnStartPlay = new IStartPlay() {

		@Override
		public void OnStartPlay(String subDir) {
			LocalServer.startLocalServer(LiveRecord2Manager.LIVE_RECORD_PATH);
			mVideoView.setVideoURI("http://127.0.0.1:1935/" +subDir +"/"+subDir+"_live.m3u8");
		}
	};

	// 初始化播放控制栏
	private void initControlBar() {
		// Replaces any old controller, after stopping its seek-bar updates, with one bound to the
		// active view and mHandler, and sets its right panel for the current layout. The title is
		// cleared so the thread below waits for the controller to fill it.
		SumaPlayerController.isShandong = true;
		SumaPlayerController.mIsSmallScreen = !isFullPlayer;
		if (mPlayerType == 0) {
			if (mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
				mPlayerController = null;
			}
			mPlayerController = new SumaPlayerController(LivePlayerActivityShanDong.this,
					mVideoView, mHandler);
		} else if (mPlayerType == 1) {
			if (mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
				mPlayerController = null;
			}
			mPlayerController = new SumaPlayerController(LivePlayerActivityShanDong.this,
					mSysVideoView, mHandler);
		} else if (mPlayerType == 2) {
			if (mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
				mPlayerController = null;
			}
			mPlayerController = new SumaPlayerController(LivePlayerActivityShanDong.this,
					mVlcVideoView, mHandler);
		}

		if(isFullPlayer){
			mPlayerController.setDisRight(true);
		}else{
			mPlayerController.setDisRight(false);
		}
		
		findViewById(R.id.llProgress).setVisibility(View.GONE);

		epgNameForUBA = null;
		mPlayerController.mPlayerControllerHeader.mTvTitle.setText("");

		// 等待标题加载后记录节目名称，供数据采集使用
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Polls the title every 100 ms until it is non-empty, then strips all whitespace;
				// for example, "Evening News" becomes "EveningNews". The result is the EPG name
				// that excuteDataCollection sends.
				while (StringUtil.isEmpty(epgNameForUBA)) {
					try {
						if (null == mPlayerController
								|| null == mPlayerController.mPlayerControllerHeader
								|| null == mPlayerController.mPlayerControllerHeader.mTvTitle) {

						} else {
							epgNameForUBA = mPlayerController.mPlayerControllerHeader.mTvTitle
									.getText().toString();
							Thread.sleep(100);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				String dest = "";
				Pattern p = Pattern.compile("\\s*|\t|\r|\n");
				Matcher m = p.matcher(epgNameForUBA);
				dest = m.replaceAll("");
				epgNameForUBA = dest;
				Log.i(Tag, "EPG Name: " + epgNameForUBA);
			}
		});
		thread.start();
	}

	private void startPlay() {

		if (mPlayerType == 0) {
			mPlayerController.playerResume();
		}
		mPlayerController.playerResume();
	}

	protected void pausePlay() {
		mPlayerController.pause();
	}

	/**
	 * 检测权限，播放
	 */
	private void checkedVideo() {
		// Shows an ad first when isPlayingVideoAds picks one. Otherwise it goes straight to the
		// DRM check with PlayDTO's play URL.
		if (isPlayingVideoAds()) {
			isAdvshowed = true;
			mDialogVideoAds.show();
		} else {
			try {
				checkDrm(false, PlayDTO.getInstance().getPlayUrl());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Decides whether an ad plays before the program. A true IgnoreVideoAds cache flag is consumed
	 * once and skips the ad, and an ad already shown also skips it. Otherwise guests and logged-in
	 * users each need their own preference equal to "0" and loaded ad data before getAdv picks
	 * one. Any exception counts as no ad.
	 */
	private boolean isPlayingVideoAds() {

		boolean isload = false;
		try {
			if (DataManager.getInstance().getCacheData("IgnoreVideoAds") != null
					&& (Boolean) DataManager.getInstance().getCacheData("IgnoreVideoAds")) {
				DataManager.getInstance().setCacheData("IgnoreVideoAds", false); // 重试和切换不提示。
				isload = false;
			} else if (isAdvshowed) {
				return false;
			} else {
				// 判断是不是游客
				if (getUserType() == 0) {
					String flg = PreferencesService.getString("freeuserAdsSecurity");
					if (TextUtils.isEmpty(flg) || !flg.equals("0"))
						isload = false;
					else {
						// 游客调广告
						if (null == DataManager.getInstance().getData(DGetAdvertisementsInfos.class)) {
							isload = false;
						} else {
							isload = getAdv();
						}
					}
				} else {
					String flg = PreferencesService.getString("logonAdsSecurity");
					if (TextUtils.isEmpty(flg) || !flg.equals("0"))
						isload = false;
					else {
						// 登录用户调广告
						if (null == DataManager.getInstance().getData(DGetAdvertisementsInfos.class)) {
							isload = false;
						} else {
							isload = getAdv();
						}
					}
				}
			}
		} catch (Exception e) {
			isload = false;
		}
		return isload;
	}

	/**
	 * Chooses the ad for this channel. With no configured list, a random entry of the ad data is
	 * used. Otherwise the configured string loses its first and last character and is split on
	 * commas, so ["12","34"] gives "12" and "34". One id is picked at random, its quotes are
	 * removed and it is matched by id, with a random ad as the fallback. Each pick sets IgnoreAd
	 * and ends firstLoad.
	 */
	private boolean getAdv() {
		boolean isload = false;

		List<BeanAdvertisementsInfos> mAdvertisementsInfosLoading = DataManager.getInstance()
				.getData(DGetAdvertisementsInfos.class).getAdvBean_6();

		if (StringUtil.isEmpty(mBeanChannelInfoList.getConfigedAds())) {
			if (mAdvertisementsInfosLoading.size() >= 1) {
				// Math.random() is below 1, so size times random, truncated, always lands between
				// 0 and size - 1; for example, size 3 and 0.7 give index 2.
				final int mAdLoadingIndex = (int) (mAdvertisementsInfosLoading.size() * Math
						.random());
				mDialogVideoAds = new DialogVideoAds(mContext, R.style.MyVideoDialog,
						mAdvertisementsInfosLoading.get(mAdLoadingIndex), mHandler);
				isload = true;
				DataManager.getInstance().setCacheData("IgnoreAd", true);
				firstLoad = false;
			}
		} else {
			String adIsd = mBeanChannelInfoList.getConfigedAds();
			adIsd = adIsd.substring(1, adIsd.length() - 1);
			String[] ids = adIsd.split(",");
			if (ids.length < 1)
				isload = false;
			else {
				int mAdLoadingIndex = (int) (ids.length * Math.random());
				String adId = ids[mAdLoadingIndex];
				if (StringUtil.isEmpty(adId)) {
					isload = false;
				} else {
					adId = adId.replaceAll("\"", "");
					for (int adj = 0; adj < mAdvertisementsInfosLoading.size(); adj++) {
						if (adId.equals(mAdvertisementsInfosLoading.get(adj).getId())) {
							mDialogVideoAds = new DialogVideoAds(mContext, R.style.MyVideoDialog,
									mAdvertisementsInfosLoading.get(adj), mHandler);
							isload = true;
							DataManager.getInstance().setCacheData("IgnoreAd", true);
							firstLoad = false;
							return isload;
						}
					}
					Log.d(Tag, "广告匹配失败，随机显示");
					if (mAdvertisementsInfosLoading.size() >= 1) {
						mAdLoadingIndex = (int) (mAdvertisementsInfosLoading.size() * Math
								.random());
						mDialogVideoAds = new DialogVideoAds(mContext, R.style.MyVideoDialog,
								mAdvertisementsInfosLoading.get(mAdLoadingIndex), mHandler);
						isload = true;
						DataManager.getInstance().setCacheData("IgnoreAd", true);
						firstLoad = false;

					}
				}
			}
		}

		return isload;
	}

	/**
	 * 获取用户类型
	 * 
	 * @return 用户类型 0：游客 1：注册用户
	 */
	private int getUserType() {
		// A guest is detected by the user name freeuser; any other name counts as registered.
		final String user = DataManager.getInstance().getUniversalVars().getUser();
		int userType = 1;
		if (user.equals("freeuser")) {
			userType = 0;
		}
		return userType;
	}

	/**
	 * Saves the resume point into PlayDTO as the view's position minus PlayDTO's offset, storing 0
	 * when that is not positive; for example, position 95000 with offset 5000 stores 90000. For
	 * the system view, only look-back is stored, plain live keeps 0 locally, and the view is also
	 * stopped here.
	 */
	private void record() {
		if (mPlayerType == 0) {

			if (mVideoView != null && mVideoView.isPlaying()) {
				mVideoView.pause();
				mPausePosition = mVideoView.getCurrentPosition() - PlayDTO.getInstance()
						.getOffset();
				if (mPausePosition > 0 && !isNewProgram) {
					PlayDTO.getInstance().setLastPlayTime(mPausePosition);
				} else {
					PlayDTO.getInstance().setLastPlayTime(0);
				}
			}
		} else if (mPlayerType == 1) {

			if (mSysVideoView != null && mSysVideoView.isPlaying()) {
				if (PlayDTO.TYPE_LIVE == PlayDTO.getInstance().getType()
						&& !PlayDTO.getInstance().isShift()) {
					mPausePosition = 0;
				} else if (PlayDTO.TYPE_LOOKING_BACK == PlayDTO.getInstance().getType()) {
					mPausePosition = mSysVideoView.getCurrentPosition() - PlayDTO
							.getInstance().getOffset();
					if(mPausePosition>0){
						PlayDTO.getInstance().setLastPlayTime(mPausePosition);
					}else
					{
						PlayDTO.getInstance().setLastPlayTime(0);
					}
				}

				mSysVideoView.pause();
				mSysVideoView.stop();
				mSysVideoView.removeVideoView();
			}

		} else if (mPlayerType == 2) {
			if (mVlcVideoView != null && mVlcVideoView.isPlaying()) {
				mVlcVideoView.pause();
				mPausePosition = mVlcVideoView.getCurrentPosition() - PlayDTO.getInstance()
						.getOffset();
				if (mPausePosition > 0 && !isNewProgram) {
					PlayDTO.getInstance().setLastPlayTime(mPausePosition);
				} else {
					PlayDTO.getInstance().setLastPlayTime(0);
				}
			}
		}
	}

	private int mPausePosition = 0;

	/**
	 * Marks a deliberate exit for onPause and sets the controller's isRightReady flag before
	 * finishing.
	 */
	private void back() {
		isBackPress = true;
		SumaPlayerController.isRightReady = true;
		finish();
	}

	/**
	 * True while the landscape full-screen layout is active.
	 */
	private boolean isFullPlayer = false;
	/**
	 * Set by both stop methods and cleared when a DRM callback or onResume hands the view a new
	 * start. Teardown paths read it to avoid stopping twice.
	 */
	boolean isStoppedSumaPlayer = false;

	/**
	 * 数据采集所需变量
	 */
	private boolean isShiftForUBA;
	/**
	 * Statistics fields, filled by initData and the title thread and read by excuteDataCollection.
	 * startTime marks the start of the current viewing window in server time.
	 */
	private int typeForUBA;
	private String channelIDForUBA;
	private String epgNameForUBA = null;
	private String ubaReceiveUrl;
	private long startTime;

	/**
	 * 获取到上报信息的地址并访问地址，记录信息
	 */
	private void excuteDataCollection() {
		// Maps the content type to the report code. Plain live (type 1, not shifted) reports 1,
		// type 3 reports 4, and everything else, shifted live included, reports 3.
		int type = typeForUBA;
		if (type == 1 && !isShiftForUBA) {
			type = 1;// 1即直播收看。
		} else if (type == 3) {
			type = 4;
		} else {
			type = 3;
		}

		String userId = User.getInstance().getUid();
		String location = DataManager.getInstance().getUniversalVars().getLocation();
		String platform = DataManager.getInstance().getUniversalVars().getType();
		String programid = "";
		String channelid = channelIDForUBA;
		long startTime = this.startTime;
		long endTime = DateUtil.getServerTime();
		Log.i(Tag, "model - " + android.os.Build.MODEL);
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(
				Context.TELEPHONY_SERVICE);
		Log.i(Tag, "DeviceId - " + tm.getDeviceId());

		// The query string appends raw values after ubaReceiveUrl, and the empty program id is
		// still sent as a key.
		StringBuilder httpBuilder = new StringBuilder();
		httpBuilder.append(ubaReceiveUrl);
		httpBuilder.append("?type=" + type);
		httpBuilder.append("&userid=" + userId);
		httpBuilder.append("&location=" + location);
		httpBuilder.append("&platform=" + platform);
		httpBuilder.append("&programid=" + programid);
		httpBuilder.append("&channelid=" + channelid);
		httpBuilder.append("&starttime=" + startTime);
		httpBuilder.append("&endtime=" + endTime);

		// Falls back to the channel name when the title thread has not yet produced an EPG name.
		if (StringUtil.isEmpty(epgNameForUBA)) {
			epgNameForUBA = getmBeanChannelInfoList().getChannelName();
		}

		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("epgName", epgNameForUBA));
		params.add(new BasicNameValuePair("model", android.os.Build.MODEL));
		params.add(new BasicNameValuePair("serialNumber", tm.getDeviceId()));

		final String httpStr = httpBuilder.toString();
		Log.i(Tag, "http str = " + httpStr);

		// The POST runs on a plain thread with 3-second connect and read timeouts. The outcome is
		// only logged, and the client's connection manager is shut down in every case.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = null;
				try {
					BasicHttpParams httpParams = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
					HttpConnectionParams.setSoTimeout(httpParams, 3000);
					httpClient = new DefaultHttpClient(httpParams);
					HttpPost httppost = new HttpPost(httpStr);
					httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

					HttpResponse response = httpClient.execute(httppost);
					if (response.getStatusLine().getStatusCode() == 200) { // 返回200为成功
						Log.i(Tag, "data collect success");
					} else {
						Log.i(Tag, "data collect fail");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (httpClient != null) {
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}).start();
	}

	/**
	 * 监测刷新网络速度
	 */
	private long lastTotalRxBytes = 0, lastTimeStamp = 0;
	private Timer mSpeedTimer;
	/**
	 * Runs showNetSpeed on the timer thread every two seconds after a one-second delay.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			showNetSpeed();
		}
	};

	/**
	 * Computes download speed as KB received per second since the last tick. For example, 2048 KB
	 * over 2000 ms gives 2048 * 1000 / 2000 = 1024, shown as "1024 kb/s". The baseline then moves
	 * to this sample.
	 */
	private void showNetSpeed() {
		long nowTotalRxBytes = getTotalRxBytes();
		long nowTimeStamp = System.currentTimeMillis();
		long speed = (nowTotalRxBytes - lastTotalRxBytes) * 1000 / (nowTimeStamp - lastTimeStamp);// 毫秒转换
		lastTimeStamp = nowTimeStamp;
		lastTotalRxBytes = nowTotalRxBytes;

		Message msg = mHandler.obtainMessage();
		msg.what = MSG_NETWORK;
		msg.obj = String.valueOf(speed) + " kb/s";
		mHandler.sendMessage(msg);// 更新界面
	}

	/**
	 * Reports the device-wide received total in KB (bytes / 1024), or 0 when per-app statistics
	 * are unsupported.
	 */
	private long getTotalRxBytes() {
		return TrafficStats.getUidRxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为KB
	}

	/**
	 * A package name containing .tab counts as the tablet build; any failure counts as the phone
	 * build.
	 */
	private boolean isPadVersion() {
		boolean isPadVersion = false;
		try {
			final String pkName = getPackageName();
			if (pkName != null) {
				if (pkName.contains(".tab")) {
					isPadVersion = true;
				}
			}
		} catch (Exception e) {
			Log.d("isPadVersion", "Failed, return false.");
		}
		return isPadVersion;
	}

	/**
	 * Switches to the portrait layout: the status bar shows, the EPG is visible and the controller
	 * row is hidden. The player frame and surface take the full width and one third of the height;
	 * for example, 1080 x 1920 gives 1080 x 640.
	 */
	protected void changedSmallScreenPlay() {
		showTitleBar(false);
		findViewById(R.id.ll_status).setVisibility(View.GONE);
		showVirtualKey(true);
		SumaPlayerController.mIsSmallScreen = true;
		mImgLock.setVisibility(View.GONE);
		mBtnPlay.setVisibility(View.VISIBLE);
		if (mPlayerController != null) {
			mPlayerController.setDisRight(false);
			mPlayerController.hideMore();
		}
		isFullPlayer = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		mRlController.setVisibility(View.GONE);
		mEpgContainer.setVisibility(View.VISIBLE);
		mFlPlayer.setLayoutParams(new LinearLayout.LayoutParams(mWidthPixels, mHeightPixels / 3));

		if (mPlayerType == 0) {
			mVideoView.getHolder().setFixedSize(mWidthPixels, mHeightPixels / 3);

		} else if (mPlayerType == 1) {

			((VideoView) findViewById(R.id.sys_video)).getHolder().setFixedSize(mWidthPixels,
					mHeightPixels / 3);
		} else if (mPlayerType == 2) {
			mVlcVideoView.setLayoutParams(new RelativeLayout.LayoutParams(mWidthPixels,
					mHeightPixels / 3));
		}
		mImgFull.setImageResource(R.drawable.player_fullscreen_1);

	}

	/**
	 * Switches to the landscape layout. Width and height are swapped for the frame and the
	 * surface, so 1080 x 1920 becomes 1920 x 1080. The EPG is hidden and the controller row and
	 * status strip are shown.
	 */
	protected void changedFullScreenPlay() {
		showTitleBar(true);
		findViewById(R.id.ll_status).setVisibility(View.VISIBLE);
		showVirtualKey(false);
		SumaPlayerController.mIsSmallScreen = false;
		mBtnPlay.setVisibility(View.GONE);
		if (mPlayerController != null) {
			mPlayerController.setDisRight(true);
		}
		isFullPlayer = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		mRlController.setVisibility(View.VISIBLE);
		mEpgContainer.setVisibility(View.GONE);
		mFlPlayer.setLayoutParams(new LinearLayout.LayoutParams(mHeightPixels, mWidthPixels));

		if (mPlayerType == 0) {
			mVideoView.getHolder().setFixedSize(mHeightPixels, mWidthPixels);

		} else if (mPlayerType == 1) {

			((VideoView) findViewById(R.id.sys_video)).getHolder().setFixedSize(mHeightPixels,
					mWidthPixels);
		} else if (mPlayerType == 2) {
			mVlcVideoView.setLayoutParams(new RelativeLayout.LayoutParams(mHeightPixels,
					mWidthPixels));
		}
		mImgFull.setImageResource(R.drawable.player_fullscreen_2);
		findViewById(R.id.rl_controller).isShown();
	}

	private boolean isUserChange = false;
	private Sensor accelerometer;
	private Sensor magnetic;
	private SensorManager mSensorManager;

	// 横竖屏切换start
	private void initSensor() {
		// Both the accelerometer and the magnetic sensor are needed because the rotation matrix
		// combines their readings.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	private void registerSensorListener() {
		// Registered on resume and removed on pause. The accelerometer uses the faster game rate.
		mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
	}

	private void unregisterSensorListener() {
		mSensorManager.unregisterListener(this);
	}

	/**
	 * Latest readings from each sensor, combined on every event.
	 */
	private float[] accelerometerValues = new float[3];
	private float[] magneticFieldValues = new float[3];

	// 计算方向
	private void calculateOrientation() {

		// Converts pitch and roll to degrees. A pitch over 45 degrees either way counts as upright
		// and asks for portrait when in full screen; otherwise a roll over 45 degrees counts as
		// sideways and asks for full screen when in portrait. After a manual switch
		// (isUserChange), requests are suppressed until the posture matches the chosen layout,
		// which then clears the flag. For example, tapping full screen while upright keeps full
		// screen until the phone is turned sideways.
		float[] values = new float[3];
		float[] R = new float[9];
		SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
		SensorManager.getOrientation(R, values);
		// 要经过一次数据格式的转换，转换为度
		values[0] = (float) Math.toDegrees(values[0]);
		values[1] = (float) Math.toDegrees(values[1]);
		values[2] = (float) Math.toDegrees(values[2]);
		// 判断横屏还是竖屏
		// 竖屏
		if (Math.abs(values[1]) > 45) {
			if (isUserChange) {
				if (isFullPlayer)
					return;
				else {
					isUserChange = false;
				}
			}

			if (isFullPlayer)
				mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
		} else if (Math.abs(values[2]) > 45) {
			if (isUserChange) {
				if (isFullPlayer) {
					isUserChange = false;
				} else
					return;
			}
			if (!isFullPlayer)
				mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
		}
	}

	/**
	 * Readings are ignored while the controller lock, the screen lock or a recording holds the
	 * layout, so the stored values are not updated until released.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		if ((mPlayerController == null || !mPlayerController.mIsLocked) && !mIsLockScreen && !mIsRecording) {
			// 注意这里，有2个type都需要传感器
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				accelerometerValues = event.values;
			}
			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				magneticFieldValues = event.values;
			}
			calculateOrientation();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	/** 频道介绍 **/
	private void initEpgView() {
		// The rank is shown with one decimal, so "4" becomes 4.0 and a null rank shows 0.0. The
		// five star views go into mScoreImg so setScore can fill them by count, and getScore asks
		// the server for the saved rating.
		mEpgContainer = (LinearLayout) findViewById(R.id.ll_epg);
		mTvRating = (TextView) findViewById(R.id.tvScore);
		mViewPagers = (ViewPagers) findViewById(R.id.viewPages);
		if (mBeanChannelInfoList != null) {
			double rank = Double.valueOf((mBeanChannelInfoList.getRank() == null ? "0"
					: mBeanChannelInfoList.getRank()));
			DecimalFormat df = new DecimalFormat("0.0");
			mTvRating.setText(String.valueOf(df.format(rank)) + "分");
		}

		mRankContainer = (LinearLayout) findViewById(R.id.ll_rank);
		mImgScore1 = (ImageView) findViewById(R.id.img_score_1);
		mImgScore2 = (ImageView) findViewById(R.id.img_score_2);
		mImgScore3 = (ImageView) findViewById(R.id.img_score_3);
		mImgScore4 = (ImageView) findViewById(R.id.img_score_4);
		mImgScore5 = (ImageView) findViewById(R.id.img_score_5);
		mImgScore1.setOnClickListener(this);
		mImgScore2.setOnClickListener(this);
		mImgScore3.setOnClickListener(this);
		mImgScore4.setOnClickListener(this);
		mImgScore5.setOnClickListener(this);
		mScoreImg = new ImageView[5];
		mScoreImg[0] = mImgScore1;
		mScoreImg[1] = mImgScore2;
		mScoreImg[2] = mImgScore3;
		mScoreImg[3] = mImgScore4;
		mScoreImg[4] = mImgScore5;
		getScore();

		mTvFav = (TextView) findViewById(R.id.tv_fav);
		mTvShare = (TextView) findViewById(R.id.tv_share);
		mTvRank = (TextView) findViewById(R.id.tv_rank);

		mTvFav.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mTvRank.setOnClickListener(this);
	}

	/**
	 * Scores outside 1 to 5, including the 0 used for no rating, leave the stars untouched.
	 * Otherwise all stars are reset and the first score stars are lit; for example, 3 lights stars
	 * 1 to 3. With isSendToPortal the rating is sent as setRating, and the reply shows a toast.
	 */
	private void setScore(int score, boolean isSendToPortal) {
		if (mBeanChannelInfoList == null || score < 1 || score > 5) {
			return;
		}
		for (int i = 0; i < 5; i++) {
			mScoreImg[i].setImageResource(R.drawable.score_star_1);
		}
		for (int i = 0; i < score; i++) {
			mScoreImg[i].setImageResource(R.drawable.score_star_2);
		}

		if (isSendToPortal) {
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("programId", "");
				jobj.put("channelId", mBeanChannelInfoList.getChannelID());
				jobj.put("rating", String.valueOf(score));
				DataManager.getInstance().setData(this, "setRating",
						DSetRating.class, jobj);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Requests the saved rating for the channel. The reply reaches onDataSaveCompletion, and any
	 * exception while building the request is ignored.
	 */
	private void getScore() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("programId", "");
			jobj.put("channelId", mBeanChannelInfoList.getChannelID());
			DataManager.getInstance().setData(this, "getRating", DGetRating.class, jobj);
		} catch (Exception e) {

		}
	}

	/**
	 * Creates one page per day, each showing a spinner until its EPG arrives, plus a null adapter
	 * slot per page; tab titles come from getEPGTitle. For look-back, the pager moves to the
	 * program's day, where offset is the number of whole days between today and the program date.
	 * For example, a program from two days ago selects tab 7 - 2 = 5.
	 */
	private void initPage() {
		List<String> tabTitles = new ArrayList<String>();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ViewPageItem page = new ViewPageItem(this);
			page.setGravity(Gravity.CENTER);

			tabTitles.add(getEPGTitle(i));
			epgListAdapters.add(null);
			ProgressBar progressBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleSmall);
			page.addView(progressBar);
			pages.add(page);
		}
		mViewPagers.prepareInit(this, 7, false, R.color.share_transparent,
				R.color.share_transparent);
		mViewPagers.setTabTextColor(R.color.textcolor_8, R.color.textcolor_4);
		mViewPagers.init(this, tabTitles, pages);

		// 回看节目定位到对应日期
		if (PlayDTO.TYPE_LOOKING_BACK == PlayDTO.getInstance().getType()) {
			BeanEPGInfoList epg = PlayDTO.getInstance().getBeanEPGInfoList();
			if (epg != null) {
				Date dEpgStartTime = DateUtil.getDate(PlayDTO.getInstance().getBeanEPGInfoList()
						.getStartTime(), "yyyyMMddHHmmss");
				Date dToday = new Date(DateUtil.getServerTime());
				String strEpgStart = DateUtil.getFormatTime(dEpgStartTime, "yyyyMMdd");
				String strToday = DateUtil.getFormatTime(dToday, "yyyyMMdd");
				long lEpgStart = DateUtil.getDate(strEpgStart, "yyyyMMdd").getTime();
				long lToday = DateUtil.getDate(strToday, "yyyyMMdd").getTime();

				int offset = (int) (lToday - lEpgStart) / 1000 / 3600 / 24;

				if (offset != 0) {
					mViewPagers.onClick(7 - offset);
				}
			}
		}
	}

	/**
	 * Scrolls today's list so the current program sits two rows below the top; for example,
	 * current index 5 selects row 3. Indexes below 2 select row 0.
	 */
	private void initToday() {
		ListView listView = (ListView) pages.get(7).getChildAt(0);
		int t = epgListAdapters.get(7).getmCurrentIndex() - 2;
		t = t <= 0 ? 0 : t;
		listView.setSelection(t);
	}

	/**
	 * Fetches today's EPG; other days load when their page is selected.
	 */
	private void initEpgData() {
		if (mBeanChannelInfoList == null) {
			return;
		}
		PortalManager.getInstance().getEPG(this, new Date(DateUtil.getServerTime()),
				mBeanChannelInfoList.getChannelID());
	}

	/**
	 * A page title is the month.day and weekday on two lines for the date (position - 7) days from
	 * currentTime; Date months start at 0, hence the + 1. For example, position 5 is two days
	 * back. The int product stays in range because position is at most 15.
	 */
	private String getEPGTitle(int position) {
		Date date = new Date(currentTime + ((position - currentIndex) * 24 * 60 * 60 * 1000));
		String[] week = getResources().getStringArray(R.array.weeks);
		StringBuffer buffer = new StringBuffer();
		buffer.append(date.getMonth() + 1).append(".").append(date.getDate()).append("\n")
				.append(week[date.getDay()]);
		return buffer.toString();
	}

	/**
	 * The page count is 8 for the seven past days and today, plus a future part set by weekday: 7
	 * - weekday from Monday to Friday, 7 on Sunday and 8 on Saturday. For example, Wednesday (3)
	 * gives 12.
	 */
	private int getCount() {
		int count = 8;
		int week = new Date(currentTime).getDay();
		if (week == 6) {
			count = 8 + 8;
		} else if (week == 0) {
			count = 8 + 7;
		} else {
			count = 8 + (7 - week);
		}
		return count;
	}

	/**
	 * Places one day's EPG on its page. The day offset is the whole-day difference between the
	 * first entry's date and currentTime's date, both taken at midnight, so entries starting
	 * yesterday give -1 and page 6. A filled slot drops the response. The list from
	 * Commom.copyBySerialize is stored in epgMap and shown through a new ListView and an adapter
	 * that receives mHandler, and today's page also scrolls to the current program. An empty
	 * response shows the EPG error.
	 */
	private void saveEPG(Object obj) {
		List<BeanEPGInfoList> list = DataManager.getInstance().getData(DEPGInfoList.class)
				.getBean();
		if (list != null && list.size() > 0) {
			BeanEPGInfoList beanEPGInfoList = list.get(0);
			long offset = (DateUtil.getDate(
					beanEPGInfoList.getStartTime().substring(0, 8) + "000000", "yyyyMMddHHmmss")
					.getTime() - DateUtil.getDate(
					DateUtil.parseTime(currentTime, "yyyyMMddHHmmss").substring(0, 8) + "000000",
					"yyyyMMddHHmmss").getTime())
					/ (3600L * 24L * 1000L);
			int index = (int) offset + currentIndex;
			if (epgListAdapters.get(index) != null) {
				return;
			}
			List<BeanEPGInfoList> epgInfoLists = Commom.copyBySerialize(list);
			if (epgInfoLists != null) {
				epgMap.put(index + "", epgInfoLists);
				pages.get(index).removeAllViews();
				ListView listView = new ListView(this);
				listView.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
				mListViews.add(listView);
				listView.setCacheColorHint(0x00000000);
				listView.setDivider(new ColorDrawable(getResources().getColor(R.color.bgcolor_2)));
				listView.setDividerHeight(2);
				EPGListAdapter adapter = new EPGListAdapter(this, epgMap.get(index + ""),
						mBeanChannelInfoList);
				adapter.setHandler(mHandler);
				epgListAdapters.set(index, adapter);
				listView.setAdapter(adapter);
				pages.get(index).addView(listView);
				if (index == currentIndex) {
					initToday();
				}
			}
		} else {
			SanpingToast.show(getString(R.string.MSG_EPG_002));
		}
	}

	/**
	 * Routes DataManager replies by class name. EPG replies fill a page and refresh every adapter,
	 * and a rating reply shows the stars and, when non-zero, blocks re-rating. A network-type
	 * reply of "1" shows the broadband notice, and a set-rating reply confirms with a toast.
	 */
	@Override
	public void onDataSaveCompletion(Class<?> idManager, Object object) {
		if (idManager.getName().equals(DEPGInfoList.class.getName())) {
			saveEPG(object);
			for (EPGListAdapter adapter : epgListAdapters) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if (idManager.getName().equals(DGetRating.class.getName())) {
			int rating = 0;
			try {
				// An unparsable rating stays 0, which setScore ignores.
				rating = Integer.valueOf(((DGetRating) object).getRating());
			} catch (Exception e) {

			}
			if (rating != 0) {
				mIsScoreSetted = true;
			}
			setScore(rating, false);
		}else if(idManager.getName().equals(SDGetNetWorkType.class.getName())){
			String ret = DataManager.getInstance().getData(SDGetNetWorkType.class).getBean();
			if("1".equals(ret)){
				SanpingToast.show("亲爱的用户，该视频在非广电宽带环境下暂无法播放，请致电客服电话00000，示例电视邀您心想“视”成!");
			}
		}
		else if(idManager.getName().equals(DSetRating.class.getName())){
			//显示评分成功的提醒
			SanpingToast.show("评分成功");
		}
	}

	/**
	 * Every load failure, whatever its source, shows the EPG error message.
	 */
	@Override
	public void onDataLoaderError(Class<?> idManager, String url, Integer errorCode,
			String command, String error) {
		SanpingToast.show(getString(R.string.MSG_EPG_002));
	}

	@Override
	public void onDataLoaderCannel(Class<?> idManager, String url) {

	}

	/**
	 * Loads a day's EPG on first selection, using long arithmetic for the date offset. Selecting a
	 * day that is already loaded sends nothing.
	 */
	@Override
	public void onPageSelected(final int position) {
		if (epgMap.get(position + "") == null && mBeanChannelInfoList != null) {
			Date date = new Date(currentTime
					+ ((position - currentIndex) * 24L * 60L * 60L * 1000L));
			PortalManager.getInstance().getEPG(this, date, mBeanChannelInfoList.getChannelID());
		}
	}

	/**
	 * Applies the skin background to the EPG area and the pager, then refreshes the favorite icon.
	 */
	private void setSkin() {
		mEpgContainer.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		if (mViewPagers != null) {
			mViewPagers.setSkin();
			mViewPagers.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		}
		setFavoriteStatus();
	}

	/**
	 * Star clicks rate only while no rating is known. The favorite toggle flips the state, then
	 * redraws and shows a toast from the new state.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mImgScore1.getId()) {
			if (!mIsScoreSetted)
				setScore(1, true);
		} else if (v.getId() == mImgScore2.getId()) {
			if (!mIsScoreSetted)
				setScore(2, true);
		} else if (v.getId() == mImgScore3.getId()) {
			if (!mIsScoreSetted)
				setScore(3, true);
		} else if (v.getId() == mImgScore4.getId()) {
			if (!mIsScoreSetted)
				setScore(4, true);
		} else if (v.getId() == mImgScore5.getId()) {
			if (!mIsScoreSetted)
				setScore(5, true);
		} else if (v.getId() == mTvFav.getId()) {
			if (isFavorite()) {
				cancelFavorite();
			} else {
				addToFavorite();
			}
			setFavoriteStatus();
			setFavoriteTaost();
		} else if (v.getId() == mTvShare.getId()) {
			addWXPlatform();
		} else if (v.getId() == mTvRank.getId()) {
			if (mRankContainer.getVisibility() != View.VISIBLE) {
				mRankContainer.setVisibility(View.VISIBLE);
			} else {
				mRankContainer.setVisibility(View.GONE);
			}
		} else if (v.getId() == mLlRecord.getId()) {
			// Starting a recording builds the record URL and runs DRM again in download mode.
			// Stopping keeps the recorded length in mRecDuration for the look-back seek, stops the
			// local server, replays PlayDTO's URL and offers to open the buffer list.
			if(!mIsRecording){
				String m3u8Url = getRecordUrl();
				checkDrm(true, m3u8Url);
				mIsRecording = true;
			}else{
				mRecDuration = LiveRecord2Manager.getInstance().stopRecord();
				LocalServer.stopLocalServer();
				mVideoView.setVideoURI(PlayDTO.getInstance().getPlayUrl());
				mImgRecord.setImageResource(R.drawable.player_record_1);
				mTvRecord.setText("录制");
				findViewById(R.id.tv_recording).setVisibility(View.GONE);
				findViewById(R.id.ll_recording).setVisibility(View.GONE);
				findViewById(R.id.seekBar1).setEnabled(true);
				findViewById(R.id.seekBarSound).setEnabled(true);
				SumaPlayerController.mIsRecording = false;
				//录制完成提示
				if(dlag==null){
					dlag = new CustomPlayerTipDialog(mContext,R.style.dialogCustom,
							(String) getText(R.string.rec_finish_tip_1),
							(String) getText(R.string.rec_finish_tip_2),
							(String) getText(R.string.rec_finish_tip));
					dlag.setCanceledOnTouchOutside(true);
					dlag.setOnClickListener(new CustomPlayerTipDialog.CustomPlayerTipDialogListener(){
						@Override
						public void onOkClick() {
							dlag.dismiss();
							mHandler.sendEmptyMessage(MSG_GOTO_RECORD);
						}
						@Override
						public void onCancelClick() {
							dlag.dismiss();
						}
					});
				}
				dlag.show();
				mIsRecording = false;
			}
		}
	}

	/**
	 * Looks the channel id up in the favorite table's hash; with no channel, the result is not a
	 * favorite.
	 */
	private boolean isFavorite() {
		if (mBeanChannelInfoList != null
				&& DTableLiveFavorite.getInstance().getHashBean()
						.get(mBeanChannelInfoList.getChannelID()) != null) {
			return true;
		}
		return false;
	}

	private void setFavoriteStatus() {
		if (isFavorite()) {
			mTvFav.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getContext()
					.getResources().getDrawable(R.drawable.vod_button_collection_2), null, null,
					null);
			mTvFav.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		} else {
			mTvFav.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getManager().getContext()
					.getResources().getDrawable(R.drawable.vod_button_collection), null, null, null);
			mTvFav.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		}
	}

	private void setFavoriteTaost() {
		if (isFavorite()) {
			Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inserts a favorite with the channel name, id and image; a missing image becomes an empty
	 * private URL. The local time is set to now, and the status and server time are set to "0".
	 */
	private void addToFavorite() {
		if (mBeanChannelInfoList != null) {
			BeanLiveFavorite favorite = new BeanLiveFavorite();
			favorite.setChannelName(mBeanChannelInfoList.getChannelName());
			favorite.setChannelId(mBeanChannelInfoList.getChannelID());
			if (mBeanChannelInfoList.getImageUrl() == null) {
				favorite.setImageUrl(new DPrivateUrl(""));
			} else {
				favorite.setImageUrl(mBeanChannelInfoList.getImageUrl());
			}
			favorite.setLocalModifyTime(String.valueOf(DateUtil.getServerTime()));
			favorite.setStatus("0");
			favorite.setServerModifyTime("0");
			DTableLiveFavorite.getInstance().insert(favorite);
		}
	}

	/**
	 * Deletion is built from the name and id only; the rest of the record is left unset.
	 */
	private void cancelFavorite() {
		if (mBeanChannelInfoList != null) {
			BeanLiveFavorite favorite = new BeanLiveFavorite();
			favorite.setChannelName(mBeanChannelInfoList.getChannelName());
			favorite.setChannelId(mBeanChannelInfoList.getChannelID());
			DTableLiveFavorite.getInstance().delete(favorite);
		}
	}
	
	
	/**
	 * Asks for the network type by DNS; the reply is handled in onDataSaveCompletion.
	 */
	private void getNetWorkStatus(){
		JSONObject obj=new JSONObject();
		DataManager.getInstance().setData(this, "getNetWorkTypeByDNS", SDGetNetWorkType.class, obj);
	}

	/** 添加微信平台分享内容 **/
	private void addWXPlatform() {
		// Configures the social share panel. The WX chat and circle entries point to the phone
		// download URL, and the text names the current channel. Several platforms are removed from
		// the panel before openShare shows it, and the post listener does nothing with results.
		String appId = "YOUR_WX_APP_ID";
		String contentUrl = AppConfig.aPhoneDownloadUrl;

		// 支持微信分享
		mController.getConfig().supportWXPlatform(this, appId, contentUrl).setWXTitle("示例电视");

		UMImage mUMImgBitmap = new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png");

		// 音乐分享
		UMusic uMusic = new UMusic("http://sns.whalecloud.com/test_music.mp3");
		uMusic.setAuthor("示例电视");
		uMusic.setTitle("示例电视");
		uMusic.setThumb(mUMImgBitmap);

		// 视频分享
		UMVideo umVedio = new UMVideo("http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html");
		umVedio.setTitle("爱互动视频");
		umVedio.setThumb(mUMImgBitmap);

		mController.setShareContent("我正在观看《" + mBeanChannelInfoList.getChannelName()
				+ "》，快下载示例电视客户端跟我一起看吧。  " + contentUrl);

		// 朋友圈
		mController.getConfig().supportWXCirclePlatform(this, appId, contentUrl)
				.setCircleTitle("示例电视");

		mController.getConfig()
				.registerListener(new SocializeListeners.SnsPostListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

					}
				});
		mController.setAppWebSite(SHARE_MEDIA.QZONE, contentUrl);
		mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.RENREN, SHARE_MEDIA.SMS, SHARE_MEDIA.QQ, SHARE_MEDIA.DOUBAN);

		mController.openShare(this, false);

	}

	/**
	 * true hides the status bar with FLAG_FULLSCREEN and lets the layout extend past the window
	 * limits; false clears both flags.
	 */
	private void showTitleBar(boolean enable) {
		if (enable) {
			// 全屏：隐藏状态栏
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
			// 退出全屏：显示状态栏
			WindowManager.LayoutParams attr = getWindow().getAttributes();
			attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(attr);

			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		}
	}

	/**
	 * Recording start time, look-back start position and last recorded length. mRecDate goes to
	 * the recorder, and the other two drive the seek after a look-back recording.
	 */
	private Date mRecDate;
	private long mRecStartLeftTime;
	private long mRecDuration;
	
	/**
	 * Builds the source URL for a recording and sets mRecDate, its wall-clock start. Plain live
	 * records the play URL from now, and time-shifted live sets only the date. Look-back computes
	 * offset, the whole seconds back from now to the play point: start 10:00:00, play time 600000
	 * ms and now 12:00:00.5 give 6600, so mRecDate is 10:10:00.5. The offset is appended with ? or
	 * &, depending on whether the channel URL already has a query.
	 */
	private String getRecordUrl() {
		String name2 = "";
		if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE && !PlayDTO.getInstance().isShift()) {
			name2 = PlayDTO.getInstance().getPlayUrl();
			mRecDate = new Date();
		} else if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE && PlayDTO.getInstance().isShift()) {
			name2 = "";
			mRecDate = new Date();
		} else if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK) {
			long now = DateUtil.getServerCurrentTime();
			long epgStartTime = DateUtil.getTimeFromDateString(PlayDTO.getInstance()
					.getBeanEPGInfoList().getStartTime(), "yyyyMMddHHmmss");
			mRecStartLeftTime = mPlayerController.getLastPlayTime();
			long offset = (now - (mRecStartLeftTime + epgStartTime)) / 1000;
			long absTime = now - (offset * 1000);
			mRecDate = new Date(absTime);
			String url = mBeanChannelInfoList.getChannelUrl().getDefaultUrl(true,
					PlayDTO.getInstance().getBitrate());
			if (url.indexOf('?') > 0) {
				name2 = url + "&offset=" + offset;
			} else {
				name2 = url + "?offset=" + offset;
			}
		}
		return name2;
	}
	
	/**
	 * The battery percent is level * 100 / scale with integer division; for example, 45 of 50
	 * gives 90%. Above 60 uses the first bar style, above 25 the second, and the rest the third.
	 * Missing extras default to 0 of 100.
	 */
	private BroadcastReceiver mBatteryReceiver= new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx,Intent intent){
			int level = intent.getIntExtra("level", 0);
			int scale = intent.getIntExtra("scale", 100);
			mTvBattery.setText(level*100/scale + "%");
			
			if(level*100/scale>60){
				mBatteryBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_bar_1));
			}else if(level*100/scale>25){
				mBatteryBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_bar_2));
			}else{
				mBatteryBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_bar_3));
			}
			mBatteryBar.setVisibility(View.VISIBLE);
			mBatteryBar.setProgress(level*100/scale);
		}
	};

	/**
	 * Channel id from the last initData, compared in MSG_PLAYER_SET_PROGRAM to detect a channel
	 * switch.
	 */
	private String lastChannelId;
	private int retryCount;
	private boolean isPaymentSuccessed = false;
	/**
	 * Receives the DRM decision started by checkDrm. Grants, previews included, set hasRight,
	 * build a statistics-wrapped URL and hand it to the active view, which later fires onPrepared.
	 * Refusals and timeouts leave the screen, and login or payment requests open the matching
	 * screen or dialog.
	 */
	private IDrm.IDrmListenr drmListener = new IDrm.IDrmListenr() {
		
		@Override
		public void onRequestLogin() {
				// Tablet builds log in through a dialog that reports back to this listener; phone
				// builds open the login screen and close the player.
				if (isPadVersion()) {
					LoginDialogForPad logDialog = new LoginDialogForPad(mContext, R.style.mydialog,
							600, drmListener);
					logDialog.show();
					return;
				}
				Intent it = new Intent();
				it.setAction("com.torsazo.sanping.phone.login");
				mContext.startActivity(it);
				mContext.finish();
		}
		
		@Override
		public void onRetry() {
			mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_SET_PROGRAM);
		}

		// Paid preview. An unparsable length falls back to 60 seconds, and the buy dialog is
		// prepared for this channel. Only plain live is given a URL here.
		@Override
		public void onPreviewListener(String getPlayUrl, String preDuration) {
			isPreview = true;
			try {
				previewDuration = Integer.valueOf(preDuration);
			} catch (Exception e) {
				previewDuration = 60;
			}
			if(mDlgGotoBuy == null){
				mDlgGotoBuy = new DlgGotoBuy(mContext, R.style.dialogCustom, mListener);
				mDlgGotoBuy.setCanceledOnTouchOutside(false);
			}
			mDlgGotoBuy.setProgramInfo(mBeanChannelInfoList.getChannelID(), "1");
			hasRight = true;
			Log.e(Tag, "set uri time:"+getTime());
			try {
				if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE
						&& !PlayDTO.getInstance().isShift()) {
					if (mPlayerType == 0) {
						isStoppedSumaPlayer = false;
						String playUrl = PlayStatisticUtil.getLivePlayUrl(getPlayUrl,
								mBeanChannelInfoList.getChannelID());
						mVideoView.setVideoURI(playUrl);
					} else if (mPlayerType == 1) {
						String playUrl = PlayStatisticUtil.getLivePlayUrl(getPlayUrl,
								mBeanChannelInfoList.getChannelID());
						mSysVideoView.setVideoURI(playUrl);
					} else if (mPlayerType == 2) {
						isStoppedSumaPlayer = false;
						String playUrl = PlayStatisticUtil.getLivePlayUrl(getPlayUrl,
								mBeanChannelInfoList.getChannelID());
						mVlcVideoView.setVideoURI(playUrl);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			DataManager.getInstance().setPlayReleaseFlag(false);
		}
		
		// Login-only preview with a 30-second fallback. As with the paid preview, only plain live
		// is started.
		@Override
		public void onRequestLogin(String getPlayUrl, String preDuration) {
			isLoginPreview = true;
			try {
				previewDuration = Integer.valueOf(preDuration);
			} catch (Exception e) {
				previewDuration = 30;
			}
			hasRight = true;
			Log.e(Tag, "set uri time:"+getTime());
			try {
				if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE
						&& !PlayDTO.getInstance().isShift()) {
					if (mPlayerType == 0) {
						isStoppedSumaPlayer = false;
						String playUrl = PlayStatisticUtil.getLivePlayUrl(getPlayUrl,
								mBeanChannelInfoList.getChannelID());
						mVideoView.setVideoURI(playUrl);
					} else if (mPlayerType == 1) {
						String playUrl = PlayStatisticUtil.getLivePlayUrl(getPlayUrl,
								mBeanChannelInfoList.getChannelID());
						mSysVideoView.setVideoURI(playUrl);
					} else if (mPlayerType == 2) {
						isStoppedSumaPlayer = false;
						String playUrl = PlayStatisticUtil.getLivePlayUrl(getPlayUrl,
								mBeanChannelInfoList.getChannelID());
						mVlcVideoView.setVideoURI(playUrl);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			DataManager.getInstance().setPlayReleaseFlag(false);
		}
		

		// A timeout and a refusal both show the authorization failure and leave the screen.
		@Override
		public void onPlayTimeOverListenr() {
			Toast.makeText(mContext, LibAppApplication.getInstance().getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
			back();
		}
		
		@Override
		public void onRefuseListenr(int errorType) {
			Toast.makeText(mContext, LibAppApplication.getInstance().getString(R.string.authorize_fail),Toast.LENGTH_SHORT).show();
			back();
		}
		
		@Override
		public void onPlayListenr(int errorType) {

		}
		
		// Full grant. For live content the record button appears unless time-shifted, and the live
		// URL is kept for restoring after a recording. In download mode the URL goes to
		// MSG_START_TO_RECORD and nothing plays. Otherwise time-shift uses the shift URL and plain
		// live the live URL, while look-back builds a playback URL from the program id and the
		// start and end times of PlayDTO's EPG entry.
		@Override
		public void onPlayListenr(int errorType, String getPlayUrl) {
			hasRight = true;
			Log.e(Tag, "set uri time:"+getTime());
			try {
				if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE) {
					if(!PlayDTO.getInstance().isShift()){
						mLlRecord.setVisibility(View.VISIBLE);
					}
					mLiveUrl = PlayStatisticUtil.getLivePlayUrl(getPlayUrl,mBeanChannelInfoList.getChannelID());
					if(mIsDownload){
						String downloadUrl = PlayStatisticUtil.getLivePlayUrl(getPlayUrl,mBeanChannelInfoList.getChannelID());
						Message msg = new Message();
						msg.what = MSG_START_TO_RECORD;
						Bundle data = new Bundle();
                    	data.putString("downloadUrl",downloadUrl);
                    	msg.setData(data);
                    	mHandler.sendMessage(msg);
						return;
					}
					if(PlayDTO.getInstance().isShift()){
						PlayStatisticUtil.getLivePlayUrl(getPlayUrl,mBeanChannelInfoList.getChannelID());
						if (mPlayerType == 0) {
							isStoppedSumaPlayer = false;
							mVideoView.setVideoURI(PlayStatisticUtil.getTimeShiftUrl(getPlayUrl, mBeanChannelInfoList.getChannelID()));
						} else if (mPlayerType == 1) {
							mSysVideoView.setVideoURI(PlayStatisticUtil.getTimeShiftUrl(getPlayUrl, mBeanChannelInfoList.getChannelID()));
						} else if (mPlayerType == 2) {
							isStoppedSumaPlayer = false;
							mVlcVideoView.setVideoURI(PlayStatisticUtil.getTimeShiftUrl(getPlayUrl, mBeanChannelInfoList.getChannelID()));
						}
					}else{
						if (mPlayerType == 0) {
							isStoppedSumaPlayer = false;
							mVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(getPlayUrl,mBeanChannelInfoList.getChannelID()));
						} else if (mPlayerType == 1) {
							mSysVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(getPlayUrl,mBeanChannelInfoList.getChannelID()));
						} else if (mPlayerType == 2) {
							isStoppedSumaPlayer = false;
							mVlcVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(getPlayUrl,mBeanChannelInfoList.getChannelID()));
						}
					}
					Log.d("TTTT----PlayStatisticUtil.getLivePlayUrl", getPlayUrl);					
				} else {
					mLlRecord.setVisibility(View.VISIBLE);
					if(mIsDownload){
						String downloadUrl = PlayStatisticUtil.getLivePlayUrl(getPlayUrl,mBeanChannelInfoList.getChannelID());
						Message msg = new Message();
						msg.what = MSG_START_TO_RECORD;
						Bundle data = new Bundle();
                    	data.putString("downloadUrl",downloadUrl);
                    	msg.setData(data);
                    	mHandler.sendMessage(msg);
						return;
					}
					if (mPlayerType == 0) {
						isStoppedSumaPlayer = false;
						mVideoView.setVideoURI(PlayStatisticUtil.getPlayBackUrl(getPlayUrl,
								mBeanChannelInfoList.getChannelID(), PlayDTO.getInstance()
										.getBeanEPGInfoList().getProgramID(), PlayDTO
										.getInstance().getBeanEPGInfoList().getStartTime(),
										PlayDTO.getInstance().getBeanEPGInfoList().getEndTime()));
					} else if (mPlayerType == 1) {
						PlayDTO.getInstance().getPlayBackInfo()
								.setAdjustCurrentPosition(0);
						mSysVideoView.setVideoURI(PlayStatisticUtil.getPlayBackUrl(getPlayUrl,
								mBeanChannelInfoList.getChannelID(), PlayDTO.getInstance()
										.getBeanEPGInfoList().getProgramID(), PlayDTO
										.getInstance().getBeanEPGInfoList().getStartTime(),
								PlayDTO.getInstance().getBeanEPGInfoList().getEndTime()));

					} else if (mPlayerType == 2) {
						isStoppedSumaPlayer = false;
						mVlcVideoView.setVideoURI(PlayStatisticUtil.getPlayBackUrl(getPlayUrl,
								mBeanChannelInfoList.getChannelID(), PlayDTO.getInstance()
										.getBeanEPGInfoList().getProgramID(), PlayDTO
										.getInstance().getBeanEPGInfoList().getStartTime(),
								PlayDTO.getInstance().getBeanEPGInfoList().getEndTime()));

					}
					Log.d("TTTT----PlayStatisticUtil.getLivePlayUrl", getPlayUrl);

				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			DataManager.getInstance().setPlayReleaseFlag(false);
		}
		
		//需要购买时弹窗提示购买
		@Override
		public void onPayRequestListener() {
			// Payment is offered only when AppConfig.isShandong holds; otherwise a not-available
			// message shows and the screen closes.
			if(AppConfig.isShandong){
				if(mDlgGotoBuy == null){
					mDlgGotoBuy = new DlgGotoBuy(mContext, R.style.dialogCustom, mListener);
					mDlgGotoBuy.setCanceledOnTouchOutside(false);
				}
				mDlgGotoBuy.setProgramInfo(mBeanChannelInfoList.getChannelID(), "1");
				mDlgGotoBuy.show();	
			}else{
				SanpingToast.show(mContext.getResources().getString(R.string.msg_payment_not_avaliable));
				back();
			}
		}
	};

	/**
	 * Current Drm and its interface, replaced on every checkDrm call.
	 */
	private IDrm mCheckDrm;
	private Drm mDrm;
	/**
	 * Used only for the system view outside live content. It posts itself again each second until
	 * the duration is positive, then builds the control bar. Any exception ends the polling
	 * without a message.
	 */
	private Runnable getDurationThread = new Runnable() {
		
		@Override
		public void run() {
			
			try {
				if(mSysVideoView!=null){
					if(mSysVideoView.getDuration()<=0){
						mHandler.postDelayed(this, 1000);
					}else{
						mHandler.sendEmptyMessage(CommonMsgCode.MSG_PLAYER_INIT_CONTROLBAR);
					}
				}
				
			} catch (Exception e) {

			}
			
		
		}
	};
	
}
