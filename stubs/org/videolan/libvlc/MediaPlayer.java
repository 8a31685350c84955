/*
 * Stand-in for libVLC (org.videolan.libvlc), a native player library that cannot run here: a player
 * that decodes nothing but goes through the states of one. play() opens the media on a worker thread
 * (see Media) and reports Opening, then Playing or EncounteredError; the position runs with the clock
 * while playing, and a media of known length reports EndReached at its end. Events are delivered on
 * the main Looper, as libVLC does. There are no audio or subtitle tracks.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaPlayer {

	public static class Event {
		public static final int Opening = 0x102;
		public static final int Playing = 0x104;
		public static final int Paused = 0x105;
		public static final int Stopped = 0x106;
		public static final int EndReached = 0x109;
		public static final int EncounteredError = 0x10a;

		public final int type;

		Event(int type) {
			this.type = type;
		}
	}

	public interface EventListener {
		void onEvent(Event event);
	}

	public static class TrackDescription {
		public final int id;
		public final String name;

		TrackDescription(int id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final VLCVout mVout = new VLCVout();
	private volatile EventListener mListener;
	private Media mMedia;
	/** Counts openings; a worker whose opening is no longer current drops its result. */
	private int mOpening;
	private boolean mOpened;
	private boolean mPlaying;
	/** Length in ms, 0 if unknown. */
	private long mLength;
	/** Position at mStartedAt (uptime ms) while playing, else the position. */
	private long mPosition;
	private long mStartedAt;
	private long mAudioDelay;
	private long mSpuDelay;

	private final Runnable mEnd = new Runnable() {
		@Override
		public void run() {
			synchronized (MediaPlayer.this) {
				if (!mPlaying) {
					return;
				}
				mPosition = mLength;
				mPlaying = false;
				mOpened = false;
			}
			deliver(Event.EndReached);
		}
	};

	public MediaPlayer(LibVLC libVLC) {
	}

	public void setEventListener(EventListener listener) {
		mListener = listener;
	}

	public synchronized void setMedia(Media media) {
		mMedia = media;
		reset();
	}

	/** Opens the media if needed and plays; resumes after pause(). */
	public synchronized void play() {
		if (mMedia == null || mPlaying) {
			return;
		}
		if (mOpened) {
			start();
			return;
		}
		final int opening = ++mOpening;
		final Media media = mMedia;
		post(Event.Opening);
		new Thread(new Runnable() {
			@Override
			public void run() {
				long length;
				try {
					length = media.open();
				} catch (IOException e) {
					length = -1;
				}
				synchronized (MediaPlayer.this) {
					if (opening != mOpening) {
						return;
					}
					if (length < 0) {
						post(Event.EncounteredError);
						return;
					}
					mLength = length;
					mOpened = true;
					mPosition = 0;
					start();
				}
			}
		}).start();
	}

	private void start() {
		mPlaying = true;
		mStartedAt = SystemClock.uptimeMillis();
		post(Event.Playing);
		scheduleEnd();
	}

	public synchronized void pause() {
		if (mPlaying) {
			mPosition = getTime();
			mPlaying = false;
			mHandler.removeCallbacks(mEnd);
			post(Event.Paused);
		}
	}

	public synchronized void stop() {
		if (mMedia != null) {
			reset();
			post(Event.Stopped);
		}
	}

	public synchronized boolean isPlaying() {
		return mPlaying;
	}

	public void release() {
		mListener = null;
		synchronized (this) {
			mMedia = null;
			reset();
		}
	}

	private void reset() {
		mOpening++;
		mOpened = false;
		mPlaying = false;
		mPosition = 0;
		mLength = 0;
		mHandler.removeCallbacks(mEnd);
	}

	public synchronized long getLength() {
		return mLength;
	}

	public synchronized long getTime() {
		if (!mPlaying) {
			return mPosition;
		}
		long time = mPosition + SystemClock.uptimeMillis() - mStartedAt;
		return mLength > 0 ? Math.min(time, mLength) : time;
	}

	public synchronized long setTime(long time) {
		if (mOpened) {
			mPosition = mLength > 0 ? Math.min(Math.max(time, 0), mLength) : Math.max(time, 0);
			mStartedAt = SystemClock.uptimeMillis();
			scheduleEnd();
		}
		return time;
	}

	private void scheduleEnd() {
		mHandler.removeCallbacks(mEnd);
		if (mPlaying && mLength > 0) {
			mHandler.postDelayed(mEnd, mLength - getTime());
		}
	}

	private void post(final int type) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(type);
			}
		});
	}

	private void deliver(int type) {
		EventListener listener = mListener;
		if (listener != null) {
			listener.onEvent(new Event(type));
		}
	}

	public IVLCVout getVLCVout() {
		return mVout;
	}

	public int getAudioTracksCount() {
		return 0;
	}

	public TrackDescription[] getAudioTracks() {
		return null;
	}

	public int getAudioTrack() {
		return -1;
	}

	public boolean setAudioTrack(int index) {
		return false;
	}

	public synchronized long getAudioDelay() {
		return mAudioDelay;
	}

	public synchronized boolean setAudioDelay(long delay) {
		mAudioDelay = delay;
		return true;
	}

	public int getSpuTracksCount() {
		return 0;
	}

	public TrackDescription[] getSpuTracks() {
		return null;
	}

	public int getSpuTrack() {
		return -1;
	}

	public boolean setSpuTrack(int index) {
		return false;
	}

	public synchronized long getSpuDelay() {
		return mSpuDelay;
	}

	public synchronized boolean setSpuDelay(long delay) {
		mSpuDelay = delay;
		return true;
	}

	/** Subtitles are not rendered, so no subtitle file can be added. */
	public boolean setSubtitleFile(String path) {
		return false;
	}

	/** The video output: callbacks hear of the surface being attached to and detached from the view. */
	private static class VLCVout implements IVLCVout {
		private final List<Callback> mCallbacks = new CopyOnWriteArrayList<Callback>();
		private SurfaceView mView;
		private boolean mAttached;

		@Override
		public void setVideoView(SurfaceView videoSurfaceView) {
			mView = videoSurfaceView;
		}

		@Override
		public void addCallback(Callback callback) {
			mCallbacks.add(callback);
		}

		@Override
		public void removeCallback(Callback callback) {
			mCallbacks.remove(callback);
		}

		@Override
		public void attachViews() {
			if (mView == null || mAttached) {
				return;
			}
			mAttached = true;
			for (Callback callback : mCallbacks) {
				callback.onSurfacesCreated(this);
			}
		}

		@Override
		public void detachViews() {
			if (!mAttached) {
				return;
			}
			mAttached = false;
			for (Callback callback : mCallbacks) {
				callback.onSurfacesDestroyed(this);
			}
		}
	}
}
