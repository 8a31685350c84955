/*
 * Ties the updateAccount method name to a data structure whose parse reads nothing, so a reply
 * changes no state here.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DUpdateAccount extends BaseDataStructure {
	public static final String METHOD = "updateAccount";
	
	
	@Override
	public void parse(JSONObject mJsonObject) throws JSONException {
		
	}
}
