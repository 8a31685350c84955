/* Stand-in (FIR crash-report SDK): its entry point; init reports nothing. */
package im.fir.sdk;

import android.content.Context;

public final class FIR {

	public static void init(Context context) {
	}
}
