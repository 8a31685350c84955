/*
 * Holds one search result category: its subId, name, count string and root type. The fixed
 * serialVersionUID lets instances stay readable when serialized, as long as the fields stay the
 * same.
 */
package com.torsazo.ivideo.datacore.beans;

import java.io.Serializable;

/**
 * One search result category; counts is an int string.
 */
public class BeanCategorys implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subId;
	private String subName;
	private String counts;
	private String rootType;

	public String getSubId() {
		return subId;
	}

	public void setSubId(String subId) {
		this.subId = subId;
	}

	public String getSubName() {
		return subName;
	}

	public void setSubName(String subName) {
		this.subName = subName;
	}

	public String getCounts() {
		return counts;
	}

	public void setCounts(String counts) {
		this.counts = counts;
	}

	public void setRootType(String rootType) {
		this.rootType = rootType;
	}
}
