/*
 * Parses the "liveCategoryList" array of a "getLiveCategoryList" response into
 * BeanLiveCategoryList entries with category ID, name and image URL. They are kept in one list
 * that parse clears and refills.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanLiveCategoryList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLiveCategoryList extends BaseDataStructure {
	public static final String METHOD = "getLiveCategoryList";
	List<BeanLiveCategoryList> bean = new ArrayList<BeanLiveCategoryList>();
	@Override
	public void parse(JSONObject json) throws JSONException {
		if(bean != null){
			bean.clear();
		}
		JSONArray jArray = json.getJSONArray("liveCategoryList");
		for(int i = 0; i< jArray.length(); i++){
			JSONObject item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
			BeanLiveCategoryList listLiveCategory= new BeanLiveCategoryList();
			listLiveCategory.setCategoryID(item.getString("categoryID"));
			listLiveCategory.setCategoryName(item.getString("categoryName"));
			listLiveCategory.setImageUrl(item.getString("imageUrl"));
			bean.add(listLiveCategory);
		}
	}
	/**
	 * Returns the live list, not a copy.
	 */
	public List<BeanLiveCategoryList> getBean() {
		return bean;
	}
	/**
	 * Replaces the held list, so the next parse clears and fills the list passed here. If null is
	 * passed, parse skips the clear and throws NullPointerException on the first item it adds.
	 */
	public void setBean(List<BeanLiveCategoryList> bean) {
		this.bean = bean;
	}
}
