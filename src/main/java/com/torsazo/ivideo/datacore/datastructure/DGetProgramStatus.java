/*
 * Turns the "programStatus" array of a "getProgramStatus" response into BeanGetProgramStatus pairs
 * of program ID and status. They are kept in one list that each parse empties and refills.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanGetProgramStatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DGetProgramStatus extends BaseDataStructure{

	public static final String METHOD = "getProgramStatus";
	private ArrayList<BeanGetProgramStatus> list = new ArrayList<BeanGetProgramStatus>();
	@Override
	public void parse(JSONObject json) throws JSONException {
		// Clearing first means a failing parse leaves only the entries read before the failure.
		list.clear();
		JSONArray array = json.getJSONArray("programStatus");
		for(int i = 0;i<array.length();i++){
			BeanGetProgramStatus bean = new BeanGetProgramStatus();
			JSONObject item =  MyJsonObject.getMyJSONObject(array.getJSONObject(i));
			bean.setProgramID(item.getString("programID"));
			bean.setStatus(item.getString("status"));
			list.add(bean);
		}
	}
	/**
	 * Returns the live list in array order; it is empty before the first parse.
	 */
	public ArrayList<BeanGetProgramStatus> getBeans(){
		return list;
	}
}
