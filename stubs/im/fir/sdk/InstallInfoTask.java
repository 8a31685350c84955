/* Stand-in (FIR crash-report SDK, for BugReporter.java): the task sending install info. */
package im.fir.sdk;

public class InstallInfoTask implements Runnable {

	public InstallInfoTask(BugReporter reporter, InstallRequest request) {
	}

	public void run() {
	}
}
