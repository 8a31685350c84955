/* Stand-in (FIR crash-report SDK, for BugReporter.java): the service could not be reached. */
package im.fir.sdk;

public class NetworkException extends Exception {
}
