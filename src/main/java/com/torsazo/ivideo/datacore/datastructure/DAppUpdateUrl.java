/*
 * Parses a getAppUpdateUrl response into update entries keyed by locationName. A caller then picks
 * one location, and that location's app and plist URLs are cached as the current ones. Selecting a
 * location only works after parse has filled the map.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanAppUpdateUrl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DAppUpdateUrl extends BaseDataStructure {
	private Map<String, BeanAppUpdateUrl> appUpdate = new HashMap<String, BeanAppUpdateUrl>();

	public static final String METHOD = "getAppUpdateUrl";
	private String currentLocationName;
	private String currentAppUrl;
	private String currentPlistUrl;

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		if (appUpdate != null) {
			appUpdate.clear();
		}

		// Each parse rebuilds the map, and for a repeated locationName the last entry wins. If the
		// appUpdate array is missing, JSONException is thrown after the map has already been
		// cleared.
		JSONArray appUpdates = jsonObject.getJSONArray("appUpdate");
		JSONObject tempjsonobj = null;
		for (int i = 0; i < appUpdates.length(); i++) {
			tempjsonobj = MyJsonObject
					.getMyJSONObject(appUpdates.getJSONObject(i));
			BeanAppUpdateUrl tmp = new BeanAppUpdateUrl();
			tmp.setLocationName(tempjsonobj.getString("locationName"));
			tmp.setPlistUrl(tempjsonobj.getString("plistUrl"));
			tmp.setAppUrl(tempjsonobj.getString("appUrl"));
			appUpdate.put(tempjsonobj.getString("locationName"), tmp);
		}
	}

	public Map<String, BeanAppUpdateUrl> getAllAppUpdateInfo() {
		return appUpdate;
	}

	public BeanAppUpdateUrl getAppUpdateInfoByLocationName(String locationName) {
		return appUpdate.get(locationName);
	}

	/**
	 * Throws NullPointerException for a location not in the map, where
	 * getAppUpdateInfoByLocationName returns null instead.
	 */
	public String getAppUpdateUrlByLocationName(String locationName) {
		return appUpdate.get(locationName).getAppUrl();
	}
	
	public DAppUpdateUrl getBean(){
		return this;
	}

	public String getCurrentLocationName() {
		return currentLocationName;
	}

	/**
	 * The name is stored before the lookup, so an unknown name throws NullPointerException with
	 * the name already changed but both URLs still from the earlier choice.
	 */
	public void setCurrentLocationName(String currentLocationName) {
		this.currentLocationName = currentLocationName;
		this.currentAppUrl = appUpdate.get(currentLocationName).getAppUrl();
		this.currentPlistUrl = appUpdate.get(currentLocationName).getPlistUrl();
	}

	public String getCurrentAppUrl() {
		return currentAppUrl;
	}

	public String getCurrentPlistUrl() {
		return currentPlistUrl;
	}

}
