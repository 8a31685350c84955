/* Stand-in (FIR crash-report SDK, for BugReporter.java): who reports. */
package im.fir.sdk;

import android.content.Context;

public class ErrorReporter {

	public ErrorReporter(Context context, BugReporterConfig config) {
	}

	public String getInfo() {
		return null;
	}
}
