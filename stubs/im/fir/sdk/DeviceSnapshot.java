/* Stand-in (FIR crash-report SDK, for BugReporter.java): the device and its user. */
package im.fir.sdk;

import android.content.Context;

public class DeviceSnapshot extends Payload {

	public DeviceSnapshot(Context context) {
	}

	public boolean isChanged() {
		return false;
	}
}
