/* Stand-in (FIR crash-report SDK, for BugReporter.java): the request carrying an install. */
package im.fir.sdk;

public class InstallRequest extends ApiRequest {

	public InstallRequest(BugReporterConfig config) {
	}
}
