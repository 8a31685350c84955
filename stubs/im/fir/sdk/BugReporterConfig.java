/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The settings of a reporter: the BugHD key, the user's id and tags, and a listener.
 */
package im.fir.sdk;

import java.util.List;

public class BugReporterConfig {

	public final String key;
	public String userId;
	public List<String> userTags;
	public ReportListener listener;

	public BugReporterConfig(String key) {
		this.key = key;
	}
}
