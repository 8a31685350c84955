/*
 * Parses a "payByBalance" response. parse copies the "result" and "reason" strings from its "back"
 * object into a two-slot array, which getBean returns.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明: 余额支付接口结构，results[0]为结果，results[1]为原因
 */
public class DPayByBalance extends BaseDataStructure{
	
	public final static String METHOD = "payByBalance";
	private String[] results;
	
	public DPayByBalance() {
		if(results == null)
			results = new String[2];
	}
	
	public String[] getBean() {
		return results;
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		// The same array is overwritten on each parse, so a reference obtained from getBean sees
		// later results.
		JSONObject obj = MyJsonObject.getMyJSONObject(json.getJSONObject("back"));
		results[0] = obj.getString("result");
		results[1] = obj.getString("reason");
		}

}
