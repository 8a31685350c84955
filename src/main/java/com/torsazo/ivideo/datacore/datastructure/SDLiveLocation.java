/*
 * Reads live locations into category beans, mapping "locationId" to the category ID and
 * "locationName" to the category name. Parse clears the list and refills it, and getBean returns
 * it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanNetCategoryInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDLiveLocation extends BaseDataStructure {
    public static final String METHOD = "getLiveLocation";
    private ArrayList<SBeanNetCategoryInfo> beanList = new ArrayList<SBeanNetCategoryInfo>();

    /**
     * Returns the same list object every time.
     */
    public ArrayList<SBeanNetCategoryInfo> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        if (null != beanList) {
            beanList.clear();
        }
        try {
            // If "locations" is missing the list stays empty, and a bad element keeps only the
            // beans before it.
            JSONArray jArray = jsonRootObject.getJSONArray("locations");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanNetCategoryInfo bean = new SBeanNetCategoryInfo();
                bean.setCategoryId(object.optString("locationId"));
                bean.setCategoryName(object.optString("locationName"));
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
