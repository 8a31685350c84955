/*
 * Turns a getProducts response into a list of product beans. parse empties the list, then builds
 * one bean per element of the products array from five required string fields, and getBean hands
 * out that same list object. Because the list is cleared before reading, a missing key makes
 * getString throw and leaves only the products read before it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanProducts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DProductInfoList extends BaseDataStructure {
    // METHOD
    public final static String METHOD = "getProducts";
    // BEAN
    List<BeanProducts> bean = new ArrayList<BeanProducts>();

    @Override
    public void parse(JSONObject json) throws JSONException {

        if (bean != null) {
            bean.clear();
        }

        JSONArray jArray = json.getJSONArray("products");
        JSONObject item;
        BeanProducts list;

        for (int i = 0; i < jArray.length(); i++) {
            item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));

            list = new BeanProducts();
            list.setProductId(item.getString("productId"));
            list.setPrice(item.getString("price"));
            list.setProductDesc(item.getString("productDesc"));
            list.setChargeUnit(item.getString("chargeUnit"));
            list.setProductName(item.getString("productName"));

            bean.add(list);
        }

    }

    public List<BeanProducts> getBean() {
        return bean;
    }


}
