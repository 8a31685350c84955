/* Stand-in (FIR crash-report SDK, for BugReporter.java): the body of a request, made of parts. */
package im.fir.sdk;

public class Payload {

	public void add(Object part) {
	}
}
