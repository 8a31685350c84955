/* Stand-in (FIR crash-report SDK, for BugReporter.java): extras a caller attaches to an error report. */
package im.fir.sdk;

public class ReportExtras {
}
