/*
 * Turns a live-search response into a count string and a list of BeanLiveChannelDetial records,
 * one for each element of the unwrapped object's "liveDetails" array. Each call to parse empties
 * the current list before filling it, so results from earlier calls do not pile up.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanLiveChannelDetial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 频道单集
 */
public class DSearchLiveDetial extends BaseDataStructure {
	final public static String METHOD = "searchLiveDetailByChannel";
	private String count = "0";
	
	List<BeanLiveChannelDetial> listChannels = new ArrayList<BeanLiveChannelDetial>();
	

	@Override
	public void parse(JSONObject json) throws JSONException {
		// The guard matters because setListChannels can replace the list, including with null.
		// Otherwise the same list object returned by getListChannels is emptied and refilled here.
		if (listChannels != null) {
			listChannels.clear();
		}
		
		JSONObject myJSONObject = MyJsonObject.getMyJSONObject(json);
		// Count stays a string. A missing "count" key throws JSONException, which stops the parse
		// before any channel is added.
		count = myJSONObject.getString("count");
		
		JSONArray channelArray = myJSONObject.getJSONArray("liveDetails");
		// The loop runs only while the array is non-null, so a null array leaves the list empty
		// rather than failing.
		for (int i=0; channelArray!=null && i<channelArray.length(); i++) {
			JSONObject item = MyJsonObject.getMyJSONObject(channelArray.getJSONObject(i));
			BeanLiveChannelDetial progrem = new BeanLiveChannelDetial();
			progrem.setChannelID(item.getString("channelID"));
			progrem.setChannelName(item.getString("channelName"));
			// A DPrivateUrl is attached only when "historyUrl" has at least one element, so an
			// empty array leaves the history URL unset.
			if (item.getJSONArray("historyUrl") != null && item.getJSONArray("historyUrl").length() != 0) {
				progrem.setHistoryUrl(new DPrivateUrl(this, item.getJSONArray("historyUrl"), 2));
			}
			// Playback prefers "historyUrlQueue". When that key is absent or JSON null, it falls
			// back to "historyUrl" through optJSONArray, which gives null if that key is missing
			// too.
			if (!item.isNull("historyUrlQueue")) {
				progrem.setPlaybackUrl(new DPrivatePlaybackUrl(this, item.optJSONArray("historyUrlQueue"), 2));
			}else{
				progrem.setPlaybackUrl(new DPrivatePlaybackUrl(this, item.optJSONArray("historyUrl"), 2));	
			}
			progrem.setProgramName(item.getString("programName"));
			progrem.setProgramID(item.getString("programID"));
			progrem.setStartTime(item.getString("startTime"));
			progrem.setEndTime(item.getString("endTime"));
			listChannels.add(progrem);
		}	
	}


	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public List<BeanLiveChannelDetial> getListChannels() {
		return listChannels;
	}

	public void setListChannels(List<BeanLiveChannelDetial> listChannels) {
		this.listChannels = listChannels;
	}

	
}
