/*
 * Parses a getProgramInfoList response into a list of program beans that getBean returns and parse
 * refills in place. Each element of the programs array is read inside its own try block, so an
 * element missing a required field or holding a bad imageUrl is logged and skipped while the rest
 * are still added. Only a missing programs array itself makes parse throw.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DProgramInfoList extends BaseDataStructure {
    // METHOD
    public final static String METHOD = "getProgramInfoList";
    // BEAN
    private List<BeanProgramInfo> bean = new ArrayList<BeanProgramInfo>();

    @Override
    public void parse(JSONObject json) throws JSONException {

        // Clearing first means a JSONException for a missing programs key leaves the list empty
        // rather than holding old results.
        if (bean != null) {
            bean.clear();
        }

        JSONArray jArray = json.getJSONArray("programs");

        for (int i = 0; i < jArray.length(); i++) {
            try {
                // add is the last statement, so a failing element adds nothing; for example, with
                // three programs where the second lacks rank, the list ends up holding the first
                // and third.
                JSONObject item = jArray.getJSONObject(i);
                BeanProgramInfo listProgram = new BeanProgramInfo();
                listProgram.setProgramID(item.getString("programID"));
                listProgram.setAssertID(item.getString("assertID"));
                listProgram.setProviderID(item.getString("providerID"));
                listProgram.setProgramName(item.getString("programName"));
                listProgram.setProgramDes(item.getString("programDes"));
                listProgram.setColumnID(item.getString("columnID"));
                listProgram.setColumnName(item.getString("columnName"));
                listProgram.setCategoryID(item.getString("categoryID"));
                listProgram.setCategoryName(item.getString("categoryName"));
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
                // programLabels is the only optional key here; when it is absent the bean's labels
                // stay unset.
                if (item.has("programLabels")) {
                    listProgram.setProgramLabels(item.getString("programLabels"));
                }
                bean.add(listProgram);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public List<BeanProgramInfo> getBean() {
        return bean;
    }

}
