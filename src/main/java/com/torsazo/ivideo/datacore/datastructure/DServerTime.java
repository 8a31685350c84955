/*
 * Reads the "serverTime" field of the unwrapped response and keeps it as an unparsed string.
 * getBean returns this same instance, so callers read the value through getServerTime after parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 服务器时间
 */
public class DServerTime extends BaseDataStructure {
	private String serverTime;	//服务器时间
	final public static String METHOD = "getServerTime";
	
	public DServerTime getBean() {
		return this;
	}
	
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject myJSONObject = MyJsonObject.getMyJSONObject(json);
		// A missing key throws JSONException, and the previous value is kept.
		serverTime = myJSONObject.getString("serverTime");
	}


	public String getServerTime() {
		return serverTime;
	}
}
