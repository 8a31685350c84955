/*
 * Builds site search results grouped by location. Each "sites" element becomes a bean with
 * location ID and name, and its "datas" array adds site entries with ID, name, URL and
 * description. Parse clears and refills the list, and getBean exposes it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.SBeanLiveSDSites;
import com.torsazo.ivideo.datacore.beans.SBeanSearchSite;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDLiveSDSearchSites extends BaseDataStructure {
    public static final String METHOD = "searchSites";
    private ArrayList<SBeanSearchSite> beanList = new ArrayList<SBeanSearchSite>();

    public ArrayList<SBeanSearchSite> getBean() {
        return beanList;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        if (null != beanList) {
            beanList.clear();
        }
        try {
            // Unlike "datas", the top-level "sites" array is required: without it getJSONArray
            // throws, the catch absorbs it, and the list stays empty.
            JSONArray jArray = jsonRootObject.getJSONArray("sites");
            for (int i = 0; null != jArray && i < jArray.length(); ++i) {
                JSONObject object = jArray.getJSONObject(i);
                SBeanSearchSite bean = new SBeanSearchSite();
                bean.setLocationId(object.optString("locationId"));
                bean.setLocationName(object.optString("locationName"));

                // A missing "datas" array leaves this location with no sites.
                JSONArray kArray = object.optJSONArray("datas");
                for (int j = 0; null != kArray && j < kArray.length(); ++j) {
                    JSONObject kObject = kArray.getJSONObject(j);
                    SBeanLiveSDSites site = new SBeanLiveSDSites();
                    site.setSiteId(kObject.optString("siteId"));
                    site.setSiteName(kObject.optString("siteName"));
                    site.setSiteUrl(kObject.optString("siteUrl"));
                    site.setDesc(kObject.optString("desc"));
                    bean.addToList(site);
                }
                // The location is added only after its sites loop, so a non-object site at any
                // index drops that location and all later ones.
                beanList.add(bean);
            }
        } catch (Exception e) {

        }
    }
}
