/*
 * Builds a list of customer records from a customer-info reply, each carrying operator, contact
 * and address fields plus its own list of CA card entries. Parse walks the "customer" array, fills
 * one bean per element and runs a second loop over that element's "caNumbers". getBean then
 * exposes the list parse filled.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanCAInfoItem;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGetCustomerInfo extends BaseDataStructure {
    public static final String METHOD = "getCustomerInfo";
    private ArrayList<SBeanCustomerNumInfo> beanList = new ArrayList<SBeanCustomerNumInfo>();

    public ArrayList<SBeanCustomerNumInfo> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        // Clearing first makes a repeated parse replace the earlier results rather than append to
        // them.
        if (null != beanList) {
            beanList.clear();
        }
        try {
            JSONArray jArray = jsonRootObject.getJSONArray("customer");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanCustomerNumInfo bean = new SBeanCustomerNumInfo();
                bean.setDefaultCustomerFlg(object.optString("defaultCustomerFlg"));
                bean.setOperatorID(object.optString("operatorID"));
                bean.setOperatorName(object.optString("operatorName"));
                bean.setCustomerName(object.optString("customerName"));
                bean.setCustomerNumber(object.optString("customerNumber"));
                bean.setPhone(object.optString("phone"));
                bean.setLandline(object.optString("landline"));
                bean.setAddress(object.optString("address"));

                // Unlike the optString fields, getJSONArray throws when "caNumbers" is absent, so
                // a customer without it ends the whole parse and that customer is not added.
                JSONArray caArray = object.getJSONArray("caNumbers");
                for (int j = 0; null != caArray && j < caArray.length(); ++j) {
                    JSONObject caObject = caArray.getJSONObject(j);
                    SBeanCAInfoItem caBean = new SBeanCAInfoItem();
                    caBean.setCaNumber(caObject.optString("caNumber"));
                    caBean.setDefaultFlg(caObject.optString("defaultFlg"));
                    bean.addCACard(caBean);
                }
                // The bean joins the list only after all its cards are read, so a bad card element
                // drops this customer and every later one, e.g. customers 0 and 1 survive if
                // customer 2 has a bad card.
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
