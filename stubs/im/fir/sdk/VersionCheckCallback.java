/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The outcome of a version check; onSuccess and onFail come on the main thread.
 */
package im.fir.sdk;

public interface VersionCheckCallback {
	void onStart();

	void onSuccess(String version);

	void onFail(Exception e);
}
