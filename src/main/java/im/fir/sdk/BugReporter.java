/*
 * Sets up crash and event reporting for an Android app and sends everything to a remote service on
 * background threads. The constructor resolves the general key and builds the shared config, error
 * reporter, install info and report queue. It then optionally installs the crash handler, resends
 * saved reports, and queues install, launch and, when changed, device snapshot requests. Both
 * sendThrowable overloads build an ErrorReport that submit enriches and hands to a background
 * task. checkVersion runs runVersionCheck in the background and posts its outcome to the main
 * looper.
 */
package im.fir.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public final class BugReporter {
    /**
     * Holds reports that failed with a network error so sendSaved can resend them on the next
     * start-up.
     */
    final ReportQueue sender;
    final BugReporterConfig config;
    final ErrorReporter reporter;
    private final InstallInfo installInfo;
    private final Context context;

    BugReporter(Context context) {
        this(context, (String) null);
    }

    BugReporter(Context context, String str) {
        this(context, str, true);
    }

    /**
     * The boolean decides whether CrashHandler is installed; the shorter constructors pass a null
     * key and true.
     */
    BugReporter(Context context, String str, boolean z) {
        if (context == null) {
            throw new NullPointerException("You must set a non-null context");
        }
        // Keeps the application context rather than the caller's, so the reporter does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
        // Without an explicit key, fall back to the one declared in the manifest meta-data
        if (TextUtils.isEmpty(str)) {
            ApplicationInfo applicationInfo = null;
            try {
                applicationInfo = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
                str = applicationInfo.metaData.getString("BUG_HD_SDK_GENERAL_KEY");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String str2 = str;

        // A key absent from both the argument and the meta-data makes construction fail.
        if (str2 == null) {
            throw new NullPointerException("You must provide a BugHD General key");
        }
        this.config = new BugReporterConfig(str2);
        this.reporter = new ErrorReporter(this.context, this.config);
        this.installInfo = new InstallInfo(this.context);
        this.sender = new ReportQueue(this.config, this.context);
        if (z) {
            CrashHandler.install(this);
        }
        // Saved reports are resent before this launch's own requests are queued.
        this.sender.sendSaved();
        InstallPayload installPayload = new InstallPayload(this.context, this.config);
        installPayload.add(this.installInfo);
        installPayload.add(this.reporter);
        InstallRequest installRequest = new InstallRequest(this.config);
        installRequest.setPayload(installPayload);
        BackgroundExecutor.execute(new InstallInfoTask(this, installRequest));
        LaunchPayload launchPayload = new LaunchPayload(this.config);
        launchPayload.add(this.installInfo);
        launchPayload.add(this.reporter);
        LaunchRequest launchRequest = new LaunchRequest(this.config);
        launchRequest.setPayload(launchPayload);
        BackgroundExecutor.execute(new LaunchInfoTask(this, launchRequest));
        DeviceSnapshot deviceSnapshot = new DeviceSnapshot(this.context);
        deviceSnapshot.add(this.config.userId);
        deviceSnapshot.add(this.config.userTags);
        // The user id and tags are uploaded only when isChanged reports a difference, so unchanged
        // data is not sent on every launch.
        if (deviceSnapshot.isChanged()) {
            DeviceSnapshotRequest snapshotRequest = new DeviceSnapshotRequest(this.context, this.config);
            snapshotRequest.setPayload(deviceSnapshot);
            BackgroundExecutor.execute(new DeviceSnapshotTask(this, snapshotRequest));
        }
    }

    public final void sendThrowable(Throwable th, ReportExtras extras) {
        ErrorReport report = new ErrorReport(this.config, th);
        report.add(extras);
        submit(report);
    }

    /**
     * Shared by both sendThrowable overloads: attaches install info, reporter info and a
     * DeviceState captured at call time, then sends off the calling thread.
     */
    private void submit(ErrorReport report) {
        report.add(this.installInfo);
        report.add(this.reporter);
        report.add(new DeviceState(this.context));
        ErrorRequest errorRequest = new ErrorRequest(this.config);
        errorRequest.setPayload(report);
        BackgroundExecutor.execute(new ErrorReportTask(this, errorRequest, report));
    }

    public final void checkVersion(String str, int i, VersionCheckCallback versionCheckCallback) {
        // onStart runs synchronously on the caller's thread, while later callbacks arrive on the
        // main looper.
        versionCheckCallback.onStart();
        BackgroundExecutor.execute(new VersionCheckTask(this, str, i, versionCheckCallback));
    }

    public final void sendThrowable(Throwable th) {
        ErrorReport report = new ErrorReport(this.config, th);
        report.addDefaultExtras();
        submit(report);
    }

    /**
     * Returns the request's response on success and null on every caught failure, so callers must
     * handle null.
     */
    static String sendInstallInfo(ApiRequest request) {
        try {
            return request.execute();
        } catch (NetworkException e) {
            Log.w("FIR", "Could not send install info to BugHD, saving to disk to send later");
            return null;
        } catch (BadResponseException e2) {
            Log.w("FIR", "Bad response when sending data to BugHD");
            return null;
        } catch (Exception e3) {
            SdkLog.error("Problem sending error to BugHD", e3);
            return null;
        }
    }

    public final ReportListener getListener() {
        return this.config.listener;
    }

    public final void setListener(ReportListener listener) {
        this.config.listener = listener;
    }

    /**
     * Posting to the main looper makes the callback run on the UI thread; with a null callback the
     * error is dropped.
     */
    private void notifyVersionError(Exception exc, VersionCheckCallback versionCheckCallback) {
        if (versionCheckCallback != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new VersionErrorTask(this, versionCheckCallback, exc));
        }
    }

    /**
     * Only a NetworkException saves the report for a later retry; bad responses and other failures
     * are logged and the report is discarded.
     */
    static void sendErrorReport(BugReporter bugReporter, ApiRequest request, ErrorReport report) {
        try {
            request.execute();
        } catch (NetworkException e) {
            Log.w("FIR", "Could not send error(s) to BugHD, saving to disk to send later");
            bugReporter.sender.save(report);
        } catch (BadResponseException e2) {
            Log.w("FIR", "Bad response when sending data to BugHD");
        } catch (Exception e3) {
            SdkLog.error("Problem sending error to BugHD", e3);
        }
    }

    static void runVersionCheck(BugReporter bugReporter, String str, int i, VersionCheckCallback versionCheckCallback) {
        try {
            // Builds the request from the config, the reporter's info and the caller's string and
            // int; a null parsed result posts nothing.
            String result = VersionResponseParser.parse(new VersionCheckRequest(bugReporter.config, bugReporter.reporter.getInfo(), str, i).fetch());
            if (result != null && versionCheckCallback != null) {
                new Handler(Looper.getMainLooper()).post(new VersionResultTask(bugReporter, versionCheckCallback, result));
            }
        } catch (NetworkException e) {
            // All three catch branches route the exception to the same main-thread error callback.
            bugReporter.notifyVersionError(e, versionCheckCallback);
        } catch (BadResponseException e2) {
            bugReporter.notifyVersionError(e2, versionCheckCallback);
        } catch (Exception e3) {
            bugReporter.notifyVersionError(e3, versionCheckCallback);
        }
    }
}
