/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Tells the listener of an error report and sends it in the background.
 */
package im.fir.sdk;

public class ErrorReportTask implements Runnable {

	private final BugReporter mReporter;
	private final ErrorRequest mRequest;
	private final ErrorReport mReport;

	public ErrorReportTask(BugReporter reporter, ErrorRequest request, ErrorReport report) {
		mReporter = reporter;
		mRequest = request;
		mReport = report;
	}

	@Override
	public void run() {
		ReportListener listener = mReporter.getListener();
		if (listener != null) {
			listener.onReport(mReport);
		}
		BugReporter.sendErrorReport(mReporter, mRequest, mReport);
	}
}
