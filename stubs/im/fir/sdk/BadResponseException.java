/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * The report service answered something unusable.
 */
package im.fir.sdk;

public class BadResponseException extends Exception {

	public BadResponseException(String message, Throwable cause) {
		super(message, cause);
	}
}
