/*
 * Reads a product listing into goods beans with ID, name, description, strategy code, price, image
 * URL and duration, in the reply's order. Callers run parse, then read getBean, and each parse
 * starts from an empty list.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGetProductsByPid extends BaseDataStructure {
    public static final String METHOD = "getProducts";
    private ArrayList<SBeanGoods> beanList = new ArrayList<SBeanGoods>();

    /**
     * Returns the field directly, so later parses change what earlier callers hold.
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
            // A missing "goods" key makes getJSONArray throw, which the catch below absorbs, so
            // the list stays empty, and a non-object at index i keeps only beans 0 to i-1.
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
