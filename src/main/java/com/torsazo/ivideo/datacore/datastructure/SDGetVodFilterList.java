/*
 * Builds filter groups for a video column. Each "data" element gives a named group, and its "list"
 * array fills the group with id and name options. Parse clears and refills the list, and getBean
 * exposes it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanFilterInfo;
import com.torsazo.ivideo.datacore.beans.SBeanFilterInfoItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGetVodFilterList extends BaseDataStructure {
    public static final String METHOD = "getColumnFilterList";
    private ArrayList<SBeanFilterInfo> beanList = new ArrayList<SBeanFilterInfo>();

    public ArrayList<SBeanFilterInfo> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        if (null != beanList) {
            beanList.clear();
        }
        try {
            JSONArray jArray = jsonRootObject.getJSONArray("data");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanFilterInfo bean = new SBeanFilterInfo();
                bean.setName(object.optString("name"));
                // A group without "list" makes getJSONArray throw, ending the parse and leaving
                // that group and all later ones out.
                JSONArray kArray = object.getJSONArray("list");
                for (int j = 0; null != kArray && j < kArray.length(); ++j) {
                    JSONObject kObject = kArray.getJSONObject(j);
                    SBeanFilterInfoItem beanItem = new SBeanFilterInfoItem();
                    beanItem.setId(kObject.optString("id"));
                    beanItem.setName(kObject.optString("name"));
                    bean.addFilter(beanItem);
                }
                // Groups are appended only after their options are read, so an element that fails
                // partway never appears half-filled in the list.
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
