/* Stand-in (FIR crash-report SDK, for BugReporter.java): a reporter's settings. */
package im.fir.sdk;

import java.util.List;

public class BugReporterConfig {

	public String userId;
	public List<String> userTags;
	public ReportListener listener;

	public BugReporterConfig(String key) {
	}
}
