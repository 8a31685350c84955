/*
 * Parses the product order reply into five top-level string fields, laid out like the recharge
 * order, replaced on every parse and read through getters.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class SDCreateOrder4Products extends BaseDataStructure {
	
	public static final String METHOD = "createOrder4Products";
	private String orderID;
	private String totalPrice;
	private String orderDate;
	private String orderStatus;
	private String orderDes;
	

	@Override
	public void parse(JSONObject mJsonObject) throws JSONException {
		// A missing key becomes an empty string through optString rather than an exception; until
		// parse runs, every getter returns null.
		orderID = mJsonObject.optString("orderID");
		totalPrice = mJsonObject.optString("totalPrice");
		orderDate = mJsonObject.optString("orderDate");
		orderStatus = mJsonObject.optString("orderStatus");
		orderDes = mJsonObject.optString("orderDes");
	}
	
	public String getOrderID() {
		return orderID;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public String getOrderDes() {
		return orderDes;
	}
}
