/*
 * Parses a getProgramInfo response into program beans. parse empties the shared list, walks the
 * programinfos array and copies into a new BeanProgramInfo each object's required string fields,
 * an image holder built by DPrivateUrl over its imageUrl array, and the optional labels, charges,
 * type and ad ids. getBean returns the same list instance on every call, so it is refilled in
 * place. Any missing required key aborts the whole parse with a JSONException, leaving only the
 * items read before it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取节目信息
 */
public class DProgramInfo extends BaseDataStructure {
    // METHOD
    public static final String METHOD = "getProgramInfo";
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
            item = jArray.getJSONObject(i);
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
            // DPrivateUrl receives this structure and the item's imageUrl array; a missing or
            // non-array imageUrl throws like the required string fields.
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
            // has guards the three optional keys, so their absence leaves the bean's field at
            // whatever BeanProgramInfo starts with instead of throwing.
            if (item.has("programLabels")) {
                listProgram.setProgramLabels(item.getString("programLabels"));
            }
            if (item.has("charges")) {
                listProgram.setCharges(item.getString("charges"));
            }
            if (item.has("programType")) {
                listProgram.setProgramType(item.getString("programType"));
            }
            // optString returns an empty string when adIds is absent, so setConfigedAds is called
            // for every item, with "" in that case.
            String adIds = item.optString("adIds");
            if (adIds != null) {
                listProgram.setConfigedAds(adIds);
            }
            bean.add(listProgram);
        }
    }

    public List<BeanProgramInfo> getBean() {
        return bean;
    }

}
