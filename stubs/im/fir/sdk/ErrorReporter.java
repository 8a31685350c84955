/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Who reports: the key and the device.
 */
package im.fir.sdk;

import android.content.Context;
import android.os.Build;

public class ErrorReporter extends Payload {

	public ErrorReporter(Context context, BugReporterConfig config) {
		set("key", config.key);
		set("model", Build.MODEL);
		set("osVersion", Build.VERSION.RELEASE);
	}

	public String getInfo() {
		return toString();
	}
}
