/*
 * Single callback invoked with an m3u8 string to start playback.
 */
package com.torsazo.sanping.phone.liverecord2;

public interface IStartPlay {
	public void OnStartPlay(String m3u8);
}
