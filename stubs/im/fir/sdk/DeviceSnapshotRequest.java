/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The request carrying a device snapshot (see ApiRequest).
 */
package im.fir.sdk;

import android.content.Context;

public class DeviceSnapshotRequest extends ApiRequest {

	public DeviceSnapshotRequest(Context context, BugReporterConfig config) {
		super(config);
	}
}
