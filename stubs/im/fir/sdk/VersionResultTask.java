/* Stand-in (FIR crash-report SDK, for BugReporter.java): hands a version check's result to its caller. */
package im.fir.sdk;

public class VersionResultTask implements Runnable {

	public VersionResultTask(BugReporter reporter, VersionCheckCallback callback, String version) {
	}

	public void run() {
	}
}
