/*
 * A plain ViewGroup that creates and owns its own VideoView child and forwards playback calls to
 * it, so no lookup step is needed before calling them. getInstance keeps one instance per Context
 * and rebuilds it when a different Context is passed. addSysVideoView pauses and detaches the
 * view, then inserts it at index 0 of the new parent, and onLayout stretches the VideoView across
 * the view's bounds. Several listener setters do nothing, and changeVideoScale only logs.
 */
package com.torsazo.mediaplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.VideoView;

/**
 * 系统播放器
 */
public class SysVideoViewPad extends ViewGroup {
	/** 调试用标签 */
	private static String TAG = SysVideoViewPad.class.getSimpleName();
	/** 静态实例 */
	private static SysVideoViewPad instance;
	/** 系统播放器组件 */
	private VideoView videoView;
	/** 播放位置 */
	private long livePostion = 0;

	public SysVideoViewPad(Context context) {
		super(context);
		// Each constructor builds and adds its own VideoView, so videoView is set as soon as
		// construction ends.
		videoView = new VideoView(context);
		addView(videoView);	
	}

	public SysVideoViewPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		addView(videoView);	
	}

	public SysVideoViewPad(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		videoView = new VideoView(context);
		addView(videoView);	
	}
	
	/**
	 * 增加播放器
	 */
	public static SysVideoViewPad getInstance(Context context) {
		// The instance is created lazily and recreated when a different Context is passed.
		if(instance == null || instance.getContext() != context) {
			instance = new SysVideoViewPad(context);
		}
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
	 * 释放硬件和软件资源
	 */
	public void removeSysVideoView() {
		// Detaching is tried in both the normal path and the catch, so a failure in isPlaying or
		// pause still removes the view from its parent.
		try {
			// 释放硬件资源
			if (isPlaying()) {
				pause();
			}
			// 释放软件资源
			if (this.getParent() != null) {
				((ViewGroup) this.getParent()).removeView(this);
			}
		} catch (Exception e) {
			if (this.getParent() != null) {
				((ViewGroup) this.getParent()).removeView(this);
			}
		}

	}

	/**
	 * 增加播放器到窗口
	 * @param viewParent
	 */
	public void addSysVideoView(ViewGroup viewParent, LayoutParams layoutParams) {
		// Detaching first lets the view move between parents, since addView throws when the child
		// already has a parent.
		removeSysVideoView();
		
		// Index 0 puts the player first among viewParent's children, beneath siblings drawn after
		// it.
		viewParent.addView(this, 0, layoutParams);
	}

	/**
	 * 打开指定的媒体文件
	 * 
	 * @param url
	 */
	public void setVideoURI(String url) {
		Uri u = Uri.parse(url);
		videoView.setVideoURI(u);	
		// Playback is requested right after the URI is set, unlike setVideoURIWithNoStart.
		videoView.start();
	}
	
	/**
	 * 打开指定的媒体文件
	 * 
	 * @param url
	 */
	public void setVideoURIWithNoStart(String url) {
		Uri u = Uri.parse(url);
		// Only loads the URI; a later start() call begins playback.
		videoView.setVideoURI(u);	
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
		// stop and release both call stopPlayback, so either ends playback.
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
	public void setOnCompleteListener(android.media.MediaPlayer.OnCompletionListener l) {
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
	public void setOnListener(android.media.MediaPlayer.OnInfoListener onInfoListener) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// ViewGroup requires this override, and it is the only place the child gets bounds; for
		// example left 0, top 50, right 1280, bottom 770 gives a 1280 × 720 VideoView at 0,0.
		videoView.layout(0, 0, right - left, bottom - top);
	}

	
	public void changeVideoScale(boolean flag){
		// Only logs; the video scale is not changed here.
		Log.d(TAG,"changeVideoScale");
	}

	
}
