/*
 * Holds a cart reply: a goods id and a count, both plain strings stored unchanged.
 */
package com.torsazo.ivideo.datacore.beans;

public class SBeanAddCartReturn {

	private String goodsID;
	private String count;

	public String getGoodsID() {
		return goodsID;
	}

	public void setGoodsID(String goodsID) {
		this.goodsID = goodsID;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
