/*
 * Pairs a keyword with its times count, both as strings, so any numeric use of the count needs a
 * parse first.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanHotKeyword {

	private String keyword;
	private String times;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
