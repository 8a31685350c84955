/*
 * Parses the "localChannelList" array of a "getLocalChannelList" response into
 * BeanLocalChannelList entries, one per channel, in array order. Channel and image URLs arrive as
 * JSON arrays and are wrapped in DPrivateUrl objects. Fields such as "freq", "networkID", "tsID",
 * "serviceID", "modulation", "symbolRate", "videoPID" and "audioPID" are copied as plain strings.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanLocalChannelList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DLocalChannelList extends BaseDataStructure {
	public static final String METHOD = "getLocalChannelList";
	List<BeanLocalChannelList> bean = new ArrayList<BeanLocalChannelList>();
	@Override
	public void parse(JSONObject json) throws JSONException {
		if(bean != null){
			bean.clear();
		}
		JSONArray delArray = json.getJSONArray("localChannelList");
		for(int i = 0; delArray != null && i < delArray.length(); i++){
			JSONObject item = MyJsonObject.getMyJSONObject(delArray.getJSONObject(i));
			BeanLocalChannelList listLocalChannels = new BeanLocalChannelList();
			listLocalChannels.setChannelID(item.getString("channelID"));
			listLocalChannels.setChannelName(item.getString("channelName"));
			// "channelUrl" must be a JSON array; getJSONArray throws if it is a plain string. It
			// is wrapped in a DPrivateUrl built from this parser, the array and the flag 0, while
			// "imageUrl" below passes 1 instead.
			listLocalChannels.setChannelUrl(new DPrivateUrl(this,item.getJSONArray("channelUrl"),0));
			listLocalChannels.setChannelDes(item.getString("channelDes"));
			listLocalChannels.setImageUrl(new DPrivateUrl(this,item.getJSONArray("imageUrl"),1));
			listLocalChannels.setOtherInfo(item.getString("otherInfo"));
			// The remaining fields are stored exactly as received, with no numeric parsing, and
			// each is required.
			listLocalChannels.setOnetID(item.getString("onetID"));
			listLocalChannels.setFreq(item.getString("freq"));
			listLocalChannels.setNetworkID(item.getString("networkID"));
			listLocalChannels.setTsID(item.getString("tsID"));			
			listLocalChannels.setServiceID(item.getString("serviceID"));
			listLocalChannels.setModulation(item.getString("modulation"));
			listLocalChannels.setSymbolRate(item.getString("symbolRate"));
			listLocalChannels.setProgramNumber(item.getString("programNumber"));
			listLocalChannels.setVideoPID(item.getString("videoPID"));
			listLocalChannels.setAudioPID(item.getString("audioPID"));
			listLocalChannels.setRank(item.getString("rank"));
			listLocalChannels.setChannelType(item.getString("channelType"));
			listLocalChannels.setHdFlag(item.getString("hdFlag"));
			bean.add(listLocalChannels);
		}
	}
	/**
	 * Returns the live list that each parse clears and refills.
	 */
	public List<BeanLocalChannelList> getBean(){
		return bean;
	}

}
