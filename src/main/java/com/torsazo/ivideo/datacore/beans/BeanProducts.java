/*
 * Stores a product's ID, name, description, price and charge unit as strings through setters only;
 * this class exposes no getters, and the price stays text, so a value such as "9.90" is never
 * parsed here.
 */
package com.torsazo.ivideo.datacore.beans;

public class BeanProducts {

	private String productId;
	private String productName;
	private String productDesc;
	private String price;
	private String chargeUnit;

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setChargeUnit(String chargeUnit) {
		this.chargeUnit = chargeUnit;
	}
}
