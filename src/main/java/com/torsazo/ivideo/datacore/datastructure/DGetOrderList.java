/*
 * Parses a "getOrderList" response into a list of BeanOrder and records the optional "isBOSS" flag
 * in a static field shared by the whole program.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DGetOrderList extends BaseDataStructure {
	public static final String METHOD = "getOrderList";
	/**
	 * Starts true and changes only when a response carries a non-null "isBOSS", so a response
	 * without it keeps the previous value.
	 */
	public static boolean ISBOSS = true;
	private List<BeanOrder> orderList;
	/**
	 * Returns null until the first parse, which creates the list lazily.
	 */
	public List<BeanOrder> getBean(){
		return orderList;
	}
	@Override
	public void parse(JSONObject json) throws JSONException {
		if(orderList != null){
			orderList.clear();
		}else{
			orderList = new ArrayList<BeanOrder>();
		}
		// isNull is true for both an absent key and a JSON null, so either case keeps the old
		// flag.
		if(!json.isNull("isBOSS")){
			ISBOSS = json.getBoolean("isBOSS");
		}
		// A missing "orderList" throws after the list was already emptied.
		JSONArray array = json.getJSONArray("orderList");
		for(int i = 0;i < array.length(); i++){
			BeanOrder order = new BeanOrder();
			JSONObject item = MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			order.orderID = item.getString("orderID");
			order.totalPrice = item.getString("totalPrice");
			order.orderDate = item.getString("orderDate");
			order.orderStatus = item.getString("orderStatus");
			order.goodsName = item.getString("goodsName");
			order.goodsAmount = item.getString("goodsAmount");
			order.orderDes = item.getString("orderDes");
			orderList.add(order);
		}
	}
}
