/*
 * Maps each program id in a reply's totalEpisodes array to its episode count, and getBean returns
 * that live map.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DTotalEpisodes extends BaseDataStructure {
	
	public static final String METHOD = "getTotalEpisodes";

	 /** 存储集合*/
    private HashMap<String,Integer> mMap = new HashMap<String, Integer>();
	@Override
    public void parse(JSONObject json) throws JSONException {
		// Cleared first so ids from an earlier reply don't linger. A duplicate id keeps its last
		// count, and a missing key throws mid-loop, leaving the map partly filled.
		mMap.clear();
		JSONArray jArray = json.getJSONArray("totalEpisodes");
		for(int i = 0;i<jArray.length();i++){
			JSONObject item= jArray.getJSONObject(i);
			mMap.put(item.getString("programId"), item.getInt("totalEpisode"));
		}
	}
	public HashMap<String, Integer> getBean() {
		return mMap;
	}


}
