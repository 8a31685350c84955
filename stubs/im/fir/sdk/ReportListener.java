/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Told of each error report as it is handed to the sender.
 */
package im.fir.sdk;

public interface ReportListener {
	void onReport(ErrorReport report);
}
