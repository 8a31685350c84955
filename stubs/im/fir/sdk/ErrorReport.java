/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The body of an error report: the throwable with its stack trace, plus extras and the parts
 * added.
 */
package im.fir.sdk;

import android.util.Log;

import org.json.JSONObject;

public class ErrorReport extends Payload {

	public ErrorReport(BugReporterConfig config, Throwable throwable) {
		set("event", "error");
		set("exception", throwable.getClass().getName());
		set("message", String.valueOf(throwable.getMessage()));
		set("stackTrace", Log.getStackTraceString(throwable));
		set("time", System.currentTimeMillis());
	}

	public void add(ReportExtras extras) {
		if (extras != null) {
			set("extras", new JSONObject(extras));
		}
	}

	/** Without extras from the caller, the thread the error was reported on. */
	public void addDefaultExtras() {
		ReportExtras extras = new ReportExtras();
		extras.put("thread", Thread.currentThread().getName());
		add(extras);
	}
}
