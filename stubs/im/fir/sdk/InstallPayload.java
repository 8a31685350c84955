/* Stand-in (FIR crash-report SDK, for BugReporter.java): the body announcing an install. */
package im.fir.sdk;

import android.content.Context;

public class InstallPayload extends Payload {

	public InstallPayload(Context context, BugReporterConfig config) {
	}
}
