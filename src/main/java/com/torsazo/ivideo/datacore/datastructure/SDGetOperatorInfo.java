/*
 * Turns an operator-info reply into a list of operator ID, name and sort index, each as a string.
 * Parse clears the list and fills it from "operatorInfos", and getBean exposes it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanOperatorInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGetOperatorInfo extends BaseDataStructure {
    public static final String METHOD = "getOperatorInfo";
    private ArrayList<SBeanOperatorInfo> beanList = new ArrayList<SBeanOperatorInfo>();

    /**
     * Returns the live list, which each parse refills in place.
     */
    public ArrayList<SBeanOperatorInfo> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        if (null != beanList) {
            beanList.clear();
        }
        try {
            // No sorting happens here, so entries keep the reply's order and "sortInx" is stored
            // as a raw string. A missing array or a bad element ends parsing quietly.
            JSONArray jArray = jsonRootObject.getJSONArray("operatorInfos");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanOperatorInfo bean = new SBeanOperatorInfo();
                bean.setOperatorID(object.optString("operatorID"));
                bean.setOperatorName(object.optString("operatorName"));
                bean.setSortInx(object.optString("sortInx"));
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
