/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The app as installed: package, version name and code.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class InstallInfo extends Payload {

	public InstallInfo(Context context) {
		set("packageName", context.getPackageName());
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			set("versionName", info.versionName);
			set("versionCode", info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			SdkLog.error("Package not found", e);
		}
	}
}
