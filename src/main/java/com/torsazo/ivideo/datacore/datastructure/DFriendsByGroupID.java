/*
 * Parses the getFriendsByGroupID response into a friend count string and a list of user name and
 * image URL entries, clearing the list first so it holds only the latest response.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DFriendsByGroupID extends BaseDataStructure {

	public static final String METHOD = "getFriendsByGroupID";

	List<BeanFriendsByGroupId> bean;
	private String count;

	public DFriendsByGroupID() {
		bean = new ArrayList<BeanFriendsByGroupId>();
	}

	public List<BeanFriendsByGroupId> getBean() {
		return bean;
	}

	public String getCount() {
		return count;
	}

	@Override
	public void parse(JSONObject jo) throws JSONException {
		if (bean != null) {
			bean.clear();
		}
		// The count is kept as sent and is not checked against the list length; a missing "count"
		// throws before the list is refilled, leaving it empty.
		count = jo.getString("count");
		JSONArray jArray = jo.getJSONArray("friendsList");
		for (int i = 0; jArray != null && i < jArray.length(); i++) {
			JSONObject jo2 = MyJsonObject.getMyJSONObject(jArray
					.getJSONObject(i));
			BeanFriendsByGroupId listFriendsByGroupId = new BeanFriendsByGroupId();
			listFriendsByGroupId.setUserName(jo2.getString("userName"));
			listFriendsByGroupId.setImageUrl(jo2.getString("imageUrl"));
			bean.add(listFriendsByGroupId);
		}

	}
}
