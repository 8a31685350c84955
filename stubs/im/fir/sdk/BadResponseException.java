/* Stand-in (FIR crash-report SDK, for BugReporter.java): the service answered something unusable. */
package im.fir.sdk;

public class BadResponseException extends Exception {
}
