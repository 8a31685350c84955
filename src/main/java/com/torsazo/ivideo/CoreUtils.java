/*
 * Static helpers that create a directory, percent-encode a URL while keeping its separators, and
 * convert days to milliseconds.
 */
package com.torsazo.ivideo;

import java.io.File;
import java.net.URLEncoder;

public class CoreUtils {
	/**
	 * mkdir creates only the last level, so precondition must already exist; a failed mkdir is
	 * silently ignored.
	 */
	public static void createPath(String precondition, String filename) {
		File file = new File(precondition + File.separator + filename);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * 设置URl编码
	 */
	public static String getURL(String str) {
		String URL = "";
		// Keeps / : = ? & % as they are and encodes every other character one at a time, e.g. "a
		// b/c?x=1" becomes "a%20b/c?x=1".
		for (int st = 0; st < str.length(); st++) {
			if ((str.charAt(st)) == '/') {
				URL = URL + str.charAt(st);
			} else if ((str.charAt(st)) == ':') {
				URL = URL + str.charAt(st);
			} else if ((str.charAt(st)) == '=') {
				URL = URL + str.charAt(st);
			} else if ((str.charAt(st)) == '?') {
				URL = URL + str.charAt(st);
			} else if ((str.charAt(st)) == '&') {
				URL = URL + str.charAt(st);
			} else if ((str.charAt(st)) == '%') {
				URL = URL + str.charAt(st);
			} else {
				// The one-argument URLEncoder.encode uses the platform default charset, so
				// non-ASCII characters are encoded in whatever that charset is.
				URL = URL + URLEncoder.encode(String.valueOf(str.charAt(st))).replace("+", "%20");
			}
		}
		return URL;
	}

	/**
	 * 将天转换为毫秒
	 */
	public static long dayToMillis(int time) {
		long millis;
		// The cast to long comes before the multiplications, so 30 days gives 2,592,000,000
		// without int overflow.
		millis = (long) time * 3600 * 24 * 1000;
		return millis;
	}
}
