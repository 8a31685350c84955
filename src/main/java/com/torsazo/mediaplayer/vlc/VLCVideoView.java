/*
 * Presents the shared VLC player as an Android SurfaceView behind the IMediaPlayer interface. Each
 * playback call goes to the VLCMediaPlayer singleton, so every such view drives the same player.
 * The surface lifecycle attaches and detaches video output, surfaceChanged records the surface
 * size, and libVLC's layout callback copies that size into the layout params. libVLC events reach
 * the stored Android MediaPlayer listeners through a weakly held listener, and the player argument
 * passed to them is always null.
 */
package com.torsazo.mediaplayer.vlc;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.torsazo.mediaplayer.IMediaPlayer;

import java.lang.ref.WeakReference;

import org.videolan.libvlc.IVLCVout;

public class VLCVideoView extends SurfaceView implements
		SurfaceHolder.Callback, IMediaPlayer {

	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	/**
	 * Created along with the view but only registered with the player inside setVideoURI, so
	 * events arrive only after a source has been set.
	 */
	private org.videolan.libvlc.MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);

	public VLCVideoView(Context context) {
		super(context);
		// Each constructor registers the view as its own holder callback; without this the player
		// would never get a display.
		getHolder().addCallback(this);
	}

	public VLCVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public VLCVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		getHolder().addCallback(this);
	}

	public void addVLCVideoView(ViewGroup parent, ViewGroup.LayoutParams params) {
		removeVideoView();
		// Index 0 puts the video behind every existing child of parent, so those children draw on
		// top of it. The earlier removal keeps the view from being added to a second parent.
		parent.addView(this, 0, params);
	}

	/**
	 * Exceptions while setting the source, for example from a null url, are printed and reported
	 * to mOnErrorListener, as is libVLC's EncounteredError.
	 */
	public void setVideoURI(String url) {
		try {
			VLCMediaPlayer.getInstance().setEventListener(mPlayerListener);
			VLCMediaPlayer.getInstance().setDataSource(url);
		} catch (Exception e) {
			e.printStackTrace();
			if (mOnErrorListener != null) {
				// Reports what as MEDIA_ERROR_UNKNOWN, while libVLC errors report 0, so a listener
				// can tell a failed source call from a playback error.
				mOnErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	public void pause() {
		VLCMediaPlayer.getInstance().pause();
	}

	public void start() {
		VLCMediaPlayer.getInstance().start();
	}

	public int getCurrentPosition() {
		// Positions are in milliseconds; the cast keeps values exact up to Integer.MAX_VALUE,
		// about 24.8 days.
		return (int) VLCMediaPlayer.getInstance().getCurrentPos();
	}

	public int getDuration() {
		return (int) VLCMediaPlayer.getInstance().getDuration();
	}

	public boolean isPlaying() {
		return VLCMediaPlayer.getInstance().isPlaying();
	}

	public void seekTo(int msec) {
		// The int widens to the long the player expects, so no range is lost.
		VLCMediaPlayer.getInstance().seekTo(msec);
	}

	@Override
	public void setBackgroundColor(Color color) {

	}

	public void stop() {
		VLCMediaPlayer.getInstance().stop();
	}

	@Override
	public void resume() {
		VLCMediaPlayer.getInstance().start();
	}

	public void release() {
		// Frees the shared engine. The next call on any view rebuilds it, but without the event
		// listener until setVideoURI runs again.
		VLCMediaPlayer.getInstance().release();
	}

	@Override
	public void setOnListener(MediaPlayer.OnInfoListener listener) {

	}

	public void removeVideoView() {
		// Only a playing player is paused and stopped; a paused one keeps its media and position.
		if (isPlaying()) {
			pause();
			stop();
		}
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	private int mHeight;
	private int mWidth;

	@Override
	public int getVideoHeight() {
		// Returns the last surface height from surfaceChanged, not the video's own height, and is
		// 0 until the surface first changes.
		return mHeight;
	}

	@Override
	public int getVideoWidth() {
		return mWidth;
	}

	public int getAudioTracksCount() {
		return VLCMediaPlayer.getInstance().getAudioTracksCount();
	}

	@Override
	public org.videolan.libvlc.MediaPlayer.TrackDescription[] getAudioTracks() {
		return VLCMediaPlayer.getInstance().getAudioTracks();
	}

	@Override
	public int getAudioTrack() {
		return VLCMediaPlayer.getInstance().getAudioTrack();
	}

	@Override
	public boolean setAudioTrack(int id) {
		return VLCMediaPlayer.getInstance().setAudioTrack(id);
	}

	public long getAudioDelay() {
		return VLCMediaPlayer.getInstance().getAudioDelay();
	}

	public boolean setAudioDelay(long delay) {
		return VLCMediaPlayer.getInstance().setAudioDelay(delay);
	}

	public int getSpuTracksCount() {
		return VLCMediaPlayer.getInstance().getSpuTracksCount();
	}

	@Override
	public org.videolan.libvlc.MediaPlayer.TrackDescription[] getSpuTracks() {
		return VLCMediaPlayer.getInstance().getSpuTracks();
	}

	@Override
	public int getSpuTrack() {
		return VLCMediaPlayer.getInstance().getSpuTrack();
	}

	@Override
	public boolean setSpuTrack(int id) {
		return VLCMediaPlayer.getInstance().setSpuTrack(id);
	}

	public long getSpuDelay() {
		return VLCMediaPlayer.getInstance().getSpuDelay();
	}

	public boolean setSpuDelay(long delay) {
		return VLCMediaPlayer.getInstance().setSpuDelay(delay);
	}

	public boolean setSubtitleFile(String subPath) {
		return VLCMediaPlayer.getInstance().setSubtitleFile(subPath);
	}

	@Override
	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	@Override
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.i("VLCVideoView----", "width1:height1 = "+width+":"+height);
		// These values are what onNewLayout later writes into the layout params.
		mWidth = width;
		mHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The view is attached as soon as its surface exists, and the screen is kept on for as
		// long as the surface lives.
		VLCMediaPlayer.getInstance().setDisplay(this, VLCCallback);
		getHolder().setKeepScreenOn(true);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Output is detached here because the surface must not be used after this callback
		// returns.
		VLCMediaPlayer.getInstance().removeDisplay(VLCCallback);
		getHolder().setKeepScreenOn(false);
	}

	private IVLCVout.Callback VLCCallback = new IVLCVout.Callback() {

		@Override
		public void onSurfacesDestroyed(IVLCVout vlcVout) {
		}

		@Override
		public void onSurfacesCreated(IVLCVout vlcVout) {

		}

		@Override
		public void onNewLayout(IVLCVout vlcVout, int width, int height,
				int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
			Log.i("VLCVideoView----", "width:height = "+width+":"+height);
			// libVLC's reported size is only logged; the view is sized to the last surface size,
			// so a 1080x607 surface stays 1080x607 whatever the video reports.
			getLayoutParams().width = mWidth;
			getLayoutParams().height = mHeight;
		}
	};

	/**
	 * Static, and holds the view weakly, so the singleton player that keeps this listener does not
	 * keep a removed view alive. Once the view is collected, events are logged and dropped.
	 */
	private static class MyPlayerListener implements org.videolan.libvlc.MediaPlayer.EventListener {

		private WeakReference<VLCVideoView> mOwner;

		public MyPlayerListener(VLCVideoView owner) {
			mOwner = new WeakReference<VLCVideoView>(owner);
		}

		@Override
		public void onEvent(org.videolan.libvlc.MediaPlayer.Event event) {
			VLCVideoView player = mOwner.get();
			if (player == null) {
				Log.i("VLCVideoView", "player == null");
				return;
			}
			Log.i("VLCVideoView----", "event.type = "+event.type);
			switch (event.type) {
			case org.videolan.libvlc.MediaPlayer.Event.Opening:
				Log.i("VLCVideoView----", "Opening");
				break;

			case org.videolan.libvlc.MediaPlayer.Event.Playing:
				Log.i("VLCVideoView----", "Playing");
				if (player.mOnPreparedListener != null) {
					// Fires on every Playing event, including a restart after a pause, not only
					// the first one.
					player.mOnPreparedListener.onPrepared(null);
				}
				break;
			case org.videolan.libvlc.MediaPlayer.Event.Paused:
				Log.i("VLCVideoView----", "Paused");
				break;
			case org.videolan.libvlc.MediaPlayer.Event.Stopped:
				Log.i("VLCVideoView----", "Stopped");
				break;
			case org.videolan.libvlc.MediaPlayer.Event.EndReached:// Playback has ended
				Log.i("VLCVideoView----", "EndReached");
				if (player.mOnCompletionListener != null) {
					// Called when the media plays to its end; stop() produces Stopped instead,
					// which no listener receives.
					player.mOnCompletionListener.onCompletion(null);
				}
				break;
			case org.videolan.libvlc.MediaPlayer.Event.EncounteredError:
				Log.i("VLCVideoView----", "EncounteredError");
				if (player.mOnErrorListener != null) {
					player.mOnErrorListener.onError(null, 0, 0);
				}
				break;
			default:
				break;
			}
		}
	}

}
