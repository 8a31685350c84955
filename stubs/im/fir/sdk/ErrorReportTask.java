/* Stand-in (FIR crash-report SDK, for BugReporter.java): the task sending an error report. */
package im.fir.sdk;

public class ErrorReportTask implements Runnable {

	public ErrorReportTask(BugReporter reporter, ErrorRequest request, ErrorReport report) {
	}

	public void run() {
	}
}
