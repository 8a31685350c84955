/*
 * Parses the "hotSearchInfo" array of keyword/times pairs into two structures: an ordered list of
 * BeanHotKeyword, and a keyword-to-times map for lookup. parse clears both first so they stay in
 * step.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanHotKeyword;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHotSearchInfo extends BaseDataStructure {
	public static final String METHOD = "getHotSearchInfo";
	List<BeanHotKeyword> bean = new ArrayList<BeanHotKeyword>();
	/**
	 * A keyword that appears twice keeps both entries in the list, but only the later times value
	 * in the map.
	 */
	Map<String,String> beanMap = new HashMap<String,String>();
	@Override
	public void parse(JSONObject json) throws JSONException {
		if(bean!=null){
			bean.clear();
		}
		beanMap.clear();
		JSONArray vodArray = json.getJSONArray("hotSearchInfo");
		for(int i = 0 ; i< vodArray.length(); i++){
		JSONObject item = MyJsonObject.getMyJSONObject(vodArray.getJSONObject(i));
		BeanHotKeyword hotSearchInfo = new BeanHotKeyword();
		hotSearchInfo.setKeyword(item.getString("keyword"));
		hotSearchInfo.setTimes(item.getString("times"));
		beanMap.put(hotSearchInfo.getKeyword(), hotSearchInfo.getTimes());
		bean.add(hotSearchInfo);
		}
	}
	public List<BeanHotKeyword> getBean(){
		return bean;
	}
	/**
	 * Returns null for a keyword that was not in the last parsed response.
	 */
	public String getTimesByKey(String key){
		
		return beanMap.get(key);
	}
}
