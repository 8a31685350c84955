/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The body announcing an install.
 */
package im.fir.sdk;

import android.content.Context;

public class InstallPayload extends Payload {

	public InstallPayload(Context context, BugReporterConfig config) {
		set("event", "install");
	}
}
