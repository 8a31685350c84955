/*
 * Parses the getCurrentEPGInfo response into a list of per-channel current and next programme
 * entries, plus a map from channel ID to the same entry objects. parse clears both collections
 * first and then fills them in array order, so getBean and getCurrentEPGInfoById reflect only the
 * latest response.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**********************************************************************************
 *                                   返回参数
 *       currentepgs              String    List<BeanCurrentEPGInfo>      当前节目信息列表
 *
 |*********************************************************************************|
 |
 |          BeanCurrentEPGInfo   
 |          {
 |          　channelID		        String	频道ID
 |          　currentProgramName		String	当前节目名称
 |          　currentProgramDes 		String	当前节目描述
 |          　currentStartTime		String	当前节目开始时间
 |          　currentEndTime 		String	当前节目结束时间
 |          　nextProgramName 		下节目名称	
 |          　nextProgramDes 		下节目描述	
 |          　nextStartTime 		下节目开始时间	
 |          　nextEndTime 			下节目结束时间	
 |          }
 |
 *********************************************************************************/
public class DCurrentEPGInfo extends BaseDataStructure {

	public static final String METHOD = "getCurrentEPGInfo";
	
	List<BeanCurrentEPGInfo> bean;
	/**
	 * Keyed by channel ID; when two entries share an ID, the later one replaces the earlier in the
	 * map while the list keeps both.
	 */
	Map<String,BeanCurrentEPGInfo> beanMap;
	public DCurrentEPGInfo() {
		bean = new ArrayList<BeanCurrentEPGInfo>();
		beanMap = new HashMap<String,BeanCurrentEPGInfo>();
	}
	
	@Override
	public void parse(JSONObject jo) throws JSONException {
		
		if (bean != null) {
			bean.clear();
		}
		if (beanMap != null) {
			beanMap.clear();
		}
		try {
			// If "currentepgs" is missing, the outer catch logs it and both collections stay
			// empty.
			JSONArray jArray = jo.getJSONArray("currentepgs");
			String def="暂无相关节目信息";
			for (int i = 0; jArray != null && i < jArray.length(); i++) {
				JSONObject jo2;
				try {
					jo2 = MyJsonObject
							.getMyJSONObject(jArray.getJSONObject(i));
					BeanCurrentEPGInfo listEPGInfo = new BeanCurrentEPGInfo();
					listEPGInfo.setChannelID(jo2.getString("channelID"));
					// Uses the placeholder text as the fallback, and the next line also replaces
					// an empty name with it.
					String name=((MyJsonObject) jo2).getString("currentProgramName", def);
					listEPGInfo.setCurrentProgramName("".equals(name)?def:name);
					listEPGInfo.setCurrentProgramDes(jo2.getString("currentProgramDes"));
					listEPGInfo.setCurrentStartTime(jo2.getString("currentStartTime"));
					listEPGInfo.setCurrentEndTime(jo2.getString("currentEndTime"));
					listEPGInfo.setNextProgramName(jo2.getString("nextProgramName"));
					listEPGInfo.setNextProgramDes(jo2.getString("nextProgramDes"));
					listEPGInfo.setNextStartTime(jo2.getString("nextStartTime"));
					listEPGInfo.setNextEndTime(jo2.getString("nextEndTime"));
					bean.add(listEPGInfo);
					beanMap.put(listEPGInfo.getChannelID(), listEPGInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public BeanCurrentEPGInfo getCurrentEPGInfoById(String id){
		// Returns null for a channel ID not present in the latest response.
		return beanMap.get(id);
	}
	
	public List<BeanCurrentEPGInfo> getBean() {
		return bean;
	}
}
