/* Stand-in (FIR crash-report SDK, for BugReporter.java): the task running a version check. */
package im.fir.sdk;

public class VersionCheckTask implements Runnable {

	public VersionCheckTask(BugReporter reporter, String appId, int versionCode, VersionCheckCallback callback) {
	}

	public void run() {
	}
}
