/*
 * Holds one charge record: an index, a pay time and an amount, each stored as text.
 */
package com.torsazo.ivideo.datacore.beans;

public class SBeanChargeHistory {

	private String index;
	private String payTime;
	/**
	 * Kept as a string, so sums or comparisons need parsing, and a null value means it was never
	 * set.
	 */
	private String money;

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
