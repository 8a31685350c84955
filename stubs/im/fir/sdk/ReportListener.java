/* Stand-in (FIR crash-report SDK, for BugReporter.java): told of error reports. */
package im.fir.sdk;

public interface ReportListener {
}
