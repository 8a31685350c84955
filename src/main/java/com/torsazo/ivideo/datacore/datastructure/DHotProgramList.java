/*
 * Parses the "hotProgramList" array of a "getHotProgramList" response into BeanHotProgramList
 * objects, one per program, in array order. The list is cleared at the start of each parse and
 * returned live by getBean. It therefore mirrors the latest response, or the items read before a
 * failure.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanHotProgramList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHotProgramList extends BaseDataStructure {
	public static final String METHOD = "getHotProgramList";
	
	private List<BeanHotProgramList> bean = new ArrayList<BeanHotProgramList>();
	@Override
	public void parse(JSONObject json) throws JSONException {
		if(bean != null){
			bean.clear();
		}
		JSONArray hotProgramList = json.getJSONArray("hotProgramList");
		for(int i = 0 ; i < hotProgramList.length(); i++){
			JSONObject item = MyJsonObject.getMyJSONObject(hotProgramList.getJSONObject(i));
			BeanHotProgramList tmp = new BeanHotProgramList();
			// Key casing differs between fields: "programId", "columnId" and "categoryId" end in
			// lowercase "Id", while "assertID" and "providerID" end in "ID". Edits on either side
			// must keep these exact spellings.
			tmp.setProgramID(item.getString("programId"));
			tmp.setAssertID(item.getString("assertID"));
			tmp.setProviderID(item.getString("providerID"));
			tmp.setProgramName(item.getString("programName"));
			tmp.setProgramDes(item.getString("programDes"));
			tmp.setColumnID(item.getString("columnId"));
			tmp.setColumnName(item.getString("columnName"));
			tmp.setCategoryID(item.getString("categoryId"));
			tmp.setCategoryName(item.getString("categoryName"));
			tmp.setImageUrl(item.getString("imageUrl"));
			tmp.setTime(item.getString("time"));
			tmp.setRank(item.getString("rank"));
			tmp.setUpdateTime(item.getString("updateTime"));
			tmp.setActors(item.getString("actors"));
			tmp.setDirector(item.getString("director"));
			// All eighteen keys are required. Values such as rank and time are kept as strings,
			// with no numeric conversion.
			tmp.setOtherInfo(item.getString("otherInfo"));
			tmp.setHdFlag(item.getString("hdFlag"));
			tmp.setLocation(item.getString("location"));
			bean.add(tmp);
		}
	}
	public List<BeanHotProgramList> getBean(){
		return bean;
	}
	
}
