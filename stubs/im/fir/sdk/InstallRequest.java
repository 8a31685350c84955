/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The request carrying an install payload (see ApiRequest).
 */
package im.fir.sdk;

public class InstallRequest extends ApiRequest {

	public InstallRequest(BugReporterConfig config) {
		super(config);
	}
}
