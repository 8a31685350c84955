/*
 * Serializable pair of bank code and name; the fixed serialVersionUID keeps stored instances
 * readable while the field set stays unchanged.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

public class BeanBankInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bankCode;
	private String bankName;

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}
}
