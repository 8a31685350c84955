/* Stand-in (FIR crash-report SDK, for BugReporter.java): reads a version check's answer. */
package im.fir.sdk;

public class VersionResponseParser {

	public static String parse(String response) {
		return null;
	}
}
