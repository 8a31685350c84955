/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * On an uncaught exception, keeps an error report for later and then lets the previous handler
 * act.
 */
package im.fir.sdk;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final BugReporter mReporter;
	private final Thread.UncaughtExceptionHandler mPrevious;

	private CrashHandler(BugReporter reporter, Thread.UncaughtExceptionHandler previous) {
		mReporter = reporter;
		mPrevious = previous;
	}

	public static void install(BugReporter reporter) {
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(reporter, Thread.getDefaultUncaughtExceptionHandler()));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		ErrorReport report = new ErrorReport(mReporter.config, throwable);
		report.addDefaultExtras();
		mReporter.sender.save(report);
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, throwable);
		}
	}
}
