/* Stand-in (FIR crash-report SDK, for BugReporter.java): the task sending a device snapshot. */
package im.fir.sdk;

public class DeviceSnapshotTask implements Runnable {

	public DeviceSnapshotTask(BugReporter reporter, DeviceSnapshotRequest request) {
	}

	public void run() {
	}
}
