/*
 * Parses the add-to-cart reply into a reused list of goods ID and count pairs, which parse clears
 * and refills from the "goods" array.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanAddCartReturn;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDAddToCart extends BaseDataStructure {
	
	public static final String METHOD = "addGoodsToCart";
	private ArrayList<SBeanAddCartReturn> beanList;
	
	public SDAddToCart(){
		beanList = new ArrayList<SBeanAddCartReturn>();
	}
	
	public ArrayList<SBeanAddCartReturn> getBean(){
		return this.beanList;
	}
	

	@Override
	public void parse(JSONObject mJsonObject) throws JSONException {
		
		if(beanList != null)beanList.clear();
		// Every exception inside is swallowed: a missing "goods" array leaves the list empty, a
		// bad element stops the loop with earlier entries kept, and missing fields become empty
		// strings through optString.
		try {
			JSONArray array = mJsonObject.getJSONArray("goods");
			for(int i = 0 ; array != null && i < array.length() ; i++){
				JSONObject mDetailObj = array.getJSONObject(i);
				SBeanAddCartReturn bean = new SBeanAddCartReturn();
				bean.setGoodsID(mDetailObj.optString("goodsID"));
				bean.setCount(mDetailObj.optString("count"));
				beanList.add(bean);
			}
		} catch (Exception e) {}
		
	}
	

}
