/* Stand-in (FIR crash-report SDK, for BugReporter.java): the SDK's log. */
package im.fir.sdk;

public class SdkLog {

	public static void error(String message, Exception e) {
	}
}
