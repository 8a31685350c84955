/*
 * Parses the getAccountBalance response into account entries carrying ID, name and balance, kept
 * in array order.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DGetAccountBalance extends BaseDataStructure {

	public static final String METHOD = "getAccountBalance";

	private List<BeanAccountInfo> accontInfoList;

	/**
	 * Null until parse has run once.
	 */
	public List<BeanAccountInfo> getBean() {
		return accontInfoList;
	}

	@Override
	public void parse(JSONObject jo) throws JSONException {
		BeanAccountInfo info;
		// The list is created on the first parse and cleared on later ones, so a reference taken
		// earlier from getBean sees the new entries rather than a stale copy.
		if (accontInfoList != null) {
			accontInfoList.clear();
		} else {
			accontInfoList = new ArrayList<BeanAccountInfo>();
		}
		JSONArray jArray = jo.getJSONArray("accountBalance");
		for (int i = 0; i < jArray.length(); i++) {
			info = new BeanAccountInfo();

			JSONObject jo2 = MyJsonObject.getMyJSONObject((jArray
					.getJSONObject(i)));

			info.accountID = jo2.getString("accountID");
			info.accountName = jo2.getString("accountName");
			info.balance = jo2.getString("balance");

			accontInfoList.add(info);
		}

	}

}
