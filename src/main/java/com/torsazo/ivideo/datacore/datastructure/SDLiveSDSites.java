/*
 * Turns a JSON response holding a "sites" array into a list of site beans, each with id, name, URL
 * and description strings. parse clears and refills the one list that getBean returns, so a caller
 * holding that list sees the latest parse.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDSites;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDLiveSDSites extends BaseDataStructure
{
	public static final String METHOD = "getLiveShanDongSites";
	
	private ArrayList<SBeanLiveSDSites> beanList = new ArrayList<SBeanLiveSDSites>();
	
	public ArrayList<SBeanLiveSDSites> getBean() {
		return beanList;
	}
	
	@Override
	public void parse(JSONObject json) throws JSONException
	{
		if (null != beanList) {
			beanList.clear();
		}
		
		try {
			// If "sites" is absent or not an array, getJSONArray throws and the empty catch leaves
			// the list empty. A failure partway through keeps the sites already added.
			JSONArray jArray = json.getJSONArray("sites");
			if (null != jArray) {
				for (int i = 0; (null != jArray && i < jArray.length()); i ++) {
					JSONObject j = jArray.getJSONObject(i);
					SBeanLiveSDSites bean = new SBeanLiveSDSites();
					bean.setSiteId(j.optString("siteId"));
					bean.setSiteName(j.optString("siteName"));
					bean.setSiteUrl(j.optString("siteUrl"));
					bean.setDesc(j.optString("desc"));
					
					beanList.add(bean);
				}
			}
		} catch (Exception e) {
		}
	}
}
