/*
 * Parses the business hall column reply into a list of SBeanBusinessColumnInfo reused across
 * parses, cleared at the start of each one and refilled from the "columns" array.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanBusinessColumnInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDBusinessColumnInfo extends BaseDataStructure {
    public static final String METHOD = "getBusinessHallColumnInfo";
    private ArrayList<SBeanBusinessColumnInfo> beanList;

    public SDBusinessColumnInfo() {
        beanList = new ArrayList<SBeanBusinessColumnInfo>();
    }

    public ArrayList<SBeanBusinessColumnInfo> getBean() {
        return this.beanList;
    }

    @Override
    public void parse(JSONObject mJsonObject) throws JSONException {
        if (beanList != null)
            beanList.clear();
        // Exceptions are swallowed, so parse does not fail outward here; a missing array leaves
        // the list empty and a non-object element ends the loop with earlier entries kept.
        try {
            JSONArray array = mJsonObject.getJSONArray("columns");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject mDetailObj = array.getJSONObject(i);
                SBeanBusinessColumnInfo bean = new SBeanBusinessColumnInfo();
                // The id is read from "columnID" with a capital ID; absent fields become empty
                // strings.
                bean.setColumnId(mDetailObj.optString("columnID"));
                bean.setColumnName(mDetailObj.optString("columnName"));
                bean.setFlg(mDetailObj.optString("flg"));
                beanList.add(bean);
            }
        } catch (Exception e) {}

    }
}
