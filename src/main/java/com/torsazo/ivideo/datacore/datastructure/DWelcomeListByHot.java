/*
 * Parses the hot welcome list into BeanWelcomeListByHot entries. Each entry carries its own
 * programs built from the element's "programs" array. Entries whose id appears in the terminal
 * configuration's hidden column list are dropped.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListByHot;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListPrograms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DWelcomeListByHot extends BaseDataStructure {
    public static final String METHOD = "getWelcomeListByHot";

    private List<BeanWelcomeListByHot> bean;

    public DWelcomeListByHot() {
        bean = new ArrayList<BeanWelcomeListByHot>();
    }

    public List<BeanWelcomeListByHot> getBean() {
        return bean;
    }

    @Override
    public void parse(JSONObject mJsonObject) throws JSONException {
        if (bean != null) {
            bean.clear();
        }
        JSONArray array = mJsonObject.getJSONArray("welcomeList");
		// hideStr is read once before the loop, so the same filter applies to every entry; getData
		// is called twice, once to test that config data exists and once to read it.
		String hideStr = "";
		if(DataManager.getInstance().getData(DTerminalConfig.class)!=null){
			hideStr = DataManager.getInstance().getData(DTerminalConfig.class).getHideColumns();
		}
        for (int i = 0; i < array.length(); i++) {
            final JSONObject mDetailObj = MyJsonObject
                    .getMyJSONObject(array.getJSONObject(i));
			// Matching is by whole id in the comma-separated list: id "1" is not hidden when
			// hideStr is "12". Hidden entries are skipped entirely, so list positions do not
			// match response positions.
			if (hideStr == null || !Arrays.asList(hideStr.split(",")).contains(mDetailObj.getString("id"))) {
				BeanWelcomeListByHot iBean = new BeanWelcomeListByHot();
				iBean.setId(mDetailObj.getString("id"));
				iBean.setName(mDetailObj.getString("name"));
				iBean.setImageUrl(mDetailObj.getString("imageUrl"));
				iBean.setDescription(mDetailObj.getString("description"));
				// The programs array is required: getJSONArray throws if it is missing, ending the
				// parse with only the entries added so far.
				iBean.setPrograms(new BeanWelcomeListPrograms(this, mDetailObj
						.getJSONArray("programs")));

				bean.add(iBean);
			}
        }


    }
}
