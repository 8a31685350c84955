/*
 * Reads the single "order" object of a "getOrderFromBoss" response into the one BeanOrder created
 * by the constructor. parse overwrites the fields of that same bean each time, so a reference
 * taken from getBean keeps reflecting the latest response.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class DGetOrderFromBoss extends BaseDataStructure {
	public static final String METHOD = "getOrderFromBoss";
	private BeanOrder order;
	
	public DGetOrderFromBoss(){
		if(order == null){
			order = new BeanOrder();
		}
	}
	
	public BeanOrder getBean(){
		return order;
	}
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		// All eight fields are required. A missing one throws and leaves the bean mixing fields
		// from this response up to that point with older values after it.
		JSONObject obj = MyJsonObject.getMyJSONObject(json.getJSONObject("order"));
		order.orderID = obj.getString("orderID");
		order.totalPrice = obj.getString("totalPrice");
		order.orderDate = obj.getString("orderDate");
		order.orderStatus = obj.getString("orderStatus");
		order.goodsName = obj.getString("goodsName");
		order.goodsAmount = obj.getString("goodsAmount");
		order.orderDes = obj.getString("orderDes");
		order.balance = obj.getString("balance");		
	}

}
