/*
 * Base Activity that routes every message sent to mHandler into the subclass's handleMessage on
 * the main thread. It also gives helpers for the full screen height and for showing or hiding the
 * navigation bar.
 */
package com.torsazo.ivideo.datacore.absclass;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Activity基类：子类共用的消息Handler（消息交给handleMessage处理），屏幕真实高度和虚拟按键的显示/隐藏。
 */
public abstract class AbsBaseActvity extends Activity {

	/**
	 * 基础数据（门户配置、频道列表等）是否已加载完成，由启动页加载完成时置为true
	 */
	public static boolean isBaseDataLoaded = false;

	/**
	 * 子类共用的Handler，在主线程把每条消息交给handleMessage
	 */
	@SuppressLint("HandlerLeak")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AbsBaseActvity.this.handleMessage(msg);
		}
	};

	/**
	 * 处理mHandler收到的消息
	 */
	public abstract void handleMessage(Message msg);

	/**
	 * 屏幕真实高度（包含状态栏和虚拟按键）
	 */
	protected int getScreentRealHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		// getRealMetrics measures the whole display, unlike getMetrics, which leaves out system
		// decorations.
		getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 显示或隐藏虚拟按键（导航栏），隐藏时触摸屏幕边缘可临时呼出
	 */
	protected void showVirtualKey(boolean show) {
		View decorView = getWindow().getDecorView();
		if (show) {
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		} else {
			// IMMERSIVE_STICKY keeps the bar hidden again after a swipe shows it briefly;
			// SYSTEM_UI_FLAG_VISIBLE clears these flags.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
