/*
 * Plays one online channel passed in the launching intent, switching between a portrait small
 * player and a landscape full-screen player, and shows that channel's programme guide with one
 * page per day. onCreate reads the channel bean, builds the views, day pages and sensors, and
 * requests today's guide. Each guide result arrives through onDataSaveCompletion, which builds the
 * list for the matching day page. The player is detached in onPause and reattached with the
 * channel URL in onResume. Screen mode changes come from the screen button, the back key and the
 * accelerometer and magnetic sensors, all steered by isFullPlayer, isUserChange and the two lock
 * flags, while delayed handler messages hide the header and footer.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.beans.BeanLiveFavorite;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DPrivateUrl;
import com.torsazo.ivideo.datacore.datastructure.DTableLiveFavorite;
import com.torsazo.ivideo.datacore.datastructure.SDGetNetWorkType;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.ViewPageItem;
import com.torsazo.ivideo.widget.ViewPagers;
import com.torsazo.ivideo.widget.ViewPagers.OnViewPagersChangeListener;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.mediaplayer.vlc.VLCVideoView;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.Commom;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 在线频道
 */
public class NetPlayerActivity extends AbsBaseActvity implements OnClickListener,
		OnViewPagersChangeListener, OnDataManagerListener,SensorEventListener {

	private LinearLayout mEpgContainer;
	private LinearLayout mHeaderContainer;
	private LinearLayout mFooterContainer;
	private ImageView mImgBack;
	private TextView mTitle;
	private TextView mSource;

	private ImageView mPlayOrPause;
	private SeekBar mProgress;
	private ImageView mImgScreenChange;
	
	private ImageView mImgLock; //锁屏
	private ImageView mImgLockScreen; //锁屏
	/**
	 * Display size captured in onCreate and never updated; small mode uses the width by one third
	 * of this height, and full mode swaps the two values.
	 */
	private int mWidthPixels;
	private int mHeightPixels;
	/**
	 * Set by the lock button; while true, a touch only shows or hides the lock button, and sensor
	 * readings are ignored.
	 */
	private boolean mIsLocked = false;
	/**
	 * Toggled by the lock-screen button; while true, sensor readings are ignored so the screen
	 * mode stays put, but touches behave normally.
	 */
	private boolean mIsLockScreen = false;
	
	/**
	 * Milliseconds the header, footer and lock button stay visible before the matching hide
	 * message is handled.
	 */
	private static final int HIDE_DELAY = 5000;
	//隐藏Menu msg id
	private static final int MSG_HIDE_MENU = 0x1000;
	private static final int MSG_HIDEN_LOCK = 0x1001;
	// 传感器切换横竖屏 msg id
	private static final int MSG_SENSOR_CHANGE_SCREEN_ORIENTATION = 0x1239;

	// 是否需要提示网络状态 
	private boolean mNeedAlert = false;
	/**
	 * Channel read from the intent's bean extra; the title, source text, play URL, guide requests
	 * and favourite entries all come from it.
	 */
	private SBeanNetChannelInfo mBean;
	private SumaVideoView mVideoView;
	private VLCVideoView mVlcVideoView;
	private FrameLayout mFlPlayerContainer;
	
	/**
	 * Chooses which player onCreate builds, so only one of mVideoView and mVlcVideoView is
	 * created; every player call below checks both for null.
	 */
	private boolean mIsVlc = false;
	/**
	 * Guide entries keyed by page index written as a string; onPageSelected treats a missing key
	 * as a day that still has to be requested.
	 */
	private HashMap<String, List<BeanEPGInfoList>> epgMap = new HashMap<String, List<BeanEPGInfoList>>();
	/**
	 * One page per day, built in initPage with a spinner that saveEPG replaces by a list once that
	 * day's guide arrives.
	 */
	List<ViewPageItem> pages = new ArrayList<ViewPageItem>();
	/**
	 * Server time taken when the activity object is created; page titles, requested dates and the
	 * page index of returned guides are all measured from it.
	 */
	private Long currentTime = DateUtil.getServerTime(); // 当前时间
	/**
	 * Page index of today: page i shows the day i - 7 days from currentTime, so pages 0 to 6 hold
	 * the past week.
	 */
	public static final int currentIndex = 7; // 当前页面
	/**
	 * One slot per page, null until that day's list is built; saveEPG uses a filled slot to ignore
	 * a repeated result.
	 */
	private List<EPGListAdapter> epgListAdapters = new ArrayList<EPGListAdapter>();
	private List<ListView> mListViews = new ArrayList<ListView>();
	private ViewPagers mViewPagers;
	private TextView mTvFav;
	private TextView mTvShare;
	
	
	private UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);
	//播放错误处理
	private OnErrorListener onErrorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Any playback error shows a message and closes the activity.
			SanpingToast.show("不能播放该节目");
			finish();
			return false;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_channel_player);
		initView();
		// Width comes from the display metrics and height from getScreentRealHeight; both are
		// treated as portrait sizes by the screen switches.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		 
		mWidthPixels = outMetrics.widthPixels;
		mHeightPixels = getScreentRealHeight();

		// The bean has to be read before initEpgData and the title lines below, which use mBean.
		Bundle bundle = getIntent().getExtras();
		mBean = bundle.getParcelable("bean");
		mNeedAlert = bundle.getBoolean("needAlert");
		initSensor();
		initEpgView();
		// initPage needs mViewPagers from initEpgView, and the pages it creates must exist before
		// initEpgData, because results are placed into pages by index.
		initPage();
		initEpgData();
		setSkin();
		if(mIsVlc){
			mVlcVideoView = new VLCVideoView(this);
			mVlcVideoView.setOnErrorListener(onErrorListener);
		}else{
			// The player comes from getInstance rather than being constructed here, so onDestroy
			// removes this activity's error listener from it.
			mVideoView = SumaVideoView.getInstance(getApplicationContext());
			mVideoView.setOnErrorListener(onErrorListener);
		}
		showVirtualKey(true);
		showTitleBar(false);
		mTitle.setText(mBean.getChannelName());
		mSource.setText("视频来源："+mBean.getSourceUrl());
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Sensors are only listened to while the activity is in front; onResume registers them
		// again.
		unregisterSensorListener();
		// The player is stopped and removed from its container here and added again in onResume,
		// so coming back starts the channel again from its URL.
		if (mVideoView != null) {
			mVideoView.pause();
			mVideoView.stop();
			mVideoView.removeVideoView();
		}
		if(mVlcVideoView!=null){
			mVlcVideoView.pause();
			mVlcVideoView.stop();
			mVlcVideoView.removeVideoView();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSensorListener();
		// The network type check runs only when the launcher asked for it; the answer comes back
		// in onDataSaveCompletion.
		if (mNeedAlert) {
			getNetWorkStatus();
		}
		if (mVideoView != null) {
			// The view is put back to fill the container, whatever size the current screen mode
			// gave that container.
			mVideoView.addSumaVideoView(mFlPlayerContainer,
					new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
			mVideoView.setVideoURI(mBean.getChannelUrl());
		}
		if(mVlcVideoView!= null){
			mVlcVideoView.addVLCVideoView(mFlPlayerContainer,
					new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
			mVlcVideoView.setVideoURI(mBean.getChannelUrl());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVideoView != null) {
			// Without this, an error raised later by the player obtained through getInstance would
			// still call finish on this destroyed activity.
			mVideoView.setOnErrorListener((OnErrorListener) null);
		}
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_HIDE_MENU:
				// The message being handled is already out of the queue, so another pending one
				// means the menus were shown again later; they then stay until that newer message,
				// giving HIDE_DELAY from the last show.
				if (!mHandler.hasMessages(MSG_HIDE_MENU)) {
					mHeaderContainer.setVisibility(View.GONE);
					mFooterContainer.setVisibility(View.GONE);
					// A pending lock-hide message keeps the lock button visible until that message
					// runs.
					if (!mHandler.hasMessages(MSG_HIDEN_LOCK)) {
						if(mImgLock!=null){
							mImgLock.setVisibility(View.GONE);
						}		
					}
				}
				break;
			case MSG_HIDEN_LOCK:
				if (!mHandler.hasMessages(MSG_HIDEN_LOCK)) {
					mImgLock.setVisibility(View.GONE);
				}
				break;
			case MSG_SENSOR_CHANGE_SCREEN_ORIENTATION:
	        	// Sensor events can queue several of these before the first is handled; dropping
	        	// the rest makes one toggle instead of switching back and forth.
	        	mHandler.removeMessages(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
	        	if(isFullPlayer){       		
	        		changedSmallScreenPlay();
	        	}else{
	        		changedFullScreenPlay();
	        	}
	        	break;
		}
	}

	/**
	 * Switches to the portrait small player: clears isFullPlayer, asks for sensor portrait, sizes
	 * the container to the full width and a third of the height, and shows the menus for
	 * HIDE_DELAY; a 1080 by 1920 display gives a 1080 by 640 player.
	 */
	protected void changedSmallScreenPlay() {
		showVirtualKey(true);
		showTitleBar(false);
		if(mImgLock!=null){
			mImgLock.setVisibility(View.GONE);
		}	
		isFullPlayer = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		mFlPlayerContainer.setLayoutParams(new LinearLayout.LayoutParams(
				mWidthPixels, mHeightPixels/3));
		mFooterContainer.setVisibility(View.VISIBLE);
		mHeaderContainer.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
		// The surface buffer is fixed to the same size as the container so the picture matches the
		// new area.
		if (mVideoView != null) {
			mVideoView.getHolder().setFixedSize(mWidthPixels,
					mHeightPixels/3);
		}
		if(mVlcVideoView!=null){		
			mVlcVideoView.setLayoutParams(new FrameLayout.LayoutParams(
					mWidthPixels, mHeightPixels/3));		
		}
		mImgScreenChange.setImageResource(R.drawable.player_fullscreen_1);
		mSource.setVisibility(View.GONE);

	}

	/**
	 * Switches to the landscape full player by swapping the stored width and height, so a 1080 by
	 * 1920 display gives a 1920 by 1080 container; it also shows the lock button and the source
	 * text and schedules the menus to hide.
	 */
	protected void changedFullScreenPlay() {			
		showVirtualKey(true);
		showTitleBar(false);
		isFullPlayer = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		mFlPlayerContainer.setLayoutParams(new LinearLayout.LayoutParams(
				mHeightPixels, mWidthPixels));
		if(mImgLock!=null){
			mImgLock.setVisibility(View.VISIBLE);
		}
		mFooterContainer.setVisibility(View.VISIBLE);
		mHeaderContainer.setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
		if (mVideoView != null) {
			mVideoView.getHolder().setFixedSize(mHeightPixels,
					mWidthPixels);
		}
		if(mVlcVideoView!=null){
			mVlcVideoView.setLayoutParams(new FrameLayout.LayoutParams(
					mHeightPixels, mWidthPixels));
			
		}
	
		mImgScreenChange.setImageResource(R.drawable.player_fullscreen_2);
		mSource.setVisibility(View.VISIBLE);
		
	}

	private void initView() {
		mFlPlayerContainer = (FrameLayout) findViewById(R.id.fl_player);
		mHeaderContainer = (LinearLayout) findViewById(R.id.ll_header);
		mFooterContainer = (LinearLayout) findViewById(R.id.ll_footer);
		mImgBack = (ImageView) findViewById(R.id.img_back);
		mTitle = (TextView) findViewById(R.id.tv_title);
		mSource= (TextView) findViewById(R.id.tv_source);
		mPlayOrPause = (ImageView) findViewById(R.id.img_pause);
		mProgress = (SeekBar) findViewById(R.id.seek_bar);
		mImgScreenChange = (ImageView) findViewById(R.id.img_screen_change);
		mSource.setVisibility(View.GONE);//暂且隐藏 
		mProgress.setEnabled(false);// 禁止滑动
		
		// In full mode the back image acts as a user switch to small mode, so the sensor does not
		// reverse it straight away; in small mode it leaves like the back key.
		mImgBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isFullPlayer) {
                    isUserChange = true;
					changedSmallScreenPlay();	
				}else{
					onBackPressed();
				}
			}

	     });
		// Each touch on the player toggles the menus, or only the lock button when locked; a
		// hidden menu shown here is hidden again after HIDE_DELAY.
		mFlPlayerContainer.setOnTouchListener(new OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View view, MotionEvent event) {
				if(mIsLocked){
					if(mImgLock.isShown()){
						mImgLock.setVisibility(View.GONE);
					}else{
						mImgLock.setVisibility(View.VISIBLE);
						mHandler.sendEmptyMessageDelayed(MSG_HIDEN_LOCK, HIDE_DELAY);
					}
				}else{
					// Any pending lock-hide is dropped so the lock button follows the menu
					// visibility chosen below.
					mHandler.removeMessages(MSG_HIDEN_LOCK);
					if (mHeaderContainer.getVisibility() != View.VISIBLE) {
						mHeaderContainer.setVisibility(View.VISIBLE);
						mFooterContainer.setVisibility(View.VISIBLE);
						if (isFullPlayer) {
							if(mImgLock!=null){
								mImgLock.setVisibility(View.VISIBLE);
							}
						}
						mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
					} else {						
						mHeaderContainer.setVisibility(View.GONE);
						mFooterContainer.setVisibility(View.GONE);
						if(mImgLock!=null){
							mImgLock.setVisibility(View.GONE);
						}
					}
				}
				// Returning false leaves the event unconsumed.
				return false;
			}
		});
		mPlayOrPause.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon follows the new state: pausing shows the play icon and resuming shows
				// the pause icon; the Suma player resumes with resume, the VLC player with start.
				if (mVideoView != null) {
					if (mVideoView.isPlaying()) {
						mVideoView.pause();
						mPlayOrPause.setImageResource(R.drawable.play_button_play_2);
					} else {
						mVideoView.resume();	
						mPlayOrPause.setImageResource(R.drawable.play_button_pause_2);
					}
				}
				if(mVlcVideoView!=null){
					if (mVlcVideoView.isPlaying()) {
						mVlcVideoView.pause();
						mPlayOrPause.setImageResource(R.drawable.play_button_play_2);
					} else {
						mVlcVideoView.start();
						mPlayOrPause.setImageResource(R.drawable.play_button_pause_2);
					}
				}
			}
		});
		mImgScreenChange.setOnClickListener(this);
		// The menus visible at start hide after HIDE_DELAY unless a touch or screen switch shows
		// them again.
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
		
		mImgLockScreen = (ImageView) findViewById(R.id.img_lock_screen);
		mImgLockScreen.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// The only effect of this flag is in onSensorChanged, where it freezes
				// sensor-driven screen switches.
				mIsLockScreen = !mIsLockScreen;
				if(mIsLockScreen){
					mImgLockScreen.setImageResource(R.drawable.phone_play_button_lockscreen);
				}else{
					mImgLockScreen.setImageResource(R.drawable.phone_play_button_lockscreen_2);
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		if (isFullPlayer) {
			if (mIsLocked) {
				mIsLocked = false;
				mImgLock.setImageResource(R.drawable.player_lock_1);
			}
			// Marked as a user change so the sensor, which may still read a landscape pose, does
			// not switch straight back to full screen.
			isUserChange = true;
			changedSmallScreenPlay();
		} else {
			super.onBackPressed();
		}
	}
	
	// 以下是左转右转改变屏幕横竖显示的代码
    private SensorManager mSensorManager; 
    private Sensor accelerometer;// 定义传感器类型为加速度传感器
    private Sensor magnetic; //定义传感器类型为地磁场传感器
    /**
     * Latest reading of each sensor, replaced by the event's values array whenever that sensor
     * reports.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues = new float[3];
    
	/**
	 * Looks up the default accelerometer and magnetic field sensors used to work out the device
	 * pose.
	 */
	private void initSensor(){
		// get the SensorManager
		mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);  
		accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);;		
	}
	private void registerSensorListener(){
		//注册自定义的监听方法
		mSensorManager.registerListener(this, accelerometer, Sensor.TYPE_ACCELEROMETER);
		mSensorManager.registerListener(this, magnetic, Sensor.TYPE_MAGNETIC_FIELD);   
	}
	private void unregisterSensorListener(){
		mSensorManager.unregisterListener(this);
	}
	/**
	 * Decides from the device pose whether to switch mode: pitch beyond 30 degrees either way asks
	 * for small mode, otherwise roll beyond 30 degrees asks for full mode, and a pose within both
	 * limits changes nothing.
	 */
	private void calculateOrientation(){
		float values[] = new float[3];
        float R[] = new float[9];
        // The rotation matrix is built from gravity and magnetic readings, then getOrientation
        // gives azimuth, pitch and roll in radians, turned into degrees below.
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(R, values);
        values[0] = (float) Math.toDegrees(values[0]);
        values[1] = (float) Math.toDegrees(values[1]);
        values[2] = (float) Math.toDegrees(values[2]);
		
		if(Math.abs(values[1]) > 30){
			// After a user switch to full mode, a portrait pose is ignored; once the pose agrees
			// with the user's choice, the flag is cleared and the sensor steers again.
			if(isUserChange){
				if(isFullPlayer){
					return ; 
				}else{
					isUserChange = false;
				}
			}
			// 强制将全屏切小屏	
			if(isFullPlayer){
				mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
			}
		}else if(Math.abs(values[2]) > 30){			
			// 如果被用户特意改变过 手动的会掉的时候 忽略
			if(isUserChange){
				// Mirror of the pitch branch: after a user switch to small mode a landscape pose
				// is ignored, and reaching a portrait pose clears the flag.
				if(!isFullPlayer){
					return; 
				}else{
					isUserChange = false;
				}
			}
			// 强制将小屏到全屏
			if(!isFullPlayer){
				mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
			}
		}
		
	}
    /**
     * Stores the reading of whichever sensor fired and recomputes the pose on every event, unless
     * either lock flag is set.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
    	//如果是锁屏了 保持现状
    	if (!(mIsLocked|| mIsLockScreen)) {
    		 if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){
    			 accelerometerValues = event.values;
             }
             if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            	 magneticFieldValues = event.values;
             }
             calculateOrientation();
		}
    	
    }
 
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
 
    }

	/**
	 * True while the landscape full player is shown; every mode switch and sensor decision reads
	 * it.
	 */
	private boolean isFullPlayer = false;
	/**
	 * Set by user-triggered switches so that calculateOrientation ignores poses contradicting the
	 * user's choice until the device matches it.
	 */
	private boolean isUserChange = false; // 是否被用户改变过
	

	private void initEpgView() {
		mEpgContainer = (LinearLayout) findViewById(R.id.ll_epg);
		mViewPagers = (ViewPagers) findViewById(R.id.viewPages);
		mTvFav = (TextView) findViewById(R.id.tv_fav);
		mTvShare = (TextView) findViewById(R.id.tv_share);
	
		mTvFav.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
	}

	/**
	 * Builds one page per day from getCount, each titled by getEPGTitle and holding a small
	 * spinner until its guide is loaded.
	 */
	private void initPage() {
		List<String> tabTitles = new ArrayList<String>();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			ViewPageItem page = new ViewPageItem(this);
			page.setGravity(Gravity.CENTER);
			tabTitles.add(getEPGTitle(i));
			// A null slot per page keeps epgListAdapters the same length as pages, so saveEPG can
			// set any index directly.
			this.epgListAdapters.add(null);
			ProgressBar progressBar = new ProgressBar(this, null,
					android.R.attr.progressBarStyleSmall);
			page.addView(progressBar);
			pages.add(page);
		}
		// currentIndex is passed as the index the pager starts from.
		mViewPagers.prepareInit(this, currentIndex, false,
				R.color.share_transparent, R.color.share_transparent);

		int c1 = R.color.textcolor_8, c2 = R.color.textcolor_4;
		this.mViewPagers.setTabTextColor(c1, c2);

		this.mViewPagers.init(this, tabTitles, pages);
	}

	/**
	 * Scrolls today's list so the adapter's current programme has two rows above it; current item
	 * 5 selects row 3, and current item 1 gives -1, clamped to 0.
	 */
	private void initToday() {
		ListView lv = (ListView) pages.get(currentIndex).getChildAt(0);
		EPGListAdapter adapter = null;
		if ((adapter = this.epgListAdapters.get(currentIndex)) != null) {
			int t = adapter.getmCurrentIndex() - 2;
			if (t <= 0) {
				t = 0;
			}
			lv.setSelection(t);
		}
	}

	/**
	 * Requests today's guide by server time; the result is handled in onDataSaveCompletion.
	 */
	private void initEpgData() {
		PortalManager.getInstance().getEPG(this, new Date(DateUtil.getServerTime()),
				mBean.getChannelId());
	}

	/**
	 * Title for a page: the date offset by whole days from currentTime, written as month.day and
	 * weekday. Month is zero-based in Date, hence the +1, and getDay, 0 for Sunday, indexes the
	 * weeks array. The largest offset, 8 days, is 691,200,000 ms and fits an int.
	 */
	private String getEPGTitle(int position) {
		Date date = new Date(this.currentTime + (position - currentIndex)
				* 24 * 60 * 60 * 1000);
		String[] weeks = this.getResources().getStringArray(R.array.weeks);
		StringBuilder builder = new StringBuilder();
		builder.append(date.getMonth() + 1).append(".").append(date.getDate())
				.append("\n").append(weeks[date.getDay()]);
		return builder.toString();
	}

	/**
	 * Number of day pages: 7 past days, today, and the days up to a Sunday. Wednesday (3) gives 7
	 * - 3 + 7 + 1 = 12 with the last page on Sunday; Saturday gives 16 and Sunday gives 15, both
	 * ending on the Sunday a week later.
	 */
	private int getCount() {
		Date date = new Date(this.currentTime);
		int day = date.getDay();
		if (day == 6) {
			return 15 + 1;
		} else if (day == 0) { // 周日
			return 14 + 1;
		}
		return 7 - day + 7 + 1;
	}

	@SuppressWarnings("unchecked")
	private void saveEPG(Object object) {
		DEPGInfoList dCurr = DataManager.getInstance().getData(
				DEPGInfoList.class);
		List<BeanEPGInfoList> list = dCurr.getBean();
		
		// An empty result only shows a message, and the page keeps its spinner.
		if (list == null || list.size() <= 0) {
			SanpingToast.show(getString(R.string.MSG_EPG_002));
			return;
		}
		BeanEPGInfoList b = list.get(0);
		// Both times are cut to midnight by keeping the yyyyMMdd part; a guide whose first entry
		// starts yesterday gives t = -1 and page 6.
		Date date1 = DateUtil.getDate(b.getStartTime().substring(0, 8)
				+ "000000", "yyyyMMddHHmmss");
		long t1 = date1.getTime();
		Date date2 = DateUtil.getDate(DateUtil.parseTime(this.currentTime,
				"yyyyMMddHHmmss").substring(0, 8) + "000000", "yyyyMMddHHmmss");

		long t2 = date2.getTime();

		long t = (t1 - t2) / (24 * 60 * 60 * 1000);
		int index = (int) t + currentIndex;

		// That day is already built, so a repeated result for it is ignored.
		if (this.epgListAdapters.get(index) != null) {
			return;
		}

		// The list stored for the page is the result of Commom.copyBySerialize; a null result
		// leaves the spinner in place.
		list = Commom.copyBySerialize(list);
		if (list != null) {
			this.epgMap.put(index + "", list);
			// The spinner is removed so the list becomes the page's only child, which initToday
			// reads with getChildAt(0).
			pages.get(index).removeAllViews();
			ListView lv = new ListView(this);
			lv.setBackgroundColor(SkinManager.getManager().getColor(
					R.color.bgcolor_1)); // 背景色
			mListViews.add(lv);
			lv.setCacheColorHint(0);
			Drawable drawable = SkinManager.getManager().getContext().getResources().getDrawable(R.drawable.live_line_leftright_2);
			lv.setDivider(drawable);
			EPGListAdapter adapter = new EPGListAdapter(this,
					this.epgMap.get(index + ""), mBean);
			this.epgListAdapters.set(index, adapter);
			lv.setAdapter(adapter);
			pages.get(index).addView(lv);
			// Only today's page is scrolled to the current programme.
			if (index == currentIndex) {
				initToday();
			}
		}

	}

	/**
	 * 网络状态
	 */
	private void getNetWorkStatus() {
		// Sends an empty JSON request named getNetWorkTypeByDNS; the answer arrives as
		// SDGetNetWorkType in onDataSaveCompletion.
		JSONObject jso = new JSONObject();
		DataManager
				.getInstance()
				.setData(this, "getNetWorkTypeByDNS", SDGetNetWorkType.class, jso);

	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object data) {
		if (cls.getName().equals(DEPGInfoList.class.getName())) {
			saveEPG(data);
			// Every loaded list is refreshed, not just the page that just changed.
			for (EPGListAdapter adapter : this.epgListAdapters) {
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else if (cls.getName().equals(SDGetNetWorkType.class.getName())) {
			DataManager dManager = DataManager.getInstance();
			String status = dManager.getData(SDGetNetWorkType.class).getBean();
			// A status of "1" shows the notice; any other value shows nothing.
			if ("1".equals(status)) {
				SanpingToast.show("亲爱的用户，该视频在非广电宽带环境下暂无法播放，请致电客服电话90000，示例电视邀您心想“视”成!");
			}
		}

	}

	@Override
	public void onDataLoaderCannel(Class<?> arg0, String arg1) {

	}

	/**
	 * Every failed load shows the guide error message, including a failed network check.
	 */
	@Override
	public void onDataLoaderError(Class<?> arg0, String arg1, Integer arg2,
			String arg3, String arg4) {
		SanpingToast.show(getString(R.string.MSG_EPG_002));
	}

	@Override
	public void onPageSelected(int position) {
		// 如果没有，则网络加载 注意内存监控
		if (this.epgMap.get(position + "") == null && mBean != null) {
			PortalManager.getInstance().getEPG(
					this,
					new Date(this.currentTime
							+ (position - currentIndex) * 24L * 60 * 60 * 1000),
					mBean.getChannelId());
		}

	}

	/**
	 * Applies the skin's background color to the guide area and the pager.
	 */
	private void setSkin() {
		mEpgContainer.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		if (mViewPagers != null) {
			mViewPagers.setSkin();
			mViewPagers.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == mTvFav.getId()) {
			if (isFavorite()) {
				cancelFavorite();
			} else {
				addToFavorite();
			}
			setFavoriteStatus();
			setFavoriteTaost();
		} else if (v.getId() == mTvShare.getId()) {
			addWXPlatform();
		}else if (v.getId() == mImgScreenChange.getId()) {
			// A screen button press is a user switch, so the sensor will not reverse it until the
			// device pose matches.
			isUserChange = true ;
			if(isFullPlayer){
				changedSmallScreenPlay();
			}else{
				changedFullScreenPlay();
			}
		}
		
		// The lock toggle hides the menus when locking and shows them for HIDE_DELAY when
		// unlocking; either way the lock button hides after HIDE_DELAY.
		if(mImgLock != null){
			if(v.getId() == mImgLock.getId()){
				mIsLocked = !mIsLocked;
				if (mIsLocked) {
					mImgLock.setImageResource(R.drawable.player_lock_2);
					mHeaderContainer.setVisibility(View.GONE);
					mFooterContainer.setVisibility(View.GONE);
				} else {
					mImgLock.setImageResource(R.drawable.player_lock_1);
					mHeaderContainer.setVisibility(View.VISIBLE);
					mFooterContainer.setVisibility(View.VISIBLE);
					mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
				}
				mHandler.removeMessages(MSG_HIDEN_LOCK);
				mHandler.sendEmptyMessageDelayed(MSG_HIDEN_LOCK, HIDE_DELAY);
			}
			
		}


	}

	/**
	 * 判断是否收藏
	 */
	private boolean isFavorite() {
		// A channel counts as a favourite when the favourite table's map has an entry for its
		// channel id; a null bean is never a favourite.
		if (mBean != null) {
			BeanLiveFavorite b = DTableLiveFavorite.getInstance().getHashBean()
					.get(mBean.getChannelId());
			if (b != null) {
				return true;
			}
		}
		return false;
	}

	private void setFavoriteStatus() {
		if (isFavorite()) {
			android.graphics.drawable.Drawable d = SkinManager.getManager().getContext()
					.getResources()
					.getDrawable(R.drawable.vod_button_collection_2);
			mTvFav.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
			mTvFav.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));

		} else {
			android.graphics.drawable.Drawable d = SkinManager.getManager().getContext()
					.getResources()
					.getDrawable(R.drawable.vod_button_collection);
			mTvFav.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
			mTvFav.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));

		}
	}

	private void setFavoriteTaost() {
		if (isFavorite()) {
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "取消收藏", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inserts a favourite for the channel, storing the channel URL as its image URL or an empty
	 * one when it is null, with status and server modify time set to "0".
	 */
	private void addToFavorite() {
		if (mBean != null) {
			BeanLiveFavorite b = new BeanLiveFavorite();
			b.setChannelName(mBean.getChannelName());
			b.setChannelId(mBean.getChannelId());
			if (mBean.getChannelUrl() == null) {
				b.setImageUrl(new DPrivateUrl(""));
			} else {
				b.setImageUrl(new DPrivateUrl(mBean.getChannelUrl()));
			}
			b.setLocalModifyTime(DateUtil.getServerTime() + "");
			b.setStatus("0");
			b.setServerModifyTime("0");
			DTableLiveFavorite.getInstance().insert(b);
		}
	}

	/**
	 * Deletes using a bean that only has the channel name and id set.
	 */
	private void cancelFavorite() {
		if (mBean != null) {
			BeanLiveFavorite b = new BeanLiveFavorite();
			b.setChannelName(mBean.getChannelName());
			b.setChannelId(mBean.getChannelId());
			DTableLiveFavorite.getInstance().delete(b);
		}
	}

	/**
	 * Configures the social share service with two platform entries, the share text, a post
	 * listener and a QZONE site, removes the listed platforms and opens the share panel.
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String contentUrl = AppConfig.aPhoneDownloadUrl;// 下载

		mController.getConfig().supportWXPlatform(NetPlayerActivity.this, appId,
				contentUrl).setWXTitle("示例电视");

		// 图片地址
		String imageUrl = "http://www.umeng.com/images/pic/banner_module_social.png";
		UMImage mUMImgBitmap = new UMImage(NetPlayerActivity.this, imageUrl);

		// 设置音乐 (要分享的音乐格式为mp3格式)
		String musicUrl = "http://sns.whalecloud.com/test_music.mp3";
		UMusic uMusic = new UMusic(musicUrl);
		uMusic.setAuthor("sample_author");
		uMusic.setTitle("天籁之音");
		uMusic.setThumb(mUMImgBitmap);

		// 设置视频
		String videoUrl = "http://v.youku.com/v_show/id_XNTc0ODM4OTM2.html";
		UMVideo umVedio = new UMVideo(videoUrl);
		umVedio.setTitle("爱互动视频");
		umVedio.setThumb(mUMImgBitmap);

		// The text names the channel and adds the download URL; unlike the favourite methods, this
		// line reads mBean without a null check.
		mController.setShareContent("我正在观看《" + mBean.getChannelName()
				+ "》，快下载示例电视客户端跟我一起看吧。  " + contentUrl);

		// ------------朋友圈
		mController.getConfig()
				.supportWXCirclePlatform(NetPlayerActivity.this, appId, contentUrl)
				.setCircleTitle("示例电视");

		// The post listener's callbacks do nothing, so sharing results are not acted on.
		mController.getConfig().registerListener(
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
					}
				});

		// qq空间单独分享
		mController.setAppWebSite(
				com.umeng.socialize.bean.SHARE_MEDIA.QZONE, contentUrl);

		// These platforms are removed so the panel opened below leaves them out.
		mController.getConfig().removePlatform(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.EMAIL,
				SHARE_MEDIA.RENREN, SHARE_MEDIA.SMS, SHARE_MEDIA.QQ, SHARE_MEDIA.DOUBAN);
		mController.openShare(NetPlayerActivity.this, false);

	}
	
	/**
	 * Sets or clears the window's FLAG_FULLSCREEN and FLAG_FORCE_NOT_FULLSCREEN together; every
	 * call in this class passes false, which clears both.
	 */
	private final void showTitleBar(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }
}
