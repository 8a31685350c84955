/* Stand-in (FIR crash-report SDK, for BugReporter.java): the caller of a version check. */
package im.fir.sdk;

public interface VersionCheckCallback {
	void onStart();
}
