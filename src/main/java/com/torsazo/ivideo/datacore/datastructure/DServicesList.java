/*
 * Parses the "services" array into BeanService records held in one static list that every instance
 * shares. The constructor, getBean and parse each create that list lazily, so it exists whenever
 * one of them runs. release clears it and drops it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 服务列表数据结构
 */
public class DServicesList extends BaseDataStructure {
	/**
	 * Because the list is static, a parse on any instance changes what every other instance's
	 * getBean returns.
	 */
	private static List<BeanService> mBean;		//服务列表缓存bean
	final public static String METHOD = "getServicesList";
	
	
	public DServicesList() {
		if (mBean == null) {
			mBean = new ArrayList<BeanService>();
		}
	}
	
	
	public List<BeanService> getBean() {
		if (mBean == null) {
			mBean = new ArrayList<BeanService>();
		}
		
		return mBean;
	}
	

	@Override
	public void parse(JSONObject json) throws JSONException {
		if (mBean != null) {
			mBean.clear();
		} else {
			mBean = new ArrayList<BeanService>();
		}

		// The services are read straight from the given object without MyJsonObject unwrapping.
		// The opt getters turn missing fields into "" and a missing serviceSort into 0 instead of
		// throwing.
		JSONArray jArray = json.optJSONArray("services");
		for (int i=0; jArray!=null && i<jArray.length(); i++) {
			JSONObject item = jArray.optJSONObject(i);
			
			BeanService bean = new BeanService();
			bean.setServiceID(item.optString("serviceID"));
			bean.setServiceName(item.optString("serviceName"));
			bean.setServiceURL(item.optString("serviceURL"));
			bean.setServiceImageURL(item.optString("serviceImageURL"));
			bean.setServiceDes(item.optString("serviceDes"));
			bean.setStatus(item.optString("status"));
			bean.setServiceSort(item.optInt("serviceSort"));
			mBean.add(bean);
		}
	}
	
	
	/**
	 * After release, the next construction, getBean or parse starts again from an empty list.
	 */
	public static void release() {
		if (mBean != null) {
			mBean.clear();
			mBean = null;
		}
	}
}
