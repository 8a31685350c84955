/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Error reports that could not be sent, kept to be sent again.
 */
package im.fir.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ReportQueue {

	private final BugReporterConfig mConfig;
	private final List<ErrorReport> mSaved = new ArrayList<ErrorReport>();

	public ReportQueue(BugReporterConfig config, Context context) {
		mConfig = config;
	}

	public synchronized void save(ErrorReport report) {
		mSaved.add(report);
	}

	/** Sends the kept reports in the background, dropping each one that goes through. */
	public void sendSaved() {
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				for (ErrorReport report : saved()) {
					ErrorRequest request = new ErrorRequest(mConfig);
					request.setPayload(report);
					try {
						request.execute();
					} catch (Exception e) {
						return;
					}
					synchronized (ReportQueue.this) {
						mSaved.remove(report);
					}
				}
			}
		});
	}

	private synchronized List<ErrorReport> saved() {
		return new ArrayList<ErrorReport>(mSaved);
	}
}
