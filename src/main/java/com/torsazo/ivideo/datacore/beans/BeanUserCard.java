/*
 * Keeps two strings in a Serializable class, so instances can pass through Java object streams or
 * be put into an Intent as a Serializable extra.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

public class BeanUserCard implements Serializable {

	/**
	 * A fixed id, so a stream written with this field layout reads back into the same layout
	 * without a version mismatch.
	 */
	private static final long serialVersionUID = 1L;

	private String bankCardTypeUsed;
	private String bankCodeUsed;

	public void setBankCardTypeUsed(String bankCardTypeUsed) {
		this.bankCardTypeUsed = bankCardTypeUsed;
	}

	public void setBankCodeUsed(String bankCodeUsed) {
		this.bankCodeUsed = bankCodeUsed;
	}
}
