/*
 * Keeps the "key" string from a response, and each parse overwrites it. optString stores an empty
 * string, not null, when the field is absent.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class SDVerifyPhoneToken extends BaseDataStructure
{
	public static final String METHOD = "verificateToken";
	
	private String key;	

	public String getKey() {
		return key;
	}
	
	@Override
	public void parse(JSONObject json) throws JSONException
	{
		key = json.optString("key");
	}
}
