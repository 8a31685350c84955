/*
 * Converts the goods offered for renewal into beans with ID, name, description, strategy code,
 * price, image URL and duration, all strings. Parse clears the list and appends one bean per
 * "goods" element, and getBean returns it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGetRenewGoods extends BaseDataStructure {
    public static final String METHOD = "renewGoods";
    private ArrayList<SBeanGoods> beanList = new ArrayList<SBeanGoods>();

    /**
     * Returns the field itself, not a copy, so a later parse clears the same list.
     */
    public ArrayList<SBeanGoods> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        if (null != beanList) {
            beanList.clear();
        }
        try {
            // A missing "goods" key or an element that is not an object ends the loop without an
            // exception reaching the caller, e.g. four elements with a bad third leave two beans.
            JSONArray jArray = jsonRootObject.getJSONArray("goods");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanGoods bean = new SBeanGoods();
                bean.setGoodsID(object.optString("goodsID"));
                bean.setGoodsName(object.optString("goodsName"));
                bean.setGoodsDes(object.optString("goodsDes"));
                bean.setStrategyCode(object.optString("strategyCode"));
                bean.setGoodsPrice(object.optString("goodsPrice"));
                bean.setGoodsImgUrl(object.optString("goodsImgUrl"));
                bean.setDuration(object.optString("duration"));
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
