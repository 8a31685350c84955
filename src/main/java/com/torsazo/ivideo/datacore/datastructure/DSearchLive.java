/*
 * Parses a searchLiveChannel response into a count string and a list of live channel beans, each
 * with id, name, an image holder from its imageUrl array and the current programme name. parse
 * clears and refills whatever list bean currently refers to, so a list installed with
 * setListChannels is the one changed.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanLiveChannel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回搜索频道列表
 */
public class DSearchLive extends BaseDataStructure {
    // METHOD
    public final static String METHOD = "searchLiveChannel";
    //     COUNT
    private String count = "0";
    // BEAN
    List<BeanLiveChannel> bean = new ArrayList<BeanLiveChannel>();


    public String getCount() {
        return count;
    }

    /**
     * Overwritten by the next parse.
     */
    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {

        if (bean != null) {
            bean.clear();
        }

        JSONObject obj = MyJsonObject.getMyJSONObject(json);

        // The list is cleared before count is read, so a response missing count or liveChannels
        // throws with the list already empty.
        count = obj.getString("count");

        JSONArray jArray = obj.getJSONArray("liveChannels");

        JSONObject item;
        BeanLiveChannel list;

        for (int i = 0; jArray != null && i < jArray.length(); i++) {
            item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
            list = new BeanLiveChannel();
            list.setChannelID(item.getString("channelID"));
            list.setChannelName(item.getString("channelName"));
            list.setImageUrl(new DPrivateUrl(this,
                    item.getJSONArray("imageUrl"),
                    1));
            list.setProgramName(item.getString("programName"));
            bean.add(list);
        }


    }

    public List<BeanLiveChannel> getListChannels() {
        return bean;
    }

    /**
     * Replaces the list reference; getListChannels then returns this same list, and later parses
     * clear and fill it.
     */
    public void setListChannels(List<BeanLiveChannel> listChannels) {
        this.bean = listChannels;
    }


}
