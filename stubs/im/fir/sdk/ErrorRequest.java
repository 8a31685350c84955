/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The request carrying an error report (see ApiRequest).
 */
package im.fir.sdk;

public class ErrorRequest extends ApiRequest {

	public ErrorRequest(BugReporterConfig config) {
		super(config);
	}
}
