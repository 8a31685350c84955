/*
 * Parses a "getLocation" response into the location codes and names a user can choose from, and
 * tracks which one is selected. parse fills a code-to-name map and two index-aligned lists.
 * setCurrentLocationCode resolves a code to its name through that map and also stores the code in
 * the DataManager's shared variables, so it should be called after parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明:获取推荐地区的接口
 */
public class DLocation extends BaseDataStructure {

	public static final String METHOD = "getLocation";
	/**
	 * Codes kept in response order; index i here pairs with index i in locations.
	 */
	private List<String> locationKey = new ArrayList<String>();
	private List<String> locations = new ArrayList<String>();
	private Map<String, String> locationMap = new HashMap<String,String>();
	private String currentLocation; //选中的地区名称
	private String currentLocationCode;	//选中的地区码
	@Override
	public void parse(JSONObject json) throws JSONException {
		// Each parse replaces the previous result rather than appending to it.
		if (locationKey != null || locations != null) {
			locationKey.clear();
			locations.clear();
			locationMap.clear();
		}
		JSONArray location = json.getJSONArray("locations");
		for(int i = 0;i<location.length();i++){
			JSONObject json_tmp = MyJsonObject.getMyJSONObject(location.getJSONObject(i));
			// A repeated code keeps only the last name in the map, but both lists gain an entry
			// each time it appears.
			locationMap.put(json_tmp.getString("code"), json_tmp.getString("name"));
			locationKey.add(json_tmp.getString("code"));
			locations.add(json_tmp.getString("name"));
		}
	}

	public DLocation getBean() {
		return this;
	}

	public String getCurrentLocationCode() {
		return currentLocationCode;
	}

	public void setCurrentLocationCode(String currentLocationCode) {
		this.currentLocationCode = currentLocationCode;
		// Gives null when the code was not in the last parsed response.
		this.currentLocation = locationMap.get(currentLocationCode);
		DataManager.getInstance().getUniversalVars().setLocation(currentLocationCode);
	}

	public String getCurrentLocation() {
		return currentLocation;
	}

	public List<String> getLocationKey() {
		return locationKey;
	}
	
	public List<String> getLocations() {
		return locations;
	}

	public Map<String, String> getLocationMap() {
		return locationMap;
	}
}
