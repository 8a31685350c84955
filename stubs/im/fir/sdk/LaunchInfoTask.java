/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Sends a launch request in the background.
 */
package im.fir.sdk;

public class LaunchInfoTask implements Runnable {

	private final LaunchRequest mRequest;

	public LaunchInfoTask(BugReporter reporter, LaunchRequest request) {
		mRequest = request;
	}

	@Override
	public void run() {
		BugReporter.sendInstallInfo(mRequest);
	}
}
