/*
 * Reads a getNearByProgramInfos response into a count string and a list of beans, each holding a
 * program's name, image url, id and playing count from one element of personList. parse clears the
 * list before anything else, so a missing count or personList key throws and leaves it empty. A
 * missing field in a later element keeps only the elements before it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanProgramNearByInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回附近的节目列表
 */
public class DProgramNearByInfos extends BaseDataStructure {

    // METHOD
    public static final String METHOD = "getNearByProgramInfos";

    List<BeanProgramNearByInfo> mBean = new ArrayList<BeanProgramNearByInfo>();

    public List<BeanProgramNearByInfo> getBean() {
        return mBean;
    }

    // COUNT
    private String count;

    public String getCount() {
        return count;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {

        JSONObject obj = MyJsonObject.getMyJSONObject(json);

        if (mBean != null) {
            mBean.clear();
        }

        // count is stored as sent and is not checked against the number of personList entries.
        count = obj.getString("count");

        JSONArray jArray = obj.getJSONArray("personList");

        JSONObject item;
        BeanProgramNearByInfo bean;

        for (int i = 0; jArray != null && i < jArray.length(); i++) {
            item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
            bean = new BeanProgramNearByInfo();

            bean.setProgramName(item.getString("programName"));
            bean.setProgramImageUrl(item.getString("programImageUrl"));
            bean.setProgramID(item.getString("programID"));
            bean.setPlayingCount(item.getString("playingCount"));

            mBean.add(bean);
        }

    }
}
