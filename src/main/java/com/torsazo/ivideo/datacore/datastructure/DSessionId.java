/*
 * Reads "sessionId" from the unwrapped response, keeps it in this object, and also stores it in
 * DataManager's universal variables. That way the id is available beyond this object.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 获取SessionID数据结构
 */
public class DSessionId extends BaseDataStructure {
	private String sessionId;
	
	public String getSessionId() {
		return sessionId;
	}


    final public static String METHOD = "getSessionId"; 
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject myJSONObject = MyJsonObject.getMyJSONObject(json);
		sessionId = myJSONObject.getString("sessionId");
		
		// This step runs only after getString succeeds, so a missing key leaves the shared session
		// id unchanged.
		DataManager.getInstance().getUniversalVars().setSessionId(sessionId);
	}


	public DSessionId getBean() {
		return this;
	}
}
