/*
 * Keeps the VOD service list in one static list shared by every instance and the static getBean,
 * so a parse on any instance replaces what all callers see. The constructor and getBean create it
 * lazily; release empties and drops it until one of them recreates it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DVodServicesList extends BaseDataStructure {

    public static final String METHOD = "getVodServicesList";

    private static List<BeanService> mBean;

    public DVodServicesList() {
        if (mBean == null) {
            mBean = new ArrayList<BeanService>();
        }
    }

    public static List<BeanService> getBean() {
        if (mBean == null) {
            mBean = new ArrayList<BeanService>();
        }
        return mBean;
    }

    @Override
    public void parse(JSONObject mJsonObject) throws JSONException {
        if (mBean != null) {
            mBean.clear();
        } else {
            mBean = new ArrayList<BeanService>();
        }
        // optJSONArray yields null for a missing "services" key, which the loop guard turns into
        // an empty list instead of an error; optString and optInt default missing fields to an
        // empty string and 0.
        JSONArray array = mJsonObject.optJSONArray("services");
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject mDetailObj = array.optJSONObject(i);
            BeanService iBean = new BeanService();
            iBean.setServiceID(mDetailObj.optString("serviceID"));
            iBean.setServiceName(mDetailObj.optString("serviceName"));
            iBean.setServiceURL(mDetailObj.optString("serviceURL"));
            iBean.setServiceImageURL(mDetailObj.optString("serviceImageURL"));
            iBean.setServiceDes(mDetailObj.optString("serviceDes"));
            iBean.setServiceSort(mDetailObj.optInt("serviceSort"));
            iBean.setSearchURL(mDetailObj.optString("searchURL"));
            mBean.add(iBean);
        }
    }


    /**
     * The list is cleared before being dropped, so a reference obtained earlier from getBean is
     * emptied too.
     */
    public static void release() {
        if (mBean != null) {
            mBean.clear();
            mBean = null;
        }
    }
}
