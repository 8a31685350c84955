/*
 * Response holder for the deleteGroupRelationship request; its parse reads nothing from the
 * response body.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DDeleteFromGroup extends BaseDataStructure {

	public static final String METHOD = "deleteGroupRelationship";

	@Override
	public void parse(JSONObject jo) throws JSONException {
	}
	
}
