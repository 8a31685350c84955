/* Stand-in (FIR crash-report SDK, for BugReporter.java): the body announcing a launch. */
package im.fir.sdk;

public class LaunchPayload extends Payload {

	public LaunchPayload(BugReporterConfig config) {
	}
}
