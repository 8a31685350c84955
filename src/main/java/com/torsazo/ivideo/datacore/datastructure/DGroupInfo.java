/*
 * Parses the "groupInfo" array of a "getGroupInfoList" response into BeanGroupInfo entries with
 * group ID, user role, name and verification. They are kept in a list that each parse clears and
 * refills.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanGroupInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DGroupInfo extends BaseDataStructure {

	public static final String METHOD = "getGroupInfoList";
	List<BeanGroupInfo> mBean = new ArrayList<BeanGroupInfo>();

	public List<BeanGroupInfo> getBean() {
		return mBean;
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		if (mBean != null) {
			mBean.clear();
		}

		JSONArray jArray = json.getJSONArray("groupInfo");
		for (int i = 0; jArray != null && i < jArray.length(); i++) {
			// Items are taken straight from the array without passing through
			// MyJsonObject.getMyJSONObject, unlike the other parsers here.
			JSONObject item = jArray.getJSONObject(i);
			BeanGroupInfo groupInfo = new BeanGroupInfo();
			groupInfo.setGroupID(item.getString("groupID"));
			groupInfo.setUserRole(item.getString("userRole"));
			groupInfo.setGroupName(item.getString("groupName"));
			groupInfo.setVerification(item.getString("verification"));
			mBean.add(groupInfo);

		}
	}
}
