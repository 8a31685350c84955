/*
 * Parses a response that holds a count and a person list into a reusable list of
 * BeanPersonNearByInfo. Each call to parse clears the list first, so getBean reflects only the
 * latest response.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanPersonNearByInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DPersonNearByInfos extends BaseDataStructure{


	public static final String METHOD = "getPersonNearByInfos";
	List<BeanPersonNearByInfo> mBean = new ArrayList<BeanPersonNearByInfo>();
	private String count;
	public List<BeanPersonNearByInfo> getBean(){
		return mBean;
	}
	
	 public String getCount(){
		return count;
	 }
	@Override
	public void parse(JSONObject json) throws JSONException {

		JSONObject myJSONObject = MyJsonObject.getMyJSONObject(json);
		if(mBean != null){
			mBean.clear();
		}
		// The count is kept as the raw string from the response and is not checked against the
		// number of list entries.
		count = myJSONObject.getString("count");
		JSONArray jArray=myJSONObject.getJSONArray("personList");
		// The null check sits in the loop condition, so a null array gives an empty list instead
		// of an exception.
		for(int i=0;jArray!=null&&i<jArray.length();i++){
			JSONObject item=MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
			BeanPersonNearByInfo bean=new BeanPersonNearByInfo();
			bean.setUserName(item.getString("userName"));
			bean.setImageUrl(item.getString("imageUrl"));
			bean.setLocationX(item.getString("locationX"));
			bean.setLocationY(item.getString("locationY"));
			bean.setProgramName(item.getString("programName"));
			bean.setProgramID(item.getString("programID"));
			bean.setProgramImageUrl(item.getString("programImageUrl"));
			mBean.add(bean);
		}
	}

}
