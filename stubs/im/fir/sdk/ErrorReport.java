/* Stand-in (FIR crash-report SDK, for BugReporter.java): an error report. */
package im.fir.sdk;

public class ErrorReport extends Payload {

	public ErrorReport(BugReporterConfig config, Throwable throwable) {
	}

	public void addDefaultExtras() {
	}
}
