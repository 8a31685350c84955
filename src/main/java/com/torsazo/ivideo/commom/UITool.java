/*
 * Converts dip to px, measures the screen, and formats play positions. The screen getters also
 * save their latest result in the static width and height fields.
 */
package com.torsazo.ivideo.commom;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class UITool {

	/** 最近一次getScreenWidth/getScreenHeight取得的屏幕宽高(像素) */
	public static int width;
	public static int height;

	public static int dip2px(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// The +0.5 rounds to the nearest pixel. For example, 3 dip at density 1.5 gives 4.5 + 0.5
		// = 5.0, which becomes 5.
		return (int) (dip * scale + 0.5f);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		return width;
	}

	public static int getScreenHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		height = dm.heightPixels;
		return height;
	}

	/**
	 * 播放位置(毫秒)转为HH:mm:ss
	 */
	public static String getSeekBarTime(int ms) {
		int seconds = ms / 1000;
		// For example, 3725000 ms is 3725 s, which gives "01:02:05". Hours are not wrapped at 24,
		// and leftover milliseconds are dropped.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
