/*
 * Plays live, time-shifted or look-back video in the app-wide SumaVideoView, reading the URL from
 * the shared PlayDTO. While the video loads, a progress panel shows a message picked from the
 * PlayDTO type. The prepared callback posts to mHandler, and handleMessage then builds the
 * SumaPlayerController, hides the panel and sets the channel title. checkDrm can swap the URL for
 * one the DRM layer grants, or close the screen when rights are refused or play time runs out. The
 * isBackPress flag, set on either back path, decides whether onPause also pauses the controller
 * and changes PlayDTO's surface flag.
 */
package com.torsazo.ivideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.PlayStatisticUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.drm.Drm;
import com.torsazo.ivideo.drm.drminterface.IDrm;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.SumaPlayerController;
import com.torsazo.mediaplayer.SumaVideoView;

/**
 * 直播
 */
@SuppressLint("NewApi")
public class CikLivePlayerActivity extends AbsBaseActvity {


	private RelativeLayout mFlPlayer;
	private BeanChannelInfoList mBeanChannelInfoList;
	private SumaVideoView mVideoView;
	private SumaPlayerController mPlayerController;
	private IDrm mCheckDrm;
	private Drm mDrm;
	/**
	 * Set when leaving through either back path, so onPause can tell leaving apart from being sent
	 * to the background.
	 */
	private boolean isBackPress = false;
	private Activity mContext;
	/**
	 * Starts true; onResume resumes playback only while it is true, and a granted DRM play sets it
	 * true again.
	 */
	private boolean hasRight = true; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view);

		// Allows every operation, network access included, on the calling thread for API levels
		// above 9.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		mContext = this;
		// While this screen is open, the "top" cache entry holds the live-play intent action from
		// ConfigBuilder; both back paths and onDestroy set it back to null.
		DataManager.getInstance().setCacheData("top",
				ConfigBuilder.builder(AppConfig.VERSION).getLivePlayIntentAction());
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DataManager.getInstance().setCacheData("top",
						null);
				// PlayDTO is reset first and the last play time is written afterwards, so that
				// value outlives the reset; the write is skipped if no controller was created yet.
				PlayDTO.getInstance().reset();
				if(null != mPlayerController) {
					PlayDTO.getInstance().setLastPlayTime(mPlayerController.getLastPlayTime());
				}
				isBackPress = true;
				finish();
			}
		});
		findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
		// Can be null when nothing is cached; handleMessage checks for that, but checkDrm reads
		// the channel ID from it directly.
		mBeanChannelInfoList = (BeanChannelInfoList) DataManager.getInstance().getCacheData(BeanChannelInfoList.class);
		mFlPlayer = (RelativeLayout) findViewById(R.id.flPlayer);

		mVideoView = SumaVideoView.getInstance(this.getApplicationContext());
		mVideoView.addSumaVideoView(mFlPlayer,  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
	
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The value 0 does not matter, because handleMessage builds the controller for any
				// message it receives.
				mHandler.sendEmptyMessage(0);
	
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d("DDDDD", "onCompletion");
			}
		});
		
		// Exceptions from setVideoURI are printed and swallowed, and the activity carries on
		// setting up its loading text.
		try {
			mVideoView.setVideoURI(PlayDTO.getInstance().getPlayUrl());
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		// A type other than live or look-back keeps the layout's default loading text.
		if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE) {
			if (PlayDTO.getInstance().isShift()) {
				((TextView)findViewById(R.id.textView1)).setText(getString(R.string.msg_video_loading_shift));
			}else{
				((TextView)findViewById(R.id.textView1)).setText(getString(R.string.msg_video_loading_live));
			}
		}else if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK) {
			((TextView)findViewById(R.id.textView1)).setText(getString(R.string.msg_video_loading_back));
		}
}
	
	private void checkDrm() {
		// Needs mBeanChannelInfoList to be non-null, since its channel ID is read here and again
		// when building the granted URL.
		mDrm = new Drm(mBeanChannelInfoList.getChannelID(),this);
		mDrm.setUrl(PlayDTO.getInstance().getPlayUrl());
		mCheckDrm = mDrm.getDrmInterface();
		mDrm.onSetPlayListenr(new IDrm.IDrmListenr() {
			
			@Override
			public void onRequestLogin(String previewUrl, String previewDuration) {
				
			}
			
			@Override
			public void onRequestLogin() {
				
			}
			
			@Override
			public void onRetry() {
				
			}
			
			@Override
			public void onRefuseListenr(int ret) {
				// Refusal and play-time-over are handled alike: a failure toast is shown, then the
				// screen closes.
				Toast.makeText(mContext, LibAppApplication.getInstance().getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
				mContext.finish();
			}
			
			@Override
			public void onPreviewListener(String previewUrl, String previewDuration) {
			}
			
			@Override
			public void onPlayTimeOverListenr() {
				Toast.makeText(mContext, LibAppApplication.getInstance().getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
				mContext.finish();
			}
			
			@Override
			public void onPlayListenr(int ret, String videoID) {
				// A granted play replaces the URL with the live URL built from the returned video
				// ID and the channel ID, then clears DataManager's play release flag.
				hasRight = true;
				try {
					mVideoView.setVideoURI(PlayStatisticUtil.getLivePlayUrl(videoID,
							mBeanChannelInfoList.getChannelID()));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
		        DataManager.getInstance().setPlayReleaseFlag(false);
			}

			@Override
			public void onPayRequestListener() {
				SanpingToast.show(mContext.getResources().getString(R.string.msg_payment_not_avaliable));
				
			}

			@Override
			public void onPlayListenr(int ret) {
				
			}
		});
	
			// The check starts only after the listener is registered, so every callback from it
			// has a receiver.
			mCheckDrm.onCheckLiveDRM();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mVideoView != null && mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		// When the screen is backgrounded rather than left through back, the controller is paused
		// too and PlayDTO's surface flag is set to false.
		if (!isBackPress) {
			if (mPlayerController != null) {
				mPlayerController.pause();
			}
			PlayDTO.getInstance().setDestorySurface(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Playback is resumed only when hasRight is true.
		if (mVideoView != null && hasRight) {
			mVideoView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPlayerController != null) {
			// The controller exists only if handleMessage has run at least once.
			mPlayerController.unregisterDataManagerListener();
		}
		DataManager.getInstance().setCacheData("top",
				null);
		Log.d("LivePlayerActivity", "onDestroy");
	}

	@Override
	public void handleMessage(Message msg) {
		
		// Each handled message creates a new controller bound to the view and mHandler, whatever
		// msg.what is; the switch below has no cases.
		mPlayerController = new SumaPlayerController(this, mVideoView, mHandler);
		findViewById(R.id.llProgress).setVisibility(View.GONE);
		if (mBeanChannelInfoList != null)
			mPlayerController.setTitle(mBeanChannelInfoList.getChannelName());
		switch (msg.what) {
		
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		 // Volume keys call onSoundChange(-1) or onSoundChange(1) on the controller and return
		 // false, which reports the key as not consumed; other keys go to the superclass.
		 if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			 if(null != mPlayerController)
				 mPlayerController.onSoundChange(-1);
			 return flag;
	        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
	        	if(null != mPlayerController)
	        		mPlayerController.onSoundChange(1);
	        	 return flag;
	        }
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}
	

	@Override
	public void onBackPressed() {
		DataManager.getInstance().setCacheData("top",
				null);
		PlayDTO.getInstance().reset();
		if(null != mPlayerController) {
			PlayDTO.getInstance().setLastPlayTime(mPlayerController.getLastPlayTime());
		}
		super.onBackPressed();
		// The flag is set after super.onBackPressed, which is still before onPause runs on this
		// thread.
		isBackPress = true;
	}
}
