/*
 * Reads the "columns" array of a response into column beans with id, name and description strings,
 * all keyed through SJsonKey. Each parse first clears the list that getBean hands out, so results
 * never build up across calls.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanNetColumnInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDNetColumnInfo extends BaseDataStructure
{
	public static final String METHOD = "getNetColumnInfoList";
	
	private ArrayList<SBeanNetColumnInfo> beanList = new ArrayList<SBeanNetColumnInfo>();
	
	public ArrayList<SBeanNetColumnInfo> getBean() {
		return beanList;
	}
	
	@Override
	public void parse(JSONObject json) throws JSONException
	{
		if (null != beanList) {
			beanList.clear();
		}
		
		try {
			// A missing array throws JSONException here. It never reaches the caller, because the
			// catch below takes every exception, so the caller cannot tell it from an empty array.
			JSONArray jArray = json.getJSONArray(SJsonKey.COLUMNS);
			if (null != jArray) {
				for (int i = 0; (null != jArray && i < jArray.length()); i ++) {
					JSONObject j = jArray.getJSONObject(i);
					SBeanNetColumnInfo bean = new SBeanNetColumnInfo();
					bean.setColumnId(j.optString(SJsonKey.COLUMN_ID));
					bean.setColumnName(j.optString(SJsonKey.COLUMN_NAME));
					bean.setColumnDes(j.optString(SJsonKey.COLUMN_DES));
					
					beanList.add(bean);
				}
			}
		} catch (Exception e) {
		}
	}
}
