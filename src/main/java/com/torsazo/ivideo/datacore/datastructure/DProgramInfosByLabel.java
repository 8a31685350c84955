/*
 * Parses a getProgramInfosByLabel response. parse empties the list, then turns each programinfos
 * element, passed through MyJsonObject.getMyJSONObject, into a BeanProgramInfo with the same
 * required fields as the other program parsers, and getBean returns that reused list. A missing
 * required field or imageUrl throws out of parse, leaving only the elements handled before it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回根据标签获取的节目列表
 */
public class DProgramInfosByLabel extends BaseDataStructure {

    // METHOD
    public static final String METHOD = "getProgramInfosByLabel";
    // BEAN
    private List<BeanProgramInfo> bean = new ArrayList<BeanProgramInfo>();

    @Override
    public void parse(JSONObject json) throws JSONException {

        if (bean != null) {
            bean.clear();
        }

        JSONArray jArray = json.getJSONArray("programinfos");
        JSONObject item;
        BeanProgramInfo listProgram;

        for (int i = 0; i < jArray.length(); i++) {
            item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
            listProgram = new BeanProgramInfo();
            listProgram.setProgramID(item.getString("programID"));
            listProgram.setAssertID(item.getString("assertID"));
            listProgram.setProviderID(item.getString("providerID"));
            listProgram.setProgramName(item.getString("programName"));
            listProgram.setProgramDes(item.getString("programDes"));
            listProgram.setColumnID(item.getString("columnID"));
            listProgram.setColumnName(item.getString("columnName"));
            listProgram.setCategoryID(item.getString("categoryID"));
            listProgram.setCategoryName(item.getString("categoryName"));
            // The image holder takes this structure and the imageUrl array; an absent array throws
            // JSONException here.
            listProgram.setImageUrl(new DPrivateUrl(this,
                    item.getJSONArray("imageUrl"),
                    1));
            listProgram.setTime(item.getString("time"));
            listProgram.setRank(item.getString("rank"));
            listProgram.setUpdateTime(item.getString("updateTime"));
            listProgram.setActors(item.getString("actors"));
            listProgram.setDirector(item.getString("director"));
            listProgram.setOtherInfo(item.getString("otherInfo"));
            listProgram.setHdFlag(item.getString("hdFlag"));
            listProgram.setLocation(item.getString("location"));
            // Only the labels read is wrapped, so an absent programLabels key is swallowed and the
            // bean is still added with its labels unset; for example, with two items where only
            // the first has labels, both end up in the list.
            try {
                listProgram.setProgramLabels(item.getString("programLabels"));
            } catch (Exception e) {
                // programLabels is optional
            }

            bean.add(listProgram);
        }

    }

    /**
     * Returns the live list, not a copy, so its contents change on the next parse.
     */
    public List<BeanProgramInfo> getBean() {
        return bean;
    }


}
