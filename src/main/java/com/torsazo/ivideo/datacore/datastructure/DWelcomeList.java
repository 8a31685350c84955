/*
 * Parses the welcome list reply: each "welcomeList" element becomes a BeanWelcomeList with
 * programId stored as its id, appended to a list kept for the instance's lifetime.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWelcomeList extends BaseDataStructure {
    public static final String METHOD = "getWelcomeList";

    private List<BeanWelcomeList> bean;

    public DWelcomeList() {
        bean = new ArrayList<BeanWelcomeList>();
    }

    public List<BeanWelcomeList> getBean() {
        return bean;
    }

    @Override
    public void parse(JSONObject mJsonObject) throws JSONException {
        if (bean != null) {
            bean.clear();
        }

        // The list is cleared first, so a missing array, or a missing key in element i, both
        // thrown as JSONException, leaves the list empty or holding only the elements before i.
        JSONArray array = mJsonObject.getJSONArray("welcomeList");
        for (int i = 0; i < array.length(); i++) {
            final JSONObject mDetailObj = MyJsonObject
                    .getMyJSONObject(array.getJSONObject(i));
            BeanWelcomeList iBean = new BeanWelcomeList();
            iBean.setId(mDetailObj.getString("programId"));
            iBean.setDescription(mDetailObj.getString("description"));
            iBean.setImageUrl(mDetailObj.getString("imageUrl"));

            bean.add(iBean);
        }
    }
}
