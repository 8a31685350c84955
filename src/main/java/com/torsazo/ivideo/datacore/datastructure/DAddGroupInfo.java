/*
 * Holds the group ID from an addGroupInfo response: it starts as an empty string, and parse
 * overwrites it from the wrapped object's groupID key.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DAddGroupInfo extends BaseDataStructure {
	private String groupID;
	public static final String METHOD = "addGroupInfo";

	public DAddGroupInfo() {
		super();
		groupID = "";
	}

	/**
	 * Returns this instance itself, so later parses show through.
	 */
	public DAddGroupInfo getBean() {
		return this;
	}

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		groupID = MyJsonObject.getMyJSONObject(jsonObject).getString("groupID");
	}

	public String getGroupID() {

		return groupID;
	}
}
