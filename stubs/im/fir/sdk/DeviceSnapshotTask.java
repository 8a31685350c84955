/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Sends a device snapshot request in the background.
 */
package im.fir.sdk;

public class DeviceSnapshotTask implements Runnable {

	private final DeviceSnapshotRequest mRequest;

	public DeviceSnapshotTask(BugReporter reporter, DeviceSnapshotRequest request) {
		mRequest = request;
	}

	@Override
	public void run() {
		BugReporter.sendInstallInfo(mRequest);
	}
}
