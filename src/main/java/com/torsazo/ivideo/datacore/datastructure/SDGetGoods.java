/*
 * Maps a goods-list reply into beans carrying ID, name, description, strategy code, price, image
 * URL and duration, all as strings. Parse refills the list and getBean hands it out.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGetGoods extends BaseDataStructure {
    public static final String METHOD = "getGoods";
    private ArrayList<SBeanGoods> beanList = new ArrayList<SBeanGoods>();

    /**
     * The returned list is the field itself, so callers see it cleared and refilled by each later
     * parse.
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
            // getJSONArray throws if "goods" is missing, which the catch below absorbs, leaving
            // the list empty.
            JSONArray jArray = jsonRootObject.getJSONArray("goods");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanGoods bean = new SBeanGoods();
                // optString yields an empty string for any absent field, so an element with only
                // some keys still produces a bean.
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
