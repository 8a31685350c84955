/* Stand-in (FIR crash-report SDK, for BugReporter.java): the app as installed. */
package im.fir.sdk;

import android.content.Context;

public class InstallInfo {

	public InstallInfo(Context context) {
	}
}
