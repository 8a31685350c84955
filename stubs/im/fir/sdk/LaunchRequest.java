/* Stand-in (FIR crash-report SDK, for BugReporter.java): the request carrying a launch. */
package im.fir.sdk;

public class LaunchRequest extends ApiRequest {

	public LaunchRequest(BugReporterConfig config) {
	}
}
