/*
 * Converts the JSON reply of a cart-removal request into a list of goods ID and count pairs.
 * Callers run parse on the root object, then read the list from getBean, and each parse replaces
 * what the previous one left.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanAddCartReturn;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDDelFromCart extends BaseDataStructure {
    public static final String METHOD = "removeGoodsFromCart";
    private ArrayList<SBeanAddCartReturn> beanList = new ArrayList<SBeanAddCartReturn>();

    /**
     * Returns the same list that parse clears and refills, so a reference held by a caller changes
     * on the next parse.
     */
    public ArrayList<SBeanAddCartReturn> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        if (null != beanList) {
            beanList.clear();
        }
        // A missing "goods" array or a non-object element ends parsing without an exception
        // reaching the caller, and entries read before it stay, e.g. one bean if element 1 of
        // three is bad.
        try {
            JSONArray jArray = jsonRootObject.getJSONArray("goods");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanAddCartReturn bean = new SBeanAddCartReturn();
                bean.setGoodsID(object.optString("goodsID"));
                bean.setCount(object.optString("count"));
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
