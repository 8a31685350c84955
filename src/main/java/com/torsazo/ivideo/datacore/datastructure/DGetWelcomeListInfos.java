/*
 * Parses the "welcomeList" array of a "getWelcomeListInfos" response into BeanWelcomeListInfos
 * objects stored in a map keyed by program ID. Each bean also keeps the raw JSON text of its item,
 * which getListValueById re-parses to pull one field out of every program. The list views are
 * built from the map, so their order follows HashMap iteration, not array order.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListInfos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DGetWelcomeListInfos extends BaseDataStructure {
	public static final String METHOD = "getWelcomeListInfos";
	public static final String PROGRAM_ID = "programId";
	public static final String DESCRIPTION = "description";
	public static final String IMAGE_URL = "imageUrl";
	public static final String PROGRAM_NAME = "programName";
	public static final String PROGRAM_DES = "programDes";
	public static final String ACTORS = "actors";
	public static final String DIRECTOR = "director";
	public static final String PROGRAM_TIME = "programTime";
	public static final String PROVIDER = "provider";
	public static final String CATEGORY_NAME = "categoryName";
	/**
	 * json数据根节点
	 */
	private static final String ROOT = "welcomeList";
	/**
	 * When two items share a programId, the later one replaces the earlier, so the map can hold
	 * fewer entries than the array.
	 */
	private Map<String, BeanWelcomeListInfos> mBean = new HashMap<String, BeanWelcomeListInfos>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		mBean.clear();
		JSONArray jArray = json.getJSONArray(ROOT);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
			BeanWelcomeListInfos tmp = new BeanWelcomeListInfos();
			// Keeps the whole item as text so that any key, including ones not copied through the
			// setters, can be read later.
			tmp.setValue(item.toString());
			tmp.setProgramId(item.getString(PROGRAM_ID));
			tmp.setDescription(item.getString(DESCRIPTION));
			tmp.setImageUrl(item.getString(IMAGE_URL));
			tmp.setProgramName(item.getString(PROGRAM_NAME));
			tmp.setProgramDes(item.getString(PROGRAM_DES));
			tmp.setActors(item.getString(ACTORS));
			tmp.setDirector(item.getString(DIRECTOR));
			tmp.setProgramTime(item.getString(PROGRAM_TIME));
			tmp.setProvider(item.getString(PROVIDER));
			tmp.setCategoryName(item.getString(CATEGORY_NAME));
			mBean.put(tmp.getProgramId(), tmp);
		}
	}

	/**
	 * Builds a fresh list on each call, so changing it does not touch the map, though the beans
	 * inside are shared.
	 */
	public List<BeanWelcomeListInfos> getArrayBean() {
		List<BeanWelcomeListInfos> listBean = new ArrayList<BeanWelcomeListInfos>();
		Iterator<Map.Entry<String, BeanWelcomeListInfos>> iterator = mBean.entrySet().iterator();
		while (iterator.hasNext()) {
			BeanWelcomeListInfos item = iterator.next().getValue();
			listBean.add(item);
		}
		return listBean;
	}

	public Map<String, BeanWelcomeListInfos> getMapBean() {
		return mBean;
	}

	/**
	 * The argument is a JSON key, not a program ID: getListValueById("imageUrl") returns one image
	 * URL per stored program. An item lacking that key is skipped after printing a stack trace, so
	 * the result can be shorter than the map.
	 */
	public List<String> getListValueById(String id) {
		List<String> listBean = new ArrayList<String>();
		Iterator<Map.Entry<String, BeanWelcomeListInfos>> iterator = mBean.entrySet().iterator();
		while (iterator.hasNext()) {
			BeanWelcomeListInfos item = iterator.next().getValue();
			String tmp = item.getValue();
			try {
				JSONObject obj = new JSONObject(tmp);
				listBean.add(obj.getString(id));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return listBean;
	}
}
