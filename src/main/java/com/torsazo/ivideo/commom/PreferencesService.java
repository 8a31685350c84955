/*
 * Thin static wrappers over the app's default SharedPreferences. Methods without a Context reach
 * the file through LibAppApplication.getInstance(), and the ById pair uses a Context the caller
 * supplies.
 */
package com.torsazo.ivideo.commom;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torsazo.ivideo.LibAppApplication;

/**
 * 应用设置的存取，全部保存在应用的默认SharedPreferences文件中。
 * 不带Context的方法使用LibAppApplication中的Application，因此须在其创建之后调用。
 * 没有保存过的键：getString返回""（getStringById返回null），getInt返回0，getBoolean返回false。
 */
public class PreferencesService {

	private static SharedPreferences getPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static SharedPreferences getPreferences() {
		return getPreferences(LibAppApplication.getInstance());
	}

	public static String getString(String key) {
		return getPreferences().getString(key, "");
	}

	public static void putString(String key, String value) {
		// commit writes to disk synchronously, so the value is persisted when this returns, but
		// the calling thread blocks until then.
		getPreferences().edit().putString(key, value).commit();
	}

	public static int getInt(String key) {
		return getPreferences().getInt(key, 0);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * 通过指定的Context读取，用于LibAppApplication尚未可用或调用方持有Context的场合
	 */
	public static String getStringById(Context context, String key) {
		// The default here is null, not "", so callers can tell an unset key from a stored empty
		// string.
		return getPreferences(context).getString(key, null);
	}

	public static void setValueById(Context context, String key, String value) {
		getPreferences(context).edit().putString(key, value).commit();
	}
}
