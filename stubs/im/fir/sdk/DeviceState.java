/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The device at the time of an error: memory of the VM and time.
 */
package im.fir.sdk;

import android.content.Context;

public class DeviceState extends Payload {

	public DeviceState(Context context) {
		Runtime runtime = Runtime.getRuntime();
		set("freeMemory", runtime.freeMemory());
		set("totalMemory", runtime.totalMemory());
		set("time", System.currentTimeMillis());
	}
}
