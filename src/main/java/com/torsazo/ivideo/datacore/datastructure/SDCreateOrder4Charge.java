/*
 * Parses the recharge order reply into five string fields read straight from the top-level object,
 * each replaced on every parse and exposed through getters.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class SDCreateOrder4Charge extends BaseDataStructure {
	
	public static final String METHOD = "createOrder4Recharge";
	private String orderID;
	private String totalPrice;
	private String orderDate;
	private String orderStatus;
	private String orderDes;
	

	@Override
	public void parse(JSONObject mJsonObject) throws JSONException {
		// optString returns an empty string for a missing key, so these reads do not throw; before
		// the first parse every getter returns null.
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
