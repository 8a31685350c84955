/*
 * Static helpers for building layout parameters and for cutting a time out of a digit string.
 */
package com.torsazo.sanping.phone.widget;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class Utils {
	private static LinearLayout.LayoutParams paramsMargins = null;
	private static FrameLayout.LayoutParams params = null;

	/**
	 * Lazily creates one MATCH_PARENT params object and returns that same instance to every
	 * caller, so a change made through one view's params is seen by every other view using it.
	 */
	public static FrameLayout.LayoutParams FL_LAYOUT() {
		if (null == params) {
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}
		return params;
	}

	/**
	 * Each call gets its own params object with the given size and margins.
	 */
	public static LinearLayout.LayoutParams LL_MARGINS(int w, int h, int left, int top, int right, int bottom) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
		lp.setMargins(left, top, right, bottom);
		paramsMargins = lp;
		return lp;
	}

	/**
	 * 格式化时间
	 */
	public static String formatTimeByType(String syear_month, String str_format) {
		String ret = null;
		// Only "HH:mm" yields text; any other format returns null. The input needs at least 12
		// characters: chars 8–9 become the hours and 10–11 the minutes, so a 12-character string
		// ending in "0930" gives "09:30".
		if (str_format.equals("yyyyMMdd")) {

		} else if (str_format.equals("HH:mm")) {
			ret = syear_month.substring(8, 10);
			ret += ":";
			ret += syear_month.substring(10, 12);
		}
		return ret;
	}
}
