/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): the SDK entry point.
 * This build reports nothing: init neither creates a BugReporter nor installs a crash handler.
 */
package im.fir.sdk;

import android.content.Context;

public final class FIR {

	public static void init(Context context) {
	}
}
