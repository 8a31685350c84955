/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The body announcing a launch.
 */
package im.fir.sdk;

public class LaunchPayload extends Payload {

	public LaunchPayload(BugReporterConfig config) {
		set("event", "launch");
		set("time", System.currentTimeMillis());
	}
}
