/* Stand-in (FIR crash-report SDK, for BugReporter.java): a request to the report service; sends nothing. */
package im.fir.sdk;

public class ApiRequest {

	public void setPayload(Payload payload) {
	}

	public String execute() throws NetworkException, BadResponseException {
		return null;
	}
}
