/*
 * Stand-in for libVLC (org.videolan.libvlc), a native player library that cannot run here: the
 * library instance players and media are made from. Nothing is loaded, so the options have no effect.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {

	public LibVLC(ArrayList<String> options) {
	}

	public void release() {
	}
}
