/*
 * Defines a video player abstraction that combines android.media.MediaPlayer listener types with
 * libvlc track descriptions. Callers set a URI and control playback, position, audio and subtitle
 * tracks and the hosting view's layout.
 */
package com.torsazo.mediaplayer;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;

public interface IMediaPlayer {
	/**
	 * Declares IOException and IllegalArgumentException or IllegalStateException for a URI that
	 * cannot be opened or is set in the wrong state.
	 */
	void setVideoURI(String uri) throws IllegalArgumentException,IllegalStateException, IOException;

	boolean isPlaying();

	void stop();

	void start();

	void pause();

	void resume();

	int getVideoHeight();

	int getVideoWidth();

	void setBackgroundColor(Color color);

	int getCurrentPosition();

	void release();

	void setOnPreparedListener(android.media.MediaPlayer.OnPreparedListener listener);

	void setOnErrorListener(android.media.MediaPlayer.OnErrorListener listener);

	void setOnTouchListener(View.OnTouchListener listener);

	ViewGroup.LayoutParams getLayoutParams();

	void setLayoutParams(ViewGroup.LayoutParams layoutParams);

	void setClickable(boolean clickable);

	void removeVideoView();

	/**
	 * Audio and subtitle tracks use libvlc TrackDescription arrays, and the setters return whether
	 * the track index was applied.
	 */
	org.videolan.libvlc.MediaPlayer.TrackDescription[] getAudioTracks();

	int getAudioTrack();

	boolean setAudioTrack(int index);

	org.videolan.libvlc.MediaPlayer.TrackDescription[] getSpuTracks();

	int getSpuTrack();

	boolean setSpuTrack(int index);

	int getDuration();

	/**
	 * Position, duration and seek are in milliseconds, matching the int msec parameter.
	 */
	void seekTo(int msec);

	void setOnCompletionListener(android.media.MediaPlayer.OnCompletionListener listener);

	void setOnListener(android.media.MediaPlayer.OnInfoListener listener);

}
