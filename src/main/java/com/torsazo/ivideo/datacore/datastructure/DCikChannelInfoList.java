/*
 * Parses a channel reply into one string map per channel holding every field of that channel, in
 * reply order. Either parse entry point empties the list in place and rebuilds it from the
 * channels array, so a list obtained from getBean earlier reflects the latest parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道列表，每个频道的全部字段存为一个键值表
 */
public class DCikChannelInfoList extends BaseDataStructure {
	public static final String METHOD = "getChannelInfoListCoke";

	public DCikChannelInfoList() {
		super();
	}

	List<HashMap<String, String>> bean = new ArrayList<HashMap<String, String>>();

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		if (bean != null) {
			bean.clear();
		}

		JSONArray jsonArray = jsonObject.getJSONArray("channels");

		for (int i0 = 0; i0 < jsonArray.length(); i0++) {
			JSONObject item = MyJsonObject.getMyJSONObject(jsonArray.getJSONObject(i0));
			HashMap<String, String> map = new HashMap<String, String>();
			// All keys are copied without a fixed field set, so each map's contents follow the
			// reply exactly.
			Iterator<String> it = item.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = item.getString(key);
				map.put(key, value);
			}
			bean.add(map);
		}
	}

	@Override
	public void parse(String result, String request) throws JSONException {
		if (bean != null) {
			bean.clear();
		}

		// Parses the raw response text first; a reply that is not an object with a channels array
		// throws before any map is added.
		JSONArray array = new JSONObject(result).getJSONArray("channels");

		for (int i0 = 0; i0 < array.length(); i0++) {
			JSONObject item = MyJsonObject.getMyJSONObject(array.getJSONObject(i0));
			HashMap<String, String> map = new HashMap<String, String>();
			Iterator<String> it = item.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = item.getString(key);
				map.put(key, value);
			}
			bean.add(map);
		}

	}

	public List<HashMap<String, String>> getBean() {
		return bean;
	}

}
