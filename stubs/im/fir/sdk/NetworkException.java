/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The report service could not be reached.
 */
package im.fir.sdk;

public class NetworkException extends Exception {

	public NetworkException(String message) {
		super(message);
	}
}
