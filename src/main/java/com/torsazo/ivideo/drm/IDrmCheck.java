/*
 * Contract for right checkers: checkRight reports through the listener with MSG_OK (0) or MSG_FAIL
 * (1).
 */
package com.torsazo.ivideo.drm;

import java.util.HashMap;

public interface IDrmCheck {
	public static final int MSG_OK = 0;
	public static final int MSG_FAIL = 1;
	public abstract void checkRight(final HashMap<String, String> params,
			final OnDrmCheckListener listener);

}
