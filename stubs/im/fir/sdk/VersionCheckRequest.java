/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Asks the report service for the latest version of an app (see ApiRequest).
 */
package im.fir.sdk;

public class VersionCheckRequest extends ApiRequest {

	public VersionCheckRequest(BugReporterConfig config, String reporterInfo, String appId, int versionCode) {
		super(config);
	}

	public String fetch() throws NetworkException, BadResponseException {
		return execute();
	}
}
