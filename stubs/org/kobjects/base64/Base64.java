/*
 * Stand-in for the kobjects Base64 codec (org.kobjects.base64.Base64), which is not on any registry the
 * build can reach. Only the two members the app calls: encode(byte[]) and decode(String).
 */
package org.kobjects.base64;

public class Base64 {

	/** Standard alphabet with '=' padding, on one line. */
	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	/** Accepts line breaks and other blanks; an invalid character throws IllegalArgumentException. */
	public static byte[] decode(String s) {
		return java.util.Base64.getDecoder().decode(s.replaceAll("\\s", ""));
	}
}
