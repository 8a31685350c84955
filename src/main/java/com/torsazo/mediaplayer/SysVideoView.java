/*
 * A RelativeLayout wrapper around a platform VideoView that it does not create itself.
 * addSysVideoView looks the VideoView up by R.id.sys_video inside a supplied layout and shows it,
 * and removeVideoView pauses and hides it again. Playback and listener calls go straight to that
 * VideoView without null checks, so addSysVideoView has to run before any of them. getInstance
 * builds a fresh view on each call, and several size, listener and track methods return fixed
 * values or do nothing.
 */
package com.torsazo.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.AndroidSystem;

/**
 * 系统播放器
 */
public class SysVideoView extends RelativeLayout implements IMediaPlayer {
	/** 调试用标签 */
	private static String TAG = SysVideoView.class.getSimpleName();
	/** 静态实例 */
	private static SysVideoView instance;
	/** 系统播放器组件 */
	private VideoView videoView;
	/** 播放位置 */
	private long livePostion = 0;

	public SysVideoView(Context context) {
		super(context);
	}

	public SysVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SysVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 增加播放器
	 */
	public static SysVideoView getInstance(Context context) {
		// A new view is built on every call, replacing the stored instance; earlier instances are
		// not reused.
		instance = new SysVideoView(context);
		return instance;
	}

	public void initPlayer() {

	}

	public void setSize(int h, int w) {
		// Changes the current LayoutParams in place, height first, then width, so layout params
		// must already exist.
		getLayoutParams().height = h;
		getLayoutParams().width = w;		
	}

	/**
	 * 释放硬件资源并隐藏播放组件
	 */
	public void removeVideoView() {
		// Exceptions are swallowed: on the first addSysVideoView call videoView is still null,
		// isPlaying throws NullPointerException, and the catch lets the caller go on.
		try {
			// 释放硬件资源
			if (isPlaying()) {
				pause();
			}
			
			if (null != videoView) {
				// GONE hides the VideoView without removing it, so it stays in its layout and can
				// be shown again.
				videoView.setVisibility(GONE);		
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 增加播放器到窗口
	 * 
	 * @param rlMediaPaner
	 */
	public void addSysVideoView(RelativeLayout rlMediaPaner , LayoutParams layoutParams) {
		removeVideoView();		
		
		// rlMediaPaner must contain a VideoView with id sys_video; otherwise findViewById returns
		// null and setVisibility throws.
		videoView = (VideoView) rlMediaPaner.findViewById(R.id.sys_video);		
		videoView.setVisibility(VISIBLE);	
	}
	
	/**
	 * 增加播放器到窗口
	 * 
	 * @param rlMediaPaner
	 */
	public void addSysVideoView(RelativeLayout rlMediaPaner,LinearLayout.LayoutParams layoutParams) {
		// Behaves the same as the RelativeLayout.LayoutParams overload; only the parameter type
		// differs.
		removeVideoView();		
		
		videoView = (VideoView) rlMediaPaner.findViewById(R.id.sys_video);		
		videoView.setVisibility(VISIBLE);	
	}

	/**
	 * 打开指定的媒体文件
	 * 
	 * @param url
	 */
	public void setVideoURI(String url) {
		Uri u = Uri.parse(url);
		videoView.setVideoURI(u);	
		// Playback is requested right after the URI is set; setVideoURIWithNoStart is the variant
		// that leaves start() to the caller.
		videoView.start();
	}
	
	/**
	 * 暂停播放
	 */
	public void pause() {
		videoView.pause();
	}

	/**
	 * 恢复
	 */
	public void start() {
		videoView.start();
	}
	
	/**
	 * 记录点播断点
	 * @return
	 */
	public long getLivePostion() {
		return livePostion;
	}

	/**
	 * 获取当前播放位置
	 * @return
	 */
	public int getCurrentPosition() {		
		return videoView.getCurrentPosition();
	}
	
	/**
	 * 拖动播放
	 * @param pos
	 */
	public void seekTo(int pos) {
		videoView.seekTo(pos);
	}
	
	/**
	 * 在pause后再次start唤醒程序
	 */
	public void resume() {
		Log.d(TAG, "resume");
		videoView.resume();
	}
	
	/**
	 * 停止播放
	 */
	public void stop(){
		// stop and release both end in stopPlayback, so either can be used to end playback.
		videoView.stopPlayback();		
	}	

	
	/**
	 * 释放
	 */
	public void release(){
		videoView.stopPlayback();
	}
	
	/**
	 * 获取播放时长
	 * @return
	 */
	public int getDuration() {
		return videoView.getDuration();
	}
	
	/**
	 * 判断是否正在播放
	 * @return 正在播发true，否false
	 */
	public boolean isPlaying() {
		return videoView.isPlaying();
	}
	
	/**
	 * 视频播放尺寸发生变化事件监听
	 * @param mOnVideoSizeChangedListener
	 */
	public void setOnVideoSizeChangedListener(android.media.MediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener) {
		
	}
	
	/**
	 * 缓冲事件监听
	 * @param mOnFFBufferListener
	 */
	public void setOnBufferListener(
			android.media.MediaPlayer.OnBufferingUpdateListener mOnFFBufferListener) {
	}	
	
	/**
	 * 加载MediaPlayer方式播放事件
	 * @param mOnPreparedListener
	 */
	public void setOnPreparedListener(final android.media.MediaPlayer.OnPreparedListener mOnPreparedListener) {
		videoView.setOnPreparedListener(mOnPreparedListener);
	}
	
	/**
	 * 出错事件监听
	 * @param mOnErrorListener
	 */
	public void setOnErrorListener(final android.media.MediaPlayer.OnErrorListener mOnErrorListener) {
		videoView.setOnErrorListener(mOnErrorListener);
	}	
	
	/**
	 * 设置播放结束监听
	 * @param l
	 */
	public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener l) {
		videoView.setOnCompletionListener(l);
	}
	
	/**
	 * 关键帧精度seekTo事件监听
	 * @param mOnSeekListener
	 */
	public void setOnSeekListener(android.media.MediaPlayer.OnSeekCompleteListener mOnSeekListener) {
	}


	/**
	 * 缓冲区事件监听
	 */
	@SuppressLint("NewApi")
	@Override
	public void setOnListener(android.media.MediaPlayer.OnInfoListener onInfoListener) {
		// VideoView.setOnInfoListener exists from API 17, so on older devices the listener is not
		// registered.
		if(android.os.Build.VERSION.SDK_INT >= 17)
			videoView.setOnInfoListener(onInfoListener);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// super.onLayout is not called, so only videoView gets bounds, filling this view; for
		// example left 100, right 740, top 0, bottom 360 gives a 640 × 360 child at 0,0.
		videoView.layout(0, 0, right - left, bottom - top);
	}

	@Override
	public void setBackgroundColor(Color color) {
		
	}
	
	public void setVideoURIWithNoStart(String url) {
		Uri u = Uri.parse(url);
		videoView.setVideoURI(u);
	}

	
	
	@SuppressLint("NewApi")
	public void changeVideoScale(boolean flag){
		int sdkVersion = AndroidSystem.getAndroidSDKVersion();
		// RelativeLayout.LayoutParams.removeRule needs API 17, hence the version gate.
		if(sdkVersion>=17){
			try{
				// true removes all four parent-alignment rules so the VideoView falls back to its
				// own width and height; false pins every edge to the parent, stretching it across
				// the layout.
				if (flag){
					LayoutParams lp = (LayoutParams)(videoView.getLayoutParams());
					lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					// Setting the params again makes the changed rules trigger a new layout pass.
					videoView.setLayoutParams(lp);
				}else{
					LayoutParams lp = (LayoutParams)(videoView.getLayoutParams());
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					videoView.setLayoutParams(lp);
				}	
			}catch(Exception e){
				// Covers a missing videoView or params that are not RelativeLayout.LayoutParams;
				// the layout is then left unchanged.
				e.printStackTrace();
			}
			
		}		
	}

	
	
	@Override
	public int getVideoHeight() {
		// Fixed at 0; the video size is not read from the VideoView.
		return 0;
	}

	@Override
	public int getVideoWidth() {
		return 0;
	}
	/**
	 * VLC添加
	 */
	@Override
	public org.videolan.libvlc.MediaPlayer.TrackDescription[] getAudioTracks() {
		return null;
	}

	@Override
	public int getAudioTrack() {
		return -1;
	}

	@Override
	public boolean setAudioTrack(int index) {
		return false;
	}

	@Override
	public org.videolan.libvlc.MediaPlayer.TrackDescription[] getSpuTracks() {
		return null;
	}

	@Override
	public int getSpuTrack() {
		return -1;
	}

	@Override
	public boolean setSpuTrack(int index) {
		return false;
	}
	
	
}
