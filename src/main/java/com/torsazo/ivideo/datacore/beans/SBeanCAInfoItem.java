/*
 * Holds one caNumber and its defaultFlg string, each with a getter and setter; both start null and
 * are never checked.
 */
package com.torsazo.ivideo.datacore.beans;

public class SBeanCAInfoItem {
	
	private String caNumber;
	
	private String defaultFlg;

	public String getCaNumber() {
		return caNumber;
	}

	public void setCaNumber(String caNumber) {
		this.caNumber = caNumber;
	}

	public String getDefaultFlg() {
		return defaultFlg;
	}

	public void setDefaultFlg(String defaultFlg) {
		this.defaultFlg = defaultFlg;
	}

}
