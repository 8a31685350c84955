/*
 * Stand-in for the FIR (BugHD) crash-report SDK (im.fir.sdk): one of the types that
 * BugReporter.java of the sources needs.
 * A JSON body to send; add() copies the fields of a part (install info, reporter info, device
 * state).
 */
package im.fir.sdk;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Payload extends JSONObject {

	public void add(JSONObject part) {
		try {
			for (Iterator<String> keys = part.keys(); keys.hasNext();) {
				String key = keys.next();
				put(key, part.get(key));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	void set(String key, Object value) {
		try {
			put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
