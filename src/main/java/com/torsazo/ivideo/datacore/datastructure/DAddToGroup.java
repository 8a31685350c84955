/*
 * Names the addGroupRelationship request; its parse reads nothing from the response and leaves the
 * object unchanged.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DAddToGroup extends BaseDataStructure {
	public static final String METHOD = "addGroupRelationship";

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
	}

}
