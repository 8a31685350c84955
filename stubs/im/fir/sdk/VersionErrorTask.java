/* Stand-in (FIR crash-report SDK, for BugReporter.java): hands a version check's failure to its caller. */
package im.fir.sdk;

public class VersionErrorTask implements Runnable {

	public VersionErrorTask(BugReporter reporter, VersionCheckCallback callback, Exception error) {
	}

	public void run() {
	}
}
