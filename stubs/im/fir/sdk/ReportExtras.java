/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Extra key/value pairs a caller attaches to an error report.
 */
package im.fir.sdk;

import java.util.HashMap;

public class ReportExtras extends HashMap<String, String> {
}
