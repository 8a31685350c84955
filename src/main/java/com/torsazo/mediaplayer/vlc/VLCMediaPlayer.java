/*
 * Wraps one libVLC engine and one player in a process-wide singleton that every caller reaches
 * through getInstance. getInstance builds the engine and player on first use and rebuilds
 * whichever of them release() has cleared. All other methods forward straight to the held player,
 * so they rely on getInstance having run since the last release. A usual sequence is
 * setEventListener, then setDataSource (which also starts playback), setDisplay once a surface
 * exists, and finally removeDisplay and release.
 */
package com.torsazo.mediaplayer.vlc;

import android.net.Uri;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VLCMediaPlayer {
    private static VLCMediaPlayer instance = null;
    private LibVLC libvlc;
    private MediaPlayer mMediaPlayer = null;

    private VLCMediaPlayer() {
    }

    public static VLCMediaPlayer getInstance() {
        if (instance == null) {
            instance = new VLCMediaPlayer();
        }
        // Checked apart from instance creation so that a call after release() rebuilds the engine
        // on the same singleton object.
        if (null == instance.libvlc) {
            // Create the LibVLC instance
            ArrayList<String> options = new ArrayList<String>();
            options.add("--aout=opensles");
            options.add("--audio-time-stretch"); // time stretching
            options.add("-vvv"); // verbosity
            instance.libvlc = new LibVLC(options);
        }
        // The player is bound to the engine it was built with; release() clears both, so the
        // engine check above runs first and this step builds the player on the fresh engine.
        if (null == instance.mMediaPlayer) {
            instance.mMediaPlayer = new MediaPlayer(instance.libvlc);
        }
        return instance;
    }

    public void setEventListener(MediaPlayer.EventListener l) {
        mMediaPlayer.setEventListener(l);
    }

    public void setDataSource(String uri) {
        if (uri.contains("://")) {
            Media m = new Media(libvlc, Uri.parse(uri));
            mMediaPlayer.setMedia(m);
            // The local Media handle is dropped once it has been handed to the player.
            m.release();
        } else {
            Media m = new Media(libvlc, uri);
            mMediaPlayer.setMedia(m);
            m.release();
        }
        // Playback starts as soon as the source is set, with no separate prepare step.
        mMediaPlayer.play();
    }

    public void setDisplay(SurfaceView surfaceView, IVLCVout.Callback callback) {
        // The view and callback are registered before attachViews, so both are in place when
        // output starts.
        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        vlcVout.setVideoView(surfaceView);
        vlcVout.addCallback(callback);
        vlcVout.attachViews();
    }

    public long getDuration() {
        return mMediaPlayer.getLength();
    }

    public long getCurrentPos() {
        return mMediaPlayer.getTime();
    }

    public void seekTo(long time) {
        mMediaPlayer.setTime(time);
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void start() {
        mMediaPlayer.play();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void stop() {
        mMediaPlayer.stop();
    }

    public void removeDisplay(IVLCVout.Callback callback) {
        final IVLCVout vlcVout = mMediaPlayer.getVLCVout();
        vlcVout.removeCallback(callback);
        // Reverses setDisplay: the callback is removed first, then the views are detached.
        vlcVout.detachViews();
    }

    public void release() {
        // The player is released before the engine it was created from. Nulling both lets the next
        // getInstance build new ones, but any method called on a held reference before then
        // reaches a null player.
        mMediaPlayer.release();
        mMediaPlayer = null;
        libvlc.release();
        libvlc = null;
    }

    // 音频
    public int getAudioTracksCount() {
        return mMediaPlayer.getAudioTracksCount();
    }

    public MediaPlayer.TrackDescription[] getAudioTracks() {
        return mMediaPlayer.getAudioTracks();
    }

    public int getAudioTrack() {
        return mMediaPlayer.getAudioTrack();
    }

    public boolean setAudioTrack(int id) {
        return mMediaPlayer.setAudioTrack(id);
    }

    public long getAudioDelay() {
        return mMediaPlayer.getAudioDelay();
    }

    public boolean setAudioDelay(long delay) {
        return mMediaPlayer.setAudioDelay(delay);
    }

    // 字幕
    public int getSpuTracksCount() {
        return mMediaPlayer.getSpuTracksCount();
    }

    public MediaPlayer.TrackDescription[] getSpuTracks() {
        return mMediaPlayer.getSpuTracks();
    }

    public int getSpuTrack() {
        return mMediaPlayer.getSpuTrack();
    }

    public boolean setSpuTrack(int id) {
        return mMediaPlayer.setSpuTrack(id);
    }

    public long getSpuDelay() {
        return mMediaPlayer.getSpuDelay();
    }

    public boolean setSpuDelay(long delay) {
        return mMediaPlayer.setSpuDelay(delay);
    }

    public boolean setSubtitleFile(String subPath) {
        return mMediaPlayer.setSubtitleFile(subPath);
    }

}
