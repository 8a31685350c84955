/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Runs a version check in the background.
 */
package im.fir.sdk;

public class VersionCheckTask implements Runnable {

	private final BugReporter mReporter;
	private final String mAppId;
	private final int mVersionCode;
	private final VersionCheckCallback mCallback;

	public VersionCheckTask(BugReporter reporter, String appId, int versionCode, VersionCheckCallback callback) {
		mReporter = reporter;
		mAppId = appId;
		mVersionCode = versionCode;
		mCallback = callback;
	}

	@Override
	public void run() {
		BugReporter.runVersionCheck(mReporter, mAppId, mVersionCode, mCallback);
	}
}
