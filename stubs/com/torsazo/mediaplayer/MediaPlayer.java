/*
 * Stand-in for the native (FFmpeg-based) player engine com.torsazo.mediaplayer.MediaPlayer, whose
 * library is not part of the sources. Like the libVLC stand-in it decodes nothing; it runs on that
 * stand-in's player (org.videolan.libvlc.MediaPlayer), which opens the source, keeps position and
 * length and reports on the main Looper. Here those events become the engine's status and the
 * callbacks SumaVideoView registers: prepared on the first Playing of a source, completion at its end,
 * error when it cannot be opened.
 * The listeners are static: one engine serves the whole process.
 */
package com.torsazo.mediaplayer;

import android.view.SurfaceHolder;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;

public class MediaPlayer {

	/** Created, nothing opened yet. */
	public static final int STATUS_IDLE = 0;
	public static final int STATUS_OPENING = 1;
	public static final int STATUS_PLAYING = 2;
	public static final int STATUS_PAUSED = 3;
	/** Stopped, at the end or failed: a new source can be set right away. */
	public static final int STATUS_CLOSED = 7;

	public interface OnFFBufferListener {
		/** 0 when opening a source starts, 100 when it is ready. */
		void onBuffer(int percent);
	}

	public interface OnFFErrorListener {
		void onError(int what, int extra);
	}

	public interface OnFFHardCodecNotSupportListener {
		void onHardCodecNotSupport();
	}

	public interface OnFFSeekListener {
		void onSeekComplete(int position);
	}

	public interface OnFFVideoSizeChangedListener {
		void onVideoSizeChanged(int width, int height);
	}

	private static volatile android.media.MediaPlayer.OnPreparedListener sOnPreparedListener;
	private static volatile android.media.MediaPlayer.OnCompletionListener sOnCompletionListener;
	private static volatile android.media.MediaPlayer.OnErrorListener sOnErrorListener;
	private static volatile android.media.MediaPlayer.OnInfoListener sOnInfoListener;
	private static volatile OnFFBufferListener sOnFFBufferListener;
	private static volatile OnFFSeekListener sOnFFSeekListener;

	private final LibVLC mLibVLC = new LibVLC(new ArrayList<String>());
	private final org.videolan.libvlc.MediaPlayer mPlayer = new org.videolan.libvlc.MediaPlayer(mLibVLC);
	private volatile int mStatus = STATUS_IDLE;
	private volatile boolean mPrepared;

	private final org.videolan.libvlc.MediaPlayer.EventListener mEvents = new org.videolan.libvlc.MediaPlayer.EventListener() {
		@Override
		public void onEvent(org.videolan.libvlc.MediaPlayer.Event event) {
			if (mStatus == STATUS_IDLE || mStatus == STATUS_CLOSED) {
				// reported before a stop or a release took effect
				return;
			}
			switch (event.type) {
			case org.videolan.libvlc.MediaPlayer.Event.Playing:
				mStatus = STATUS_PLAYING;
				if (!mPrepared) {
					mPrepared = true;
					OnFFBufferListener buffer = sOnFFBufferListener;
					if (buffer != null) {
						buffer.onBuffer(100);
					}
					android.media.MediaPlayer.OnInfoListener info = sOnInfoListener;
					if (info != null) {
						info.onInfo(null, android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
					}
					android.media.MediaPlayer.OnPreparedListener prepared = sOnPreparedListener;
					if (prepared != null) {
						prepared.onPrepared(null);
					}
				}
				break;
			case org.videolan.libvlc.MediaPlayer.Event.EndReached:
				mStatus = STATUS_CLOSED;
				mPrepared = false;
				android.media.MediaPlayer.OnCompletionListener completion = sOnCompletionListener;
				if (completion != null) {
					completion.onCompletion(null);
				}
				break;
			case org.videolan.libvlc.MediaPlayer.Event.EncounteredError:
				mStatus = STATUS_CLOSED;
				mPrepared = false;
				android.media.MediaPlayer.OnErrorListener error = sOnErrorListener;
				if (error != null) {
					error.onError(null, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
							android.media.MediaPlayer.MEDIA_ERROR_IO);
				}
				break;
			default:
				break;
			}
		}
	};

	/** Back to idle, whatever was playing. */
	public void init() {
		mStatus = STATUS_IDLE;
		mPrepared = false;
		mPlayer.stop();
	}

	/** Opens the source and plays it once it is ready. */
	public void setSource(String uri) {
		mPrepared = false;
		mStatus = STATUS_OPENING;
		mPlayer.setEventListener(mEvents);
		mPlayer.setMedia(uri.startsWith("/") ? new Media(mLibVLC, uri) : new Media(mLibVLC, android.net.Uri.parse(uri)));
		OnFFBufferListener buffer = sOnFFBufferListener;
		if (buffer != null) {
			buffer.onBuffer(0);
		}
		android.media.MediaPlayer.OnInfoListener info = sOnInfoListener;
		if (info != null) {
			info.onInfo(null, android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		}
		mPlayer.play();
	}

	/** Resumes a paused source, or opens the last one again after it was stopped or ended. */
	public void start() {
		if (mStatus == STATUS_PAUSED || mStatus == STATUS_CLOSED) {
			mStatus = mPrepared ? STATUS_PAUSED : STATUS_OPENING;
			mPlayer.play();
		}
	}

	/** Pauses while playing; on a paused source it plays on. */
	public void pause() {
		if (mStatus == STATUS_PLAYING) {
			mStatus = STATUS_PAUSED;
			mPlayer.pause();
		} else if (mStatus == STATUS_PAUSED) {
			mPlayer.play();
		}
	}

	public void stop() {
		if (mStatus != STATUS_IDLE) {
			mStatus = STATUS_CLOSED;
		}
		mPrepared = false;
		mPlayer.stop();
	}

	public void release() {
		mStatus = STATUS_IDLE;
		mPrepared = false;
		mPlayer.release();
	}

	public void seekTo(int position) {
		if (mPrepared) {
			mPlayer.setTime(position);
			OnFFSeekListener seek = sOnFFSeekListener;
			if (seek != null) {
				seek.onSeekComplete((int) mPlayer.getTime());
			}
		}
	}

	public int getStatus() {
		return mStatus;
	}

	public boolean isPrepared() {
		return mPrepared;
	}

	public boolean isPlaying() {
		return mStatus == STATUS_PLAYING && mPlayer.isPlaying();
	}

	/** Milliseconds. */
	public int getCurrentPosition() {
		return (int) mPlayer.getTime();
	}

	/** Milliseconds; 0 for a live source or one of unknown length. */
	public int getDuration() {
		return (int) mPlayer.getLength();
	}

	/** No video is decoded, so the size is never known. */
	public int getVideoWidth() {
		return 0;
	}

	public int getVideoHeight() {
		return 0;
	}

	/** Nothing is drawn, so the surface is not used. */
	public void setDisplay(SurfaceHolder holder) {
	}

	public static void setSurfaceCreated(boolean created) {
	}

	public static void setmOnPreparedListener(android.media.MediaPlayer.OnPreparedListener listener) {
		sOnPreparedListener = listener;
	}

	public static void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener) {
		sOnCompletionListener = listener;
	}

	public static void setOnErrorListener(android.media.MediaPlayer.OnErrorListener listener) {
		sOnErrorListener = listener;
	}

	public static void setmOnInfoListener(android.media.MediaPlayer.OnInfoListener listener) {
		sOnInfoListener = listener;
	}

	public static void setmOnFFBufferListener(OnFFBufferListener listener) {
		sOnFFBufferListener = listener;
	}

	public static void setmOnFFSeekListener(OnFFSeekListener listener) {
		sOnFFSeekListener = listener;
	}

	/** No video is decoded, so no size change is ever reported. */
	public static void setmOnFFVideoSizeChangedListener(OnFFVideoSizeChangedListener listener) {
	}

	/** There is no hardware decoder to find missing, so this is never reported. */
	public static void setOnFFHardCodecNotSupportListener(OnFFHardCodecNotSupportListener listener) {
	}
}
