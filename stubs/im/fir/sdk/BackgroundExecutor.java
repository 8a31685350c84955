/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Runs the SDK's tasks one after the other on a background thread.
 */
package im.fir.sdk;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExecutor {

	private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

	public static void execute(Runnable task) {
		sExecutor.execute(task);
	}
}
