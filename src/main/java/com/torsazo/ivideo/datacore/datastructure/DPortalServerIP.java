/*
 * Parses a response into two strings, the portal server IP and the isPersistent flag, and exposes
 * them through getters. Both stay null until parse runs.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DPortalServerIP extends BaseDataStructure{
	
	public static final String METHOD = "getPortalServerIP";
	private String portalServerIP;
	private String isPersistent;

	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject myJSONObject = MyJsonObject.getMyJSONObject(json);
		portalServerIP = myJSONObject.getString("portalServerIP");
		isPersistent = myJSONObject.getString("isPersistent");		
	}
	
	public String getPortalServerIP(){
		return portalServerIP;
	}
	
	public String getIsPersistent(){
		return isPersistent;
	}
	
	/**
	 * Returns this instance, so callers that expect a getBean accessor receive the parsed object
	 * itself.
	 */
	public DPortalServerIP getBean(){
		return this;
	}

}
