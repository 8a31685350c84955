/*
 * Parses the "groupInfo" array of a "getGroupInfoByGroupID" response into BeanGroupInfoByID
 * entries carrying ID, name, description, "flg" and creation time. The same list instance is
 * cleared and refilled on each parse, so getBean hands out a live view.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanGroupInfoByID;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DGroupInfoById extends BaseDataStructure {
	public static final String METHOD = "getGroupInfoByGroupID";
	List<BeanGroupInfoByID> mBean = new ArrayList<BeanGroupInfoByID>();

	public List<BeanGroupInfoByID> getBean() {
		return mBean;
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		if (mBean != null) {
			mBean.clear();
		}
		// Reads the same "groupInfo" key as DGroupInfo but expects different fields. Any missing
		// one throws JSONException and stops the loop with only earlier groups added.
		JSONArray jArray = json.getJSONArray("groupInfo");
		for (int i = 0; jArray != null && i < jArray.length(); i++) {

			JSONObject item = MyJsonObject.getMyJSONObject(jArray
					.getJSONObject(i));
			BeanGroupInfoByID groupInfoById = new BeanGroupInfoByID();
			groupInfoById.setGroupID(item.getString("groupID"));
			groupInfoById.setGroupName(item.getString("groupName"));
			groupInfoById.setGroupDescription(item
					.getString("groupDescription"));
			groupInfoById.setFlg(item.getString("flg"));
			groupInfoById.setCreateTime(item.getString("createTime"));
			mBean.add(groupInfoById);
		}

	}
}
