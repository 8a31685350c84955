/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The device and its user; isChanged() tells whether it differs from the one last recorded
 * (kept in the app's preferences) and records it.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.List;

import org.json.JSONArray;

public class DeviceSnapshot extends Payload {

	private final SharedPreferences mPrefs;

	public DeviceSnapshot(Context context) {
		mPrefs = context.getSharedPreferences("fir_sdk", Context.MODE_PRIVATE);
		set("manufacturer", Build.MANUFACTURER);
		set("model", Build.MODEL);
		set("osVersion", Build.VERSION.RELEASE);
	}

	public void add(String userId) {
		if (userId != null) {
			set("userId", userId);
		}
	}

	public void add(List<String> userTags) {
		if (userTags != null) {
			set("userTags", new JSONArray(userTags));
		}
	}

	public boolean isChanged() {
		String snapshot = toString();
		if (snapshot.equals(mPrefs.getString("snapshot", null))) {
			return false;
		}
		mPrefs.edit().putString("snapshot", snapshot).apply();
		return true;
	}
}
