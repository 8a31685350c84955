/*
 * Handler bound to the main looper whatever thread creates it; it holds its owner only weakly, so
 * queued messages do not keep the owner alive.
 */
package com.torsazo.ivideo.datacore.baseclass;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * 只弱引用其所有者的 Handler，避免消息队列持有 Activity/Dialog。
 */
public class BaseSafeHandler<T> extends Handler {

	private final WeakReference<T> mOwner;

	public BaseSafeHandler(T owner) {
		super(Looper.getMainLooper());
		mOwner = new WeakReference<T>(owner);
	}
}
