/*
 * Builds a flat list of channel beans from the channel-info array, each with an id, a name, a
 * source URL and a channel URL. It uses the same keys as the nested "datas" entries read by the
 * two search parsers. parse clears and refills the list that getBean returns.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDNetChannelListInfo extends BaseDataStructure
{
	public static final String METHOD = "getNetChannelInfoList";
	
	private ArrayList<SBeanNetChannelInfo> beanList = new ArrayList<SBeanNetChannelInfo>();
	
	public ArrayList<SBeanNetChannelInfo> getBean() {
		return beanList;
	}
	
	@Override
	public void parse(JSONObject json) throws JSONException
	{
		if (null != beanList) {
			beanList.clear();
		}
		
		try {
			JSONArray jArray = json.getJSONArray(SJsonKey.CHANNEL_INFOS);
			if (null != jArray) {
				for (int i = 0; (null != jArray && i < jArray.length()); i ++) {
					// getJSONObject throws on an element that is not an object. The catch turns
					// this into an early stop that keeps the channels added before it.
					JSONObject j = jArray.getJSONObject(i);
					SBeanNetChannelInfo bean = new SBeanNetChannelInfo();
					bean.setChannelId(j.optString("channelId"));
					bean.setChannelName(j.optString(SJsonKey.CHANNEL_NAME));
					bean.setSourceUrl(j.optString("sourceUrl"));
					bean.setChannelUrl(j.optString(SJsonKey.CHANNEL_URL));
					
					beanList.add(bean);
				}
			}
		} catch (Exception e) {
		}
	}
}
