/* Stand-in (FIR crash-report SDK, for BugReporter.java): the request carrying a device snapshot. */
package im.fir.sdk;

import android.content.Context;

public class DeviceSnapshotRequest extends ApiRequest {

	public DeviceSnapshotRequest(Context context, BugReporterConfig config) {
	}
}
