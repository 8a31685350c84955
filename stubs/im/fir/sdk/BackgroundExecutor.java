/* Stand-in (FIR crash-report SDK, for BugReporter.java): runs tasks off the calling thread; runs none. */
package im.fir.sdk;

public class BackgroundExecutor {

	public static void execute(Runnable task) {
	}
}
