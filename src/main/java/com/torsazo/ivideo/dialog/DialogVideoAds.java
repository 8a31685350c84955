/*
 * Plays a full-screen video ad in a dialog and counts down the seconds left in an overlay text,
 * then sends MSG_CHECK_DRM to the owner's Handler and dismisses itself. show() starts playback of
 * the show URL. When the player is prepared, a background thread waits for a known duration, caps
 * the countdown at the bean's configured duration and posts CountdownThread, which ticks once a
 * second on the Handler. Completion, a player error or the countdown reaching zero all lead to the
 * same send-and-dismiss step, and isSendMessage, reset on each show, lets only the first of them
 * send. onPause and onResume toggle mAdsStop, so the countdown freezes and keeps the seconds left
 * in mLastPosition for the next prepare to seek back to.
 */
package com.torsazo.ivideo.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.baseframe.msg.CommonMsgCode;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;

public class DialogVideoAds extends Dialog implements android.view.View.OnClickListener{
	// 广告结束后发给 mHandler 的消息（CommonMsgCode.MSG_CHECK_DRM）
	private static final int MSG_CHECK_DRM = CommonMsgCode.MSG_CHECK_DRM;

	private String TAG = "DialogVideoAds";
	VideoView mVideoView;
	FrameLayout mFrameLayout;
	TextView mCountdown;
	Context mContext;
	ImageView mBack;
	/**
	 * Set once the ad has ended. It also ends the prepared thread's wait loop for a duration.
	 */
	private boolean isAdvPassed = false;

	private int mDuration = 0;
	private int mLastPosition = 0;
	/**
	 * Seconds still shown in the overlay; CountdownThread decrements it.
	 */
	private int mCountdownNumber = 0;
	/**
	 * One-shot guard for the end message, re-armed by each show call.
	 */
	private boolean isSendMessage = true;
	/**
	 * While true, CountdownThread stops rescheduling and saves the count into mLastPosition.
	 */
	private boolean mAdsStop = false;

	private String mDefaultDuration, mTargetUrl, mShowUrl;
	Handler mHandler;

	public DialogVideoAds(Context context, int AreaID, BeanAdvertisementsInfos bean, Handler handler) {
		// AreaID is passed to Dialog as its theme resource.
		super(context, AreaID);
		mContext = context;
		mDefaultDuration = bean.getDuration();
		mShowUrl = bean.getShowUrl();
		mTargetUrl = bean.getTargetUrl();
		mHandler = handler;
		setCanceledOnTouchOutside(false);	// 点击屏幕四周不隐藏对话框
		WindowManager.LayoutParams lay = getWindow().getAttributes();
		setParams(lay);
	}

	private void setParams(WindowManager.LayoutParams lay) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		view.getWindowVisibleDisplayFrame(rect);
		// Window height is the screen height less the top of the visible frame. For example, a
		// 1920 px screen with the frame starting at 72 gives 1848 px. mContext must be an Activity
		// for the cast above.
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while the ad plays.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.dlg_video_ads);
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key is consumed, so it neither cancels nor dismisses the dialog; only the back
		// icon in onClick closes it.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void initData() {
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Log.d(TAG, "播放Completion");
				// The hasMessages check and isSendMessage together keep the owner from receiving
				// MSG_CHECK_DRM twice when completion, error and the countdown overlap.
				if(mHandler != null &&
						!mHandler.hasMessages(MSG_CHECK_DRM)){
					Log.d(TAG, "onCompletion---->CommonMsgCode.MSG_CHECK_DRM");
					isAdvPassed = true;
					if (isSendMessage) {
						isSendMessage = false;
						mHandler.sendEmptyMessage(MSG_CHECK_DRM);
						dismiss();
					}
				}
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				Log.d(TAG, "播放器 has Prepared");
				// Runs off the UI thread because it sleeps while polling for the duration.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if(mVideoView != null){
								// A zero mLastPosition means a fresh start. The countdown is
								// seeded from the configured duration string, and a non-numeric
								// string throws into the catch below.
								if (mLastPosition == 0){
									mCountdownNumber = Integer.valueOf(mDefaultDuration);
									mHandler.post(CountdownThread);
								}
								// Polls every 800 ms. The loop exits when the player reports a
								// duration or the ad has already ended.
								while(mVideoView.getDuration() <= 0 && isAdvPassed == false){
									Log.d(TAG, "mVideoView.getDuration() = 0");
									Thread.sleep(800);
								}
								Log.d(TAG, "mVideoView.getDuration() " + mVideoView.getDuration());
								// Milliseconds become whole seconds, then setCountdownNumber caps
								// them. For example, a 31500 ms video with duration "30" counts
								// down from 30.
								mDuration = mVideoView.getDuration()/1000;
								setCountdownNumber(mDuration);
								// Resume after a pause: mLastPosition holds the seconds that were
								// left. A 30 s countdown with 12 left seeks to 18000 ms, and the
								// countdown restarts 3 s later.
								if (mCountdownNumber > 1 && mLastPosition != 0) {
									// Gives a paused player half a second before seeking.
									if (mVideoView.isPlaying() == false) {
										Thread.sleep(500);
									}
									mVideoView.seekTo((mCountdownNumber-mLastPosition)*1000);
									Log.d(TAG, "mVideoView.seekTo(): " + ((mCountdownNumber-mLastPosition)*1000));
									mCountdownNumber = mLastPosition;
									mLastPosition = 0;
									mHandler.postDelayed(CountdownThread,3000);
								}
							}
						} catch (Exception e) {
							Log.d(TAG, "mVideoView.getDuration() 异常" + e.toString());
							Log.d(TAG, "defaultDuration = "+mDefaultDuration);
							// The fallback when anything above throws is 15 s, unless the
							// configured duration parses. Its countdown starts after 500 ms.
							int defaultDuration = 15;
							if(!StringUtil.isEmpty(mDefaultDuration)){
								try {
									defaultDuration = Integer.valueOf(mDefaultDuration);
								} catch (NumberFormatException nfe) {
									Log.d(TAG, "defaultDuration 异常" + nfe.toString());
								}
							}
							setCountdownNumber(defaultDuration);
							mHandler.postDelayed(CountdownThread, 500);
						}
					}
				}).start();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d(TAG, "播放器 Error");
				if(mHandler != null &&
						!mHandler.hasMessages(MSG_CHECK_DRM)){
					Log.d(TAG, "onError---->CommonMsgCode.MSG_CHECK_DRM");
					isAdvPassed = true;
					if (isSendMessage) {
						isSendMessage = false;
						mHandler.sendEmptyMessage(MSG_CHECK_DRM);
						dismiss();
					}
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
	}

	private void initView() {
		mFrameLayout = (FrameLayout) findViewById(R.id.fl);
		mFrameLayout.setOnClickListener(this);
		mVideoView = (VideoView) findViewById(R.id.videoView1);
		mCountdown = (TextView) findViewById(R.id.textView1);
		mBack = (ImageView) findViewById(R.id.imageView1);
		mBack.setOnClickListener(this);
	}

	/**
	 * Needs mVideoView from initView, so it only works once onCreate has run; both show methods
	 * call it after super.show().
	 */
	public void setVideoURI(String uri){
		Log.d(TAG, "setVideoURI = "+uri);
		Uri u = Uri.parse(uri);
		mVideoView.setVideoURI(u);
		mVideoView.start();
	}

	public void setHandler(Handler handler){
		mHandler = handler;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mVideoView.pause();
		Log.d(TAG, "onStop()");
	}

	@Override
	public void show() {
		super.show();
		// Re-arms the end message for this showing.
		isSendMessage = true;
		if(mShowUrl != null){
			setVideoURI(mShowUrl);
		}
	}

	public void show(String url) {
		super.show();
		isSendMessage = true;
		setVideoURI(url);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		mVideoView.pause();
		// stopPlayback releases the player, so a later show must set the URI again.
		mVideoView.stopPlayback();
	}

	/**
	 * A Handler-based way to start the countdown: it retries every second until a duration is
	 * known. Unlike the prepared thread, it does not cap the count by the configured duration.
	 */
	protected Runnable getDurationThread = new Runnable() {
		@Override
		public void run() {
			try {
				if(mVideoView != null){
					if(mVideoView.getDuration() > 0 || isAdvPassed == true){
						Log.d(TAG, "mVideoView.getDuration() " + mVideoView.getDuration());
						mCountdownNumber = mVideoView.getDuration()/1000;
						mHandler.post(CountdownThread);
						findViewById(R.id.dlg_video_ll).setVisibility(View.VISIBLE);
					}else{
						Log.d(TAG, "mVideoView.getDuration() 失败");
						mHandler.postDelayed(this, 1000);
					}
				}
			} catch (Exception e) {
				Log.d(TAG, "mVideoView.getDuration() 异常");
			}
		}
	};

	/**
	 * Runs on the Handler's thread each second. It shows the overlay, writes the seconds left and
	 * decrements them; at zero it sends the end message once and dismisses. With mAdsStop set, it
	 * stores the count in mLastPosition and stops rescheduling, which freezes the countdown.
	 */
	private Runnable CountdownThread = new Runnable() {

		@Override
		public void run() {
			// 设置可以显示
			findViewById(R.id.dlg_video_ll).setVisibility(View.VISIBLE);
			if(mCountdownNumber >= 1){
				if(mAdsStop == true){
					mLastPosition = mCountdownNumber;
				} else {
					mCountdown.setText("广告剩余时间"+ mCountdownNumber +"秒");
					mCountdownNumber--;
					mHandler.postDelayed(this, 1000);
				}
			} else {
				if(mHandler != null &&
						!mHandler.hasMessages(MSG_CHECK_DRM)){
					Log.d(TAG, "CountdownThread---->CommonMsgCode.MSG_CHECK_DRM");
					isAdvPassed = true;
					if (isSendMessage) {
						isSendMessage = false;
						mHandler.sendEmptyMessage(MSG_CHECK_DRM);
						dismiss();
					}
				}
			}
		}
	};

	public int getCountdownNumber() {
		return mCountdownNumber;
	}

	/**
	 * Caps the given seconds at the configured duration when that parses, so 45 with "30" gives
	 * 30. Otherwise the value is used as is.
	 */
	public void setCountdownNumber(int CountdownNumber){
		if(mDefaultDuration != null){
			try{
				int duration = Integer.valueOf(mDefaultDuration);
				mCountdownNumber = Math.min(duration, CountdownNumber);
				return;
			} catch(Exception e){
                e.printStackTrace();
			}
		}
		mCountdownNumber = CountdownNumber;
	}

	public void onResume() {
		if (mVideoView != null) {
			mAdsStop = false;
		}
	}

	/**
	 * Pauses playback and freezes the countdown at its next tick.
	 */
	public void onPause() {
		if (mVideoView != null) {
			mAdsStop = true;
			mVideoView.pause();
		}
	}

	@Override
	public void onClick(View view) {
		// The back icon removes the pending countdown tick so it cannot send MSG_CHECK_DRM after
		// closing. It then finishes the host Activity.
		if (view.getId() == mBack.getId()) {
			findViewById(R.id.dlg_video_ll).setVisibility(View.GONE);
			if (mHandler != null) {
				mHandler.removeCallbacks(CountdownThread);
			}
			dismiss();
			((Activity) mContext).finish();
		} else if (view.getId() == mFrameLayout.getId()) {
			// Tapping the video area freezes the countdown as onPause does. It then opens the
			// target URL with an ACTION_VIEW intent, with the user id appended.
			if(!StringUtil.isEmpty(mTargetUrl)){
				mAdsStop = true;
				mVideoView.pause();
				String url = mTargetUrl;
				if(!StringUtil.isEmpty(url)){
					// The separator depends on an existing query: a URL ending in ?b=1 gets
					// &userid=<user>, and one without a query gets ?userid=<user>.
					if(url.indexOf("?") != -1){
						url += "&userid="+DataManager.getInstance().getUniversalVars().getUser();
					} else {
						url += "?userid="+DataManager.getInstance().getUniversalVars().getUser();
					}
				}
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
				DataManager.getInstance().setCacheData("IgnoreVideoAds", false);
			}
		}
	}
}
