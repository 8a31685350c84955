/*
 * Parses the "goodsList" array of a "getGoodsList" response into BeanGood objects held in one
 * static list. Every instance shares that list, so a parse on any instance replaces what all of
 * them return.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanGood;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DGetGoodsList extends BaseDataStructure {
	public static final String METHOD = "getGoodsList";
	private static List<BeanGood> goodList;
	public DGetGoodsList(){
		// Creates the shared list only for the first instance; later instances reuse it.
		if(goodList == null){
			goodList = new ArrayList<BeanGood>();
		}
	}

	public List<BeanGood> getBean() {
		return goodList;
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		if(goodList != null){
			goodList.clear();
		}
		// A missing key in any item throws JSONException partway, leaving the list holding only
		// the goods parsed before it.
		JSONArray jArray = json.getJSONArray("goodsList");
		for (int i = 0; i < jArray.length(); i++) {
			BeanGood tmp = new BeanGood();
			JSONObject item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
			tmp.goodID = item.getString("goodsID");
			tmp.goodName = item.getString("goodsName");
			tmp.goodPrices = item.getString("goodsPrices");
			tmp.goodDes = item.getString("goodsDes");
			goodList.add(tmp);
		}
	}
}
