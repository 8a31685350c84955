/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Hands a version check's result to its callback (posted to the main thread).
 */
package im.fir.sdk;

public class VersionResultTask implements Runnable {

	private final VersionCheckCallback mCallback;
	private final String mVersion;

	public VersionResultTask(BugReporter reporter, VersionCheckCallback callback, String version) {
		mCallback = callback;
		mVersion = version;
	}

	@Override
	public void run() {
		mCallback.onSuccess(mVersion);
	}
}
