/*
 * Turns a payment-history reply into a list of entries holding index, pay time and money, all kept
 * as strings. Parse clears and refills the list that getBean exposes.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanChargeHistory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGetChargeHistory extends BaseDataStructure {
    public static final String METHOD = "getPaymentInfo";
    private ArrayList<SBeanChargeHistory> beanList = new ArrayList<SBeanChargeHistory>();

    /**
     * Returns the live list, not a copy, so the next parse empties it under any caller still
     * holding it.
     */
    public ArrayList<SBeanChargeHistory> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        if (null != beanList) {
            beanList.clear();
        }
        // If "paymentInfos" is missing or an element is not an object, parsing stops quietly and
        // keeps only the entries already added.
        try {
            JSONArray jArray = jsonRootObject.getJSONArray("paymentInfos");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanChargeHistory bean = new SBeanChargeHistory();
                bean.setIndex(object.optString("index"));
                bean.setPayTime(object.optString("payTime"));
                bean.setMoney(object.optString("money"));
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
