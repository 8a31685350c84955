/*
 * Parses recommended programs into a single list reused across parses: parse clears it, then turns
 * each "recommendPrograms" element into a BeanWidgetRcmProgram by writing its public fields
 * directly.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanWidgetRcmProgram;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWidgetRcmPrograms extends BaseDataStructure {
	public static final String METHOD = "getRecommendPrograms";

	private ArrayList<BeanWidgetRcmProgram> mList;
	
	public DWidgetRcmPrograms(){
		mList = new ArrayList<BeanWidgetRcmProgram>();
	}

	
	@Override
	public void parse(JSONObject mJsonObject) throws JSONException {
		mList.clear();
		// Keys are required; a missing array or field throws JSONException and leaves only the
		// entries added before it.
		JSONArray array = mJsonObject.getJSONArray("recommendPrograms");
		for (int i = 0; i < array.length(); i++) {
			final JSONObject mDetailObj = array.getJSONObject(i);
			BeanWidgetRcmProgram bean = new BeanWidgetRcmProgram();
			bean.programId = mDetailObj.getString("programId");
			bean.programName = mDetailObj.getString("programName");
			bean.imageUrl = mDetailObj.getString("imageUrl");
			mList.add(bean);
		}
	}
	
	/**
	 * Returns the live list, so callers holding it see the next parse's contents.
	 */
	public ArrayList<BeanWidgetRcmProgram> getBean(){
		return this.mList;
	}

}
