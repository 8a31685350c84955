/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Hands a version check's failure to its callback (posted to the main thread).
 */
package im.fir.sdk;

public class VersionErrorTask implements Runnable {

	private final VersionCheckCallback mCallback;
	private final Exception mError;

	public VersionErrorTask(BugReporter reporter, VersionCheckCallback callback, Exception error) {
		mCallback = callback;
		mError = error;
	}

	@Override
	public void run() {
		mCallback.onFail(mError);
	}
}
