/*
 * Parses getRemoteBusiness into a list of business beans with name, url and an optional image
 * holder. It also indexes each url by name so getUrlByName can look it up. The list is cleared on
 * each parse but the name map is not, so names from earlier responses stay resolvable until a
 * later response reuses the name.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanBusiness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程业务地址配置
 */
public class DRemoteBusiness extends BaseDataStructure {
    // METHOD
    public final static String METHOD = "getRemoteBusiness";
    // BEAN
    private List<BeanBusiness> bean = new ArrayList<BeanBusiness>();
    private Map<String, String> service = new HashMap<String, String>();

    @Override
    public void parse(JSONObject json) throws JSONException {

        if (bean != null) {
            bean.clear();
        }

        JSONArray jArray = json.getJSONArray("services");
        JSONObject item;
        BeanBusiness listBusiness;

        for (int i = 0; i < jArray.length(); i++) {
            item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));

            listBusiness = new BeanBusiness();
            listBusiness.setName(item.getString("name"));
            listBusiness.setUrl(item.getString("url"));
            // Any failure building the image holder, including an absent imageUrl, leaves the
            // image null instead of aborting the parse.
            try {
                listBusiness.setImageUrl(new DPrivateUrl(this,
                        item.getJSONArray("imageUrl"),
                        1));
            } catch (Exception e) {
                listBusiness.setImageUrl(null);
            }
            // With a duplicate name the map keeps the url of the later element, while the list
            // holds both.
            service.put(listBusiness.getName(), listBusiness.getUrl());
            bean.add(listBusiness);
        }

    }

    public List<BeanBusiness> getBean() {
        return bean;
    }

    public String getUrlByName(String name) {
        return service.get(name);
    }
}
