/*
 * Plays one live city stream full-screen or in a portrait strip, switching between the two by
 * button, back key or device tilt. onCreate reads the stream bean from the intent and creates the
 * player. onResume attaches the player to the container and starts the stream URL, and onPause
 * tears it down again. Sensor readings feed calculateOrientation, which posts a message to the
 * shared handler; handleMessage then calls the same small/full switch methods that the buttons
 * use. isFullPlayer, isUserChange and mIsLockScreen are shared by the click, sensor and handler
 * paths and decide which switch runs.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDSites;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDGetNetWorkType;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.mediaplayer.SumaVideoView;
import com.torsazo.mediaplayer.vlc.VLCVideoView;
import com.torsazo.sanping.phone.R;

/**
 * 二级地市播放页面
 * 
 */
public class SitesPlayerActivity extends AbsBaseActvity implements OnDataManagerListener, SensorEventListener {
    private static final int MSG_HIDE_MENU = 0x1000;
    /**
     * Delay in milliseconds (5000) before the header and footer controls auto-hide after they are
     * shown.
     */
    private static final int HIDE_DELAY = 5 * 1000;
    private SumaVideoView mVideoView;
    private VLCVideoView mVlcVideoView;
    private ImageView mPlayOrPause;
    private SeekBar mProgress;
    private TextView mTitle;
    private TextView mTvSiteName;
    private TextView mTvDes;

    private FrameLayout mFlPlayerContainer;
    private LinearLayout mHeaderContainer;
    private LinearLayout mFooterContainer;
    private ImageView mImgBack;
    private ImageView mImgScreenChange;
    private ImageView mImgLockScreen;

    private int mWidthPixels;
    private int mHeightPixels;
    private boolean mIsLockScreen = false;
    /**
     * Selects which player onCreate builds; the onResume, onPause and play/pause paths null-check
     * both views, so only the chosen one acts.
     */
    private boolean mIsVlc = false;

    private SensorManager mSensorManager;
    private Sensor accelerometer;// 加速度传感器
    private Sensor magnetic;// 地磁场传感器
    /**
     * Latest accelerometer and magnetic readings; calculateOrientation needs both together to
     * build a rotation matrix.
     */
    private float[] accelerometerValues = new float[3];
    private float[] magneticFieldValues = new float[3];
    /** 是否全屏播放 */
    private boolean isFullPlayer = false;
    /** 用于区分是否是人为操作 */
    private boolean isUserChange = false;

    private static final int MSG_SENSOR_CHANGE_SCREEN_ORIENTATION = 0x1239;
    private SBeanLiveSDSites mBean;

    /**
     * Shared by either player: any playback error shows a toast and closes the activity.
     */
    private OnErrorListener onErrorListener = new OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            SanpingToast.show("不能播放该节目");
            SitesPlayerActivity.this.finish();
            return false;
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.live_sd_player);
        initView();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mWidthPixels = outMetrics.widthPixels;
        // The width comes from the default display metrics, but the height comes from the base
        // class helper; landscape layout later swaps the two values.
        mHeightPixels = getScreentRealHeight();
        // Precondition: the launching intent must carry a parcelable SBeanLiveSDSites under
        // "bean", because the text fields here and the URL in onResume read it without null
        // checks.
        mBean = (SBeanLiveSDSites) getIntent().getExtras().getParcelable("bean");
        mTitle.setText("直播山东");
        mTvSiteName.setText(mBean.getSiteName() + ":");
        mTvDes.setText(mBean.getDesc());
        showVirtualKey(true);
        // Starts in the non-fullscreen (portrait strip) state, matching isFullPlayer's initial
        // false.
        showTitleBar(false);
        if (mIsVlc) {
            mVlcVideoView = new VLCVideoView(this);
            mVlcVideoView.setOnErrorListener(onErrorListener);
        } else {

            mVideoView = SumaVideoView.getInstance(getApplicationContext());
            mVideoView.setOnErrorListener(onErrorListener);
        }

        initSensor();
    }

    /**
     * Despite its name, true makes the window fullscreen (adds FLAG_FULLSCREEN and lets layout
     * extend past screen limits), and false clears both flags.
     */
    private void showTitleBar(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The view is detached from the container on every pause, so onResume must re-add it and
        // set the URI again, restarting the stream from its source.
        if (mVideoView != null) {
            mVideoView.pause();
            mVideoView.stop();
            mVideoView.removeVideoView();
        }
        if (mVlcVideoView != null) {
            mVlcVideoView.pause();
            mVlcVideoView.stop();
            mVlcVideoView.removeVideoView();
        }
        // Sensors are only listened to between onResume and onPause, so orientation never changes
        // while the activity is in the background.
        unregisterSensorListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.addSumaVideoView(mFlPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVideoView.setVideoURI(mBean.getSiteUrl());
        }
        if (mVlcVideoView != null) {
            mVlcVideoView.addVLCVideoView(mFlPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mVlcVideoView.setVideoURI(mBean.getSiteUrl());
        }
        registerSensorListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // The view comes from getInstance with the application context and may outlive this
            // activity, so its error listener, which would call finish here, is detached.
            mVideoView.setOnErrorListener((OnErrorListener) null);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_HIDE_MENU:// 隐藏
            // The message that fired has already left the queue, so a still-pending one means the
            // controls were shown again later; hiding is left to that newer message so they stay
            // up the full 5 seconds.
            if (!mHandler.hasMessages(MSG_HIDE_MENU)) {
                mHeaderContainer.setVisibility(View.INVISIBLE);
                mFooterContainer.setVisibility(View.GONE);
            }
            break;
        case MSG_SENSOR_CHANGE_SCREEN_ORIENTATION:
            // Sensor events can post several switch requests before one is handled; clearing the
            // rest makes one toggle per burst instead of flipping back and forth.
            mHandler.removeMessages(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
            // The handler just toggles the current mode; calculateOrientation only posts when the
            // mode should change.
            if (isFullPlayer) {
                changedSmallScreenPlay();
            } else {
                changedFullScreenPlay();
            }
            break;
        }
    }

    /** 转成小屏幕模式 */
    private void changedSmallScreenPlay() {
        showVirtualKey(true);
        showTitleBar(false);
        // 保持播放窗口高度为屏幕的2/5，同时设置成竖屏方向
        isFullPlayer = false;
        mHeaderContainer.setVisibility(View.VISIBLE);
        mFooterContainer.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // The strip is full width and two fifths of the real height, e.g. 1080 by 1920 gives a
        // 1080 by 768 container.
        mFlPlayerContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(mWidthPixels, mHeightPixels * 2 / 5));
        mVideoView.getHolder().setFixedSize(mWidthPixels, mHeightPixels * 2 / 5);
        isFullPlayer = false;
    }

    /** 转成横屏，此时用户操作或者方向感应也即调用此方法 */
    private void changedFullScreenPlay() {
        showVirtualKey(false);
        showTitleBar(true);
        isFullPlayer = true;
        mHeaderContainer.setVisibility(View.VISIBLE);
        mFooterContainer.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // In landscape the stored portrait height becomes the width, e.g. 1080 by 1920 gives a
        // 1920 by 1080 container and surface.
        mFlPlayerContainer.setLayoutParams(new android.widget.LinearLayout.LayoutParams(mHeightPixels, mWidthPixels));
        mVideoView.getHolder().setFixedSize(mHeightPixels, mWidthPixels);
        isFullPlayer = true;
    }

    private void initView() {
        mFlPlayerContainer = (FrameLayout) findViewById(R.id.fl_player);
        mHeaderContainer = (LinearLayout) findViewById(R.id.ll_header);
        mFooterContainer = (LinearLayout) findViewById(R.id.ll_footer);
        mImgBack = (ImageView) findViewById(R.id.img_back);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTvSiteName = (TextView) findViewById(R.id.tv_site_name);
        mTvDes = (TextView) findViewById(R.id.tv_info);
        mPlayOrPause = (ImageView) findViewById(R.id.img_pause);
        mProgress = (SeekBar) findViewById(R.id.seek_bar);
        // The seek bar is only shown and cannot be dragged.
        mProgress.setEnabled(false);
        mImgScreenChange = (ImageView) findViewById(R.id.img_screen_change);

        mImgScreenChange.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the switch as manual so calculateOrientation does not immediately undo it
                // while the device is still held the old way.
                isUserChange = true;
                if (isFullPlayer) {
                    changedSmallScreenPlay();
                } else {
                    changedFullScreenPlay();
                }
            }
        });
        mImgBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // In full screen the back arrow only returns to the portrait strip; it leaves the
                // activity only from the strip.
                if (isFullPlayer) {
                    isUserChange = true;
                    changedSmallScreenPlay();
                } else {
                    onBackPressed();
                }
            }
        });

        mFlPlayerContainer.setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch toggles the controls; a hide by touch uses INVISIBLE for the footer
                // while the timed hide uses GONE. Returning false leaves the event unconsumed.
                if (mHeaderContainer.getVisibility() != View.VISIBLE) {
                    mHeaderContainer.setVisibility(View.VISIBLE);
                    mFooterContainer.setVisibility(View.VISIBLE);
                    mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
                } else {
                    mHeaderContainer.setVisibility(View.INVISIBLE);
                    mFooterContainer.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });

        mPlayOrPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mVideoView != null) {
                    if (mVideoView.isPlaying()) {
                        mVideoView.pause();
                        mPlayOrPause.setImageResource(R.drawable.play_button_play_2);
                    } else {
                        // SumaVideoView continues with resume() while the VLC view below uses
                        // start(); the icon then shows the action the next tap will take.
                        mVideoView.resume();
                        mPlayOrPause.setImageResource(R.drawable.play_button_pause_2);
                    }
                }
                if (mVlcVideoView != null) {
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
        // Schedules the first auto-hide of the controls 5 seconds after the views are set up.
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, HIDE_DELAY);
        mImgLockScreen = (ImageView) findViewById(R.id.img_lock_screen);
        mImgLockScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lock only flips this flag and the icon; onSensorChanged checks it and stops
                // sensor-driven rotation while locked.
                mIsLockScreen = !mIsLockScreen;
                if (mIsLockScreen) {
                    mImgLockScreen.setImageResource(R.drawable.phone_play_button_lockscreen);
                } else {
                    mImgLockScreen.setImageResource(R.drawable.phone_play_button_lockscreen_2);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back arrow: the system back key first leaves full screen and only then
        // finishes the activity.
        if (isFullPlayer) {
            isUserChange = true;
            changedSmallScreenPlay();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDataSaveCompletion(Class<?> clazz, Object obj) {
        // Only network-type results are handled; the value is read back from DataManager rather
        // than from obj, and a type of "1" shows the playback warning.
        if (clazz.getName().equals(SDGetNetWorkType.class.getName())) {
            SDGetNetWorkType sdBean = DataManager.getInstance().getData(SDGetNetWorkType.class);
            String type = sdBean.getBean();
            if ("1".equals(type)) {
                SanpingToast.show("亲爱的用户，该视频在非广电宽带环境下暂无法播放，请致电客服电话400-000-0000，示例广电邀您心想“视”成!");
            }
        }

    }

    @Override
    public void onDataLoaderError(Class<?> clazz, String action, Integer sdReqFromPage, String errorCode, String msg) {
    }

    @Override
    public void onDataLoaderCannel(Class<?> clazz, String action) {
    }

    private void initSensor() {
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    private void registerSensorListener() {
        // Accelerometer runs at game rate and the magnetic sensor at UI rate; an event from either
        // triggers a full recalculation.
        mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
    }

    private void unregisterSensorListener() {
        mSensorManager.unregisterListener(this);
    }

    private void calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        // getOrientation fills azimuth, pitch and roll in radians, so indexes 1 and 2 are
        // converted to degrees before the 30 degree tests.
        SensorManager.getRotationMatrix(R, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(R, values);
        values[0] = (float) Math.toDegrees(values[0]);
        values[1] = (float) Math.toDegrees(values[1]);
        values[2] = (float) Math.toDegrees(values[2]);
        // Pitch beyond 30 degrees is read as portrait posture and roll beyond 30 as landscape;
        // pitch is tested first, so a tilt that exceeds both counts as portrait.
        if (Math.abs(values[1]) > 30) {
            // After a manual switch to full screen, portrait posture is ignored; the flag is
            // cleared once the device reaches portrait posture while in the strip. Example: user
            // taps to full screen, phone upright, pitch 60: return, stays landscape.
            if (isUserChange) {
                if (isFullPlayer) {
                    return;
                } else {
                    isUserChange = false;
                }
            }
            if (isFullPlayer) {// 横屏，此时应转竖屏
                mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
            }
        } else if (Math.abs(values[2]) > 30) {
            // Mirror case: after a manual switch to the strip, landscape posture is ignored until
            // the device is seen in landscape while in full screen, which clears the flag and
            // resumes sensor control.
            if (isUserChange) {
                if (!isFullPlayer) {
                    return;
                } else {
                    isUserChange = false;
                }
            }
            if (!isFullPlayer) {// 竖屏，此时应转横屏
                mHandler.sendEmptyMessage(MSG_SENSOR_CHANGE_SCREEN_ORIENTATION);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // While locked, readings are not even stored, so after unlocking the first event
        // recomputes from fresh values.
        if (mIsLockScreen) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        }
        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticFieldValues = event.values;
        }
        calculateOrientation();
    }
}
