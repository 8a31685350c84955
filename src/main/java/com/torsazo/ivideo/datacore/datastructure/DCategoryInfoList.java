/*
 * Parses a getCategoryInfoList response's categorys array into a list of category beans, each
 * holding an ID, a name and a count as strings.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanCategoryInfoList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DCategoryInfoList extends BaseDataStructure {
    private List<BeanCategoryInfoList> bean = new ArrayList<BeanCategoryInfoList>();
    public static final String METHOD = "getCategoryInfoList";

    /**
     * Replaces the list by reference, so the next parse clears and refills the list passed here.
     */
    public void setBean(List<BeanCategoryInfoList> bean) {
        this.bean = bean;
    }

    @Override
    public void parse(JSONObject jsonObject) throws JSONException {
        if (bean != null) {
            bean.clear();
        }

        // getJSONArray throws JSONException when the key is absent, and that reaches the caller
        // after the list has already been emptied.
        JSONArray jArray = jsonObject.getJSONArray("categorys");

        for (int i = 0; jArray != null && i < jArray.length(); i++) {
            JSONObject item = jArray.getJSONObject(i);
            item = MyJsonObject.getMyJSONObject(item);

            BeanCategoryInfoList listCategoryInfo = new BeanCategoryInfoList();
            listCategoryInfo.setCategoryId(item.getString("categoryId"));
            listCategoryInfo.setCategoryName(item.getString("categoryName"));
            listCategoryInfo.setCount(item.getString("count"));

            // Items keep the response's order, and repeated category IDs are all kept.
            bean.add(listCategoryInfo);
        }
    }

    public List<BeanCategoryInfoList> getBean() {
        return bean;
    }
}
