/*
 * Response holder for the deleteGroup request; parse is empty, so no response field is kept.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DDeleteGroup extends BaseDataStructure {

	public static final String METHOD = "deleteGroup";

	@Override
	public void parse(JSONObject jo) throws JSONException {
	}
	
}
