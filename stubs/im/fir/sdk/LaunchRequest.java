/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The request carrying a launch payload (see ApiRequest).
 */
package im.fir.sdk;

public class LaunchRequest extends ApiRequest {

	public LaunchRequest(BugReporterConfig config) {
		super(config);
	}
}
