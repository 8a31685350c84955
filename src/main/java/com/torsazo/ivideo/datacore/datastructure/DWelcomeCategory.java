/*
 * Parses the welcome categories reply: every element of the "columns" array becomes a
 * BeanWelcomeCategory appended to one list that lives as long as the instance and is cleared at
 * the start of each parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeCategory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWelcomeCategory extends BaseDataStructure {

    public static final String METHOD = "getWelcomeCategory";

    private List<BeanWelcomeCategory> bean;

    public DWelcomeCategory() {
        bean = new ArrayList<BeanWelcomeCategory>();
    }

    public List<BeanWelcomeCategory> getBean() {
        return bean;
    }

    @Override
    public void parse(JSONObject mJsonObject) throws JSONException {
        if (bean != null) {
            bean.clear();
        }
        // getJSONArray and getString throw on a missing key; since the list was already cleared, a
        // failure on element 3 leaves only elements 0 to 2, and a missing "columns" leaves it
        // empty.
        JSONArray array = mJsonObject.getJSONArray("columns");
        for (int i = 0; i < array.length(); i++) {
            final JSONObject mDetailObj = MyJsonObject
                    .getMyJSONObject(array.getJSONObject(i));
            BeanWelcomeCategory iBean = new BeanWelcomeCategory();
            iBean.setId(mDetailObj.getString("columnId"));
            iBean.setName(mDetailObj.getString("columnName"));
            iBean.setDescription(mDetailObj.getString("columnDes"));
            iBean.setImageUrl(mDetailObj.getString("imageUrl"));
            bean.add(iBean);
        }

    }

}
