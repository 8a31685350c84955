/*
 * Reads the "locations" array of a location reply into beans with location ID and name, both
 * strings, in reply order. Parse replaces the list's contents, and getBean returns it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDLiveSDLocation extends BaseDataStructure {
    public static final String METHOD = "getLiveShanDongLocation";
    private ArrayList<SBeanLiveSDLocation> beanList = new ArrayList<SBeanLiveSDLocation>();

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SBeanLiveSDLocation> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        if (null != beanList) {
            beanList.clear();
        }
        try {
            // A missing array or a non-object element ends the parse quietly, and beans added
            // before the failure remain.
            JSONArray jArray = jsonRootObject.getJSONArray("locations");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanLiveSDLocation bean = new SBeanLiveSDLocation();
                bean.setLocationId(object.optString("locationId"));
                bean.setLocationName(object.optString("locationName"));
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
