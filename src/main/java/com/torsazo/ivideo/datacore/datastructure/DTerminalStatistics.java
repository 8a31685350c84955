/*
 * Request type for terminal statistics; the reply carries nothing to keep, so parse ignores it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DTerminalStatistics extends BaseDataStructure{
	
	public static final String METHOD = "terminalStatistics";
	
	@Override
	public void parse(JSONObject json) throws JSONException {}
	
}
