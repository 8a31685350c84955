/*
 * Reads the goods currently in the cart, with the same seven fields as a goods listing plus a
 * count per item. Parse clears the list and fills one bean per "goods" element, and getBean
 * exposes the result.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGetGoodsInCart extends BaseDataStructure {
    public static final String METHOD = "getGoodsInCart";
    private ArrayList<SBeanGoods> beanList = new ArrayList<SBeanGoods>();

    /**
     * Returns the same list object across parses, not a snapshot.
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
            // A missing "goods" array or a non-object element stops the loop without an exception,
            // and beans already added remain, so a reply whose third element is bad yields two
            // beans.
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
                // Count is kept as the reply's string, and a missing "count" gives an empty
                // string, not zero.
                bean.setCount(object.optString("count"));
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
