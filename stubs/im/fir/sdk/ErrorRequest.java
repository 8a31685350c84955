/* Stand-in (FIR crash-report SDK, for BugReporter.java): the request carrying an error report. */
package im.fir.sdk;

public class ErrorRequest extends ApiRequest {

	public ErrorRequest(BugReporterConfig config) {
	}
}
