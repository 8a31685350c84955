/*
 * Turns a live-channel reply into beans with channel ID, name, source URL and channel URL, kept as
 * strings. Parse rebuilds the list from "channels", and getBean returns it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDLiveChannel extends BaseDataStructure {
    public static final String METHOD = "getLiveLocationChannel";
    private ArrayList<SBeanNetChannelInfo> beanList = new ArrayList<SBeanNetChannelInfo>();

    /**
     * The list is shared with parse and changes on each call.
     */
    public ArrayList<SBeanNetChannelInfo> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        if (null != beanList) {
            beanList.clear();
        }
        try {
            // A missing "channels" array or a non-object element stops parsing silently, and beans
            // read earlier stay, e.g. one bean when element 1 fails.
            JSONArray jArray = jsonRootObject.getJSONArray("channels");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanNetChannelInfo bean = new SBeanNetChannelInfo();
                bean.setChannelId(object.optString("channelId"));
                bean.setChannelName(object.optString("channelName"));
                bean.setSourceUrl(object.optString("sourceUrl"));
                bean.setChannelUrl(object.optString("channelUrl"));
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
