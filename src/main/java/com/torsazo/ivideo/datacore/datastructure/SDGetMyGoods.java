/*
 * Builds the list of purchased goods grouped by CA number. Each element of "goodsInfos" becomes
 * one group bean, and its inner "goods" array fills that group with item beans carrying price,
 * validity start and end times, strategy code and duration. Parse clears and refills the list, and
 * getBean returns it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanMyGoods;
import com.torsazo.ivideo.datacore.beans.SBeanMyGoodsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDGetMyGoods extends BaseDataStructure {
    public static final String METHOD = "getPurchasedGoods";
    private ArrayList<SBeanMyGoods> beanList = new ArrayList<SBeanMyGoods>();

    public ArrayList<SBeanMyGoods> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        // Clearing first keeps a second parse from appending to the first one's groups.
        if (null != beanList) {
            beanList.clear();
        }
        try {
            JSONArray jArray = jsonRootObject.getJSONArray("goodsInfos");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanMyGoods bean = new SBeanMyGoods();
                bean.setCaNumber(object.optString("caNumber"));

                // getJSONArray throws if a group lacks "goods", ending the whole parse, and the
                // catch below hides it so earlier groups stay.
                JSONArray gArray = object.getJSONArray("goods");
                for (int j = 0; null != gArray && j < gArray.length(); ++j) {
                    JSONObject goodsObject = gArray.getJSONObject(j);
                    SBeanMyGoodsItem beanItem = new SBeanMyGoodsItem();
                    beanItem.setGoodsID(goodsObject.optString("goodsID"));
                    beanItem.setGoodsName(goodsObject.optString("goodsName"));
                    beanItem.setGoodsDes(goodsObject.optString("goodsDes"));
                    beanItem.setGoodsPrice(goodsObject.optString("goodsPrice"));
                    beanItem.setGoodsImgUrl(goodsObject.optString("goodsImgUrl"));
                    beanItem.setEffectiveTime(goodsObject.optString("effectiveTime"));
                    beanItem.setFailureTime(goodsObject.optString("failureTime"));
                    beanItem.setStrategyCode(goodsObject.optString("strategyCode"));
                    beanItem.setDuration(goodsObject.optString("duration"));
                    bean.add(beanItem);
                }
                // A group is added only after all its items are read, so a bad item at any index
                // drops that group and all later ones, e.g. with three groups and a bad item in
                // group 1, only group 0 remains.
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
