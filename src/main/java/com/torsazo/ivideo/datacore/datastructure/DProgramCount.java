/*
 * Holds the count field of a getProgramCount response as a string; parse overwrites it and getBean
 * returns this object, so callers read getCount afterwards.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目计数
 *
 */
public class DProgramCount extends BaseDataStructure {
    // METHOD
    public static final String METHOD = "getProgramCount";

    // BEAN
    private String count = "0";

    public DProgramCount getBean() {
        return this;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {

        JSONObject item = MyJsonObject.getMyJSONObject(json);

        // A missing count key throws and keeps the previous value, which is "0" before the first
        // successful parse.
        count = item.getString("count");

    }

    public String getCount() {
        return count;
    }

}
