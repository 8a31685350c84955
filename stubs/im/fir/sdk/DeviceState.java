/* Stand-in (FIR crash-report SDK, for BugReporter.java): the device at the time of an error. */
package im.fir.sdk;

import android.content.Context;

public class DeviceState {

	public DeviceState(Context context) {
	}
}
