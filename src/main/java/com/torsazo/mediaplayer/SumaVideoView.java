/*
 * A SurfaceView that forwards playback commands to one static MediaPlayer shared by every
 * SumaVideoView, with getInstance lazily creating that player and a single view. The surface
 * callbacks hand the view's holder to the player as its display and keep MediaPlayer's static
 * surface-created flag in step with the surface. setVideoURI runs on a background daemon thread
 * that polls the player's status, stops it if needed, then sets the new source. Most forwarding
 * methods skip the call without a player and return fallbacks such as -1, 0 or false. Listener
 * setters register through static MediaPlayer methods, and the VLC track methods return fixed
 * values.
 */
package com.torsazo.mediaplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

public class SumaVideoView extends SurfaceView implements IMediaPlayer{
	private static final String TAG = "123_" + SumaVideoView.class.getSimpleName();
	/**
	 * Shared by all views of this class; nothing in this class sets it back to null, so after
	 * release() the same object stays in place and init() re-initialises it.
	 */
	private static MediaPlayer mediaPlayer;
	/**
	 * Built on the first getInstance call; the Context of later calls is ignored.
	 */
	private static SumaVideoView instance;
	/**
	 * Holds the last position passed to seekTo, updated only while a player exists.
	 */
	private long livePostion = 0;
	
	public SumaVideoView(Context context) {
		super(context);
		// Field initialisers run after super(), so mSHCallback is already assigned when it is
		// registered here.
		SurfaceHolder surfHolder = getHolder();
		surfHolder.addCallback(mSHCallback);
	}

	public SumaVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder surfHolder = getHolder();
		surfHolder.addCallback(mSHCallback);
	}

	public SumaVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		SurfaceHolder surfHolder = getHolder();
		surfHolder.addCallback(mSHCallback);
	}
	
	/**
	 * 增加播放器
	 */
	public static SumaVideoView getInstance(Context context) {
		// The player is created independently of the view, so a view built directly through a
		// constructor also uses this player once it exists.
		if(mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.init();
		}
		if(instance == null) {
			instance = new SumaVideoView(context);
		}

		return instance;
	}

	/**
	 * 修改窗口大小
	 * 
	 * @param h
	 * @param w
	 */
	public void setSize(int h, int w) {
		// Mutates the existing LayoutParams in place, so the view must already have layout params;
		// note the parameter order is height first, then width.
		getLayoutParams().height = h;
		getLayoutParams().width = w;		
	}

	/**
	 * 释放硬件和软件资源
	 */
	public void removeVideoView() {
		// 释放硬件资源
		if (isPlaying()) {
			// A prepared but paused player skips this block and is not stopped before the view is
			// detached.
			pause();
			stop();
		}
		// 释放软件资源
		if (this.getParent() != null) {
			((ViewGroup) this.getParent()).removeView(this);
		}

	}

	/**
	 * 增加播放器到父窗口
	 * @param viewParent
	 * @param layoutParams
	 */
	public void addSumaVideoView(ViewGroup viewParent, ViewGroup.LayoutParams layoutParams) {
		// Detaching first lets the same view move between parents, since addView throws when the
		// child already has a parent.
		removeVideoView();

		// Index 0 puts the surface first in viewParent's child order, beneath siblings drawn after
		// it.
		viewParent.addView(this, 0, layoutParams);

	}

	/**
	 * 打开指定的媒体文件
	 * 
	 * @param uri
	 */
	public void setVideoURI(final String uri) {		
		// Polling runs off the calling thread because it can sleep up to 30 × 200 ms = 6 s.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int cnt = 30; // stop 延迟的次数，延迟时间是30*200ms.
				// 状态 0、7 时不再等待；状态 8 表示已停止
				while (mediaPlayer.getStatus() != 0 && mediaPlayer.getStatus() != 7 && cnt > 0){
					// stop() is issued again on every pass while this condition holds, not just
					// once.
					if (mediaPlayer.getStatus() != 8 && mediaPlayer.getStatus() != 0){
						Log.i(TAG, "Did not call stop, now stopping player...");
						mediaPlayer.stop();//如果没有调动stop，这里就需要stop一下了。
					}
					try{
						Thread.sleep(200);
						Log.i(TAG, "Waiting  for player to stop");
					}
					catch (Exception e){
						//just ignore.
					}
					cnt--;
				}
				// Both branches call setSource with the same URI; the counter only selects the log
				// message.
				if (cnt > 0){ // 经过延迟后player进入播stop状态，重新开始播放
					Log.i(TAG, "Begin to set url.");
					mediaPlayer.setSource(uri);
				}else{ // player一直不进入stop状态，这个时候就强制重新开始播放了
					Log.i(TAG, "Can not wait, begin to set url without stop the player.");
					mediaPlayer.setSource(uri);
				}
			}	
		});
		// As a daemon, the polling thread does not keep the JVM alive on its own.
		thread.setDaemon(true);
		// The check comes after the Runnable is built; with no player the thread is never started
		// and the URI is not applied.
		if(null != mediaPlayer){
			thread.start();
		}
		
	}

	/**
	 * 恢复播放状态
	 */
	public void start() {
		Log.d(TAG, "start");
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	/**
	 * 保存恢复点
	 * @return
	 */
	public long getLivePostion() {
		return livePostion;
	}

	/**
	 * 获取当前播放位置
	 * @return 当前播放位置
	 */
	public int getCurrentPosition() {
		int pos = -1;
		if (mediaPlayer != null) {
			pos = mediaPlayer.getCurrentPosition();
			Log.d("SumaVideoView", "CurrentPosition = " + pos);
		}
		return pos;
	}

	/**
	 * 将播放位置移动到指定位置进行播放
	 * @param pos
	 */
	public void seekTo(int pos) {
		if (mediaPlayer != null) {
			// Recorded before forwarding, so getLivePostion returns the requested target rather
			// than where the seek lands.
			livePostion = pos;
			mediaPlayer.seekTo(pos);
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		Log.d(TAG, "pause");
		if (mediaPlayer != null && mediaPlayer.isPrepared()) {
			mediaPlayer.pause();
		}
	}
	
	/**
	 * 在暂停后再次得到Surface时可以恢复播放
	 */
	public void resume() {
		Log.d(TAG, "resume");
		if (mediaPlayer != null && mediaPlayer.isPrepared() && !mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}
		
	/**
	 * 停止播放
	 */
	public void stop(){
		Log.d(TAG, "stop");
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	/**
	 * 获取媒体播放总时长
	 * @return
	 */
	public int getDuration() {
		return null != mediaPlayer ? mediaPlayer.getDuration() : -1;
	}

	/**
	 * 判断是否正在播放
	 * @return 正在播发true，否false
	 */
	public boolean isPlaying() {
		return null != mediaPlayer ? mediaPlayer.isPlaying() : false;
	}
	
	/**
	 * 视频播放尺寸发生变化事件监听
	 * @param mOnFFVideoSizeChangedListener
	 */
	public void setOnVideoSizeChangedListener(MediaPlayer.OnFFVideoSizeChangedListener mOnFFVideoSizeChangedListener) {
		if (null != mediaPlayer) {
			// The listener is stored statically on MediaPlayer, so it applies to the shared player
			// no matter which view set it.
			MediaPlayer.setmOnFFVideoSizeChangedListener(mOnFFVideoSizeChangedListener);
		}
	}
	
	/**
	 * 缓冲事件监听
	 * @param mOnFFBufferListener
	 */
	public void setOnBufferListener(MediaPlayer.OnFFBufferListener mOnFFBufferListener) {
		if (null != mediaPlayer) {
			MediaPlayer.setmOnFFBufferListener(mOnFFBufferListener);
		}
	}

	//不支持解码器listen
	public void setOnFFHardCodecNotSupportListener(MediaPlayer.OnFFHardCodecNotSupportListener mOnFFHardCodecNotSupportListener) {
				if(null != mediaPlayer) {
		MediaPlayer.setOnFFHardCodecNotSupportListener(mOnFFHardCodecNotSupportListener);
				}
	}	
	
	/**
	 * 出错事件监听（未使用）
	 * @param mOnFFErrorListener
	 */
	public void setOnErrorListener(MediaPlayer.OnFFErrorListener mOnFFErrorListener) {
	}	
	
	/**
	 * 关键帧精度seekTo事件监听
	 * @param mOnFFSeekListener
	 */
	public void setOnSeekListener(MediaPlayer.OnFFSeekListener mOnFFSeekListener) {
		if (null != mediaPlayer) {
			MediaPlayer.setmOnFFSeekListener(mOnFFSeekListener);
		}
	}	
		
	public void release(){
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
	
	public void init(){
		if (mediaPlayer != null) {
			mediaPlayer.init();
		}
	}
	
	public void setSurface(){
		// Unlike the callbacks, there is no null check here, so a player must already exist, for
		// example through getInstance.
		mediaPlayer.setDisplay(getHolder());
	}
    /**
     * The display is rebound on every surface creation and size change, and the player's
     * surface-created flag follows the holder. The display is bound only once a player exists.
     */
    SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback()
    {
        public void surfaceChanged(SurfaceHolder holder, int format, int w,
                int h)
        {
			if (mediaPlayer != null) {
				mediaPlayer.setDisplay(getHolder());
			}
        }

        public void surfaceCreated(SurfaceHolder holder)
        {
        	if (mediaPlayer != null) {
        		mediaPlayer.setDisplay(getHolder());
        	}
        	// The flag is updated whether or not a player exists yet.
        	MediaPlayer.setSurfaceCreated(true);
        }

        public void surfaceDestroyed(SurfaceHolder holder)
        {
        	MediaPlayer.setSurfaceCreated(false);
        }
    };

	@Override
	public void setBackgroundColor(Color color) {
		
	}

	@Override
	public void setOnErrorListener(final android.media.MediaPlayer.OnErrorListener l) {
		if (null != mediaPlayer) {
			// Platform listener types are passed straight to MediaPlayer's static setters.
			MediaPlayer.setOnErrorListener(l);
		}
	}

	@Override
	public void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener l) {
		if (null != mediaPlayer) {
			MediaPlayer.setmOnPreparedListener(l);
		}
	}

	@Override
	public void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener l) {
		if (null != mediaPlayer) {
			MediaPlayer.setOnCompletionListener(l);
		}
	}

	@Override
	public void setOnListener(android.media.MediaPlayer.OnInfoListener l) {
		if (null != mediaPlayer) {
			MediaPlayer.setmOnInfoListener(l);
		}
		
	}

	@Override
	public int getVideoHeight() {
		int h = 0;
		if(null != mediaPlayer) {
			h = mediaPlayer.getVideoHeight();
		}
		 
		return h;
	}

	@Override
	public int getVideoWidth() {
		int w = 0;
		if(null != mediaPlayer) {
			w = mediaPlayer.getVideoWidth();
		}
		 
		return w;
	}

	/**
	 * VLC添加
	 */
	@Override
	public org.videolan.libvlc.MediaPlayer.TrackDescription[] getAudioTracks() {
		// No track list is offered: getters return null or -1 and setters report failure.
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
