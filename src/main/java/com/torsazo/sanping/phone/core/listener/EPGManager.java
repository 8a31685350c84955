/*
 * Static look-back offset and duration getters; each always returns zero.
 */
package com.torsazo.sanping.phone.core.listener;

public class EPGManager {
	public static int getLookingBackOffset() {
		return 0;
	}

	public static int getLookingBackDuration() {
		return 0;
	}

}
