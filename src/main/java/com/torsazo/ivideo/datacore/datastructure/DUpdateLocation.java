/*
 * Pairs the updateLocationInfo method name with a data structure whose parse reads nothing and
 * keeps no state.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DUpdateLocation extends BaseDataStructure {
	public static final String METHOD = "updateLocationInfo";
	
	
	@Override
	public void parse(JSONObject mJsonObject) throws JSONException {
		
	}
}
