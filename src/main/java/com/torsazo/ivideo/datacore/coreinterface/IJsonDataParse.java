/*
 * Implementers fill their own fields from a JSONObject and may let JSONException reach the caller.
 */
package com.torsazo.ivideo.datacore.coreinterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据结构解析自己的 JSON
 */
public interface IJsonDataParse {
	void parse(JSONObject json) throws JSONException;
}
