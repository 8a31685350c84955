/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * A request to the report service. This build has no report service to reach, so every request
 * fails as a network failure: reports are kept and nothing leaves the device.
 */
package im.fir.sdk;

public abstract class ApiRequest {

	protected final BugReporterConfig config;
	protected Payload payload;

	protected ApiRequest(BugReporterConfig config) {
		this.config = config;
	}

	public void setPayload(Payload payload) {
		this.payload = payload;
	}

	public String execute() throws NetworkException, BadResponseException {
		throw new NetworkException("no report service in this build");
	}
}
