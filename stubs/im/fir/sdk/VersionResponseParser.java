/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * Reads the version out of a version check answer {"version": ...}; null if it has none.
 */
package im.fir.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionResponseParser {

	public static String parse(String response) throws BadResponseException {
		try {
			return new JSONObject(response).optString("version", null);
		} catch (JSONException e) {
			throw new BadResponseException("not a version answer", e);
		}
	}
}
