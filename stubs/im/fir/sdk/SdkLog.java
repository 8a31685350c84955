/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The SDK's log.
 */
package im.fir.sdk;

import android.util.Log;

public class SdkLog {

	public static void error(String message, Exception e) {
		Log.e("FIR", message, e);
	}
}
