/* Stand-in (FIR crash-report SDK, for BugReporter.java): error reports kept to send later; keeps none. */
package im.fir.sdk;

import android.content.Context;

public class ReportQueue {

	public ReportQueue(BugReporterConfig config, Context context) {
	}

	public void save(ErrorReport report) {
	}

	public void sendSaved() {
	}
}
