/* Stand-in (FIR crash-report SDK, for BugReporter.java): the task sending a launch. */
package im.fir.sdk;

public class LaunchInfoTask implements Runnable {

	public LaunchInfoTask(BugReporter reporter, LaunchRequest request) {
	}

	public void run() {
	}
}
