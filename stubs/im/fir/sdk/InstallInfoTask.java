/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Sends an install request in the background.
 */
package im.fir.sdk;

public class InstallInfoTask implements Runnable {

	private final InstallRequest mRequest;

	public InstallInfoTask(BugReporter reporter, InstallRequest request) {
		mRequest = request;
	}

	@Override
	public void run() {
		BugReporter.sendInstallInfo(mRequest);
	}
}
