/*
 * Turns the "categorys" array of a response into category beans, each holding an id and a name.
 * Both are read with optString, so an absent key gives an empty string rather than null. The list
 * that getBean returns is the same one that parse clears and refills.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanNetCategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDNetCategoryInfo extends BaseDataStructure
{
	public static final String METHOD = "getNetCategoryInfoList";

	private ArrayList<SBeanNetCategoryInfo> beanList = new ArrayList<SBeanNetCategoryInfo>();
	
	public ArrayList<SBeanNetCategoryInfo> getBean() {
		return beanList;
	}
	
	@Override
	public void parse(JSONObject json) throws JSONException
	{
		if (null != beanList) {
			beanList.clear();
		}
		
		try {
			// If the array is absent, this throws, and the empty catch ends parsing with an empty
			// list.
			JSONArray jArray = json.getJSONArray("categorys");
			if (null != jArray) {
				for (int i = 0; (null != jArray && i < jArray.length()); i ++) {
					JSONObject j = jArray.getJSONObject(i);
					SBeanNetCategoryInfo bean = new SBeanNetCategoryInfo();
					bean.setCategoryId(j.optString(SJsonKey.CATEGORY_ID));
					bean.setCategoryName(j.optString(SJsonKey.CATEGORY_NAME));
					
					beanList.add(bean);
				}
			}
		} catch (Exception e) {
		}
	}
}
