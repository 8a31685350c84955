/* Stand-in (FIR crash-report SDK, for BugReporter.java): asks the service for an app's latest version. */
package im.fir.sdk;

public class VersionCheckRequest {

	public VersionCheckRequest(BugReporterConfig config, String reporterInfo, String appId, int versionCode) {
	}

	public String fetch() throws NetworkException, BadResponseException {
		return null;
	}
}
