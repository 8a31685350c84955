/* Stand-in (FIR crash-report SDK, for BugReporter.java): the handler of uncaught exceptions; installs none. */
package im.fir.sdk;

public class CrashHandler {

	public static void install(BugReporter reporter) {
	}
}
