/*
 * Reads a channel search response grouped by category. Each channel-info entry becomes a search
 * bean with a category id and name, filled with channel beans from its "datas" array. Its parsing
 * mirrors SDLiveSearchChannel, which reads location keys for the group instead. parse clears and
 * refills the list that getBean returns.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.ivideo.datacore.beans.SBeanSearchChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDNetSearchChannelInfo extends BaseDataStructure
{
	public static final String METHOD = "searchNetChannel";
	
	private ArrayList<SBeanSearchChannelInfo> beanList = new ArrayList<SBeanSearchChannelInfo>();
	
	public ArrayList<SBeanSearchChannelInfo> getBean() {
		return beanList;
	}
	
	@Override
	public void parse(JSONObject json) throws JSONException
	{
		if (null != beanList) {
			beanList.clear();
		}
		
		try {
			// If the array is absent, getJSONArray throws and the catch leaves the list empty.
			JSONArray jArray = json.getJSONArray(SJsonKey.CHANNEL_INFOS);
			if (null != jArray) {
				for (int i = 0; (null != jArray && i < jArray.length()); i ++) {
					JSONObject j = jArray.getJSONObject(i);
					SBeanSearchChannelInfo bean = new SBeanSearchChannelInfo();
					bean.setCategoryId(j.optString(SJsonKey.CATEGORY_ID));
					bean.setCategoryName(j.optString(SJsonKey.CATEGORY_NAME));
					
					// A missing "datas" array leaves this category with no channels.
					JSONArray channelArray = j.optJSONArray("datas");
					if (null != channelArray) {
						for (int k = 0; (null != channelArray && k < channelArray.length()); k ++) {
							// For example, {"categoryId":"5","datas":[{"channelId":"a"},{}]} gives
							// one bean with two channels. The second channel gets empty-string
							// fields, because optString returns an empty string for absent keys.
							JSONObject jChannel = channelArray.getJSONObject(k);
							SBeanNetChannelInfo channel = new SBeanNetChannelInfo();
							channel.setChannelId(jChannel.optString("channelId"));
							channel.setChannelName(jChannel.optString(SJsonKey.CHANNEL_NAME));
							channel.setSourceUrl(jChannel.optString("sourceUrl"));
							channel.setChannelUrl(jChannel.optString(SJsonKey.CHANNEL_URL));
							
							bean.addToList(channel);
						}
					}
					
					beanList.add(bean);
				}
			}
		} catch (Exception e) {
		}
	}
}
