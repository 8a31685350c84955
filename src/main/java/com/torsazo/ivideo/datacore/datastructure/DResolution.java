/*
 * Holds a getResolution response as a list and an id-keyed map of resolution beans, plus the
 * currently chosen resolution. parse clears both collections and refills them from the resolutions
 * array. setCurrentResolutionId then copies the description and bitrate of the chosen entry into
 * the current fields, so it must run after a parse that included that id.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanResolution;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取清晰度列表
 */
public class DResolution extends BaseDataStructure {
    // METHOD
    public static final String METHOD = "getResolution";
    // BEAN
    private String currentResolutionId;
    private String currentResolutionDes;
    private String currentBitrate;
    private Map<String, BeanResolution> resolutionsMap = new HashMap<String, BeanResolution>();
    private List<BeanResolution> resolutions = new ArrayList<BeanResolution>();

    public DResolution getBean() {
        return this;
    }

    /**
     * The current resolution fields are not touched here, so after a reload they keep describing
     * the earlier choice.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {

        if (resolutions != null) {
            resolutions.clear();
        }
        resolutionsMap.clear();

        JSONArray jArray = json.getJSONArray("resolutions");
        JSONObject item;
        BeanResolution tmp;

        for (int i = 0; i < jArray.length(); i++) {
            item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
            tmp = new BeanResolution();
            tmp.setResolutionId(item.getString("resolutionId"));
            tmp.setResolutionDes(item.getString("resolutionDes"));
            tmp.setBitrate(item.getString("bitrate"));
            // With duplicate ids the map keeps the last element while the list keeps every
            // element, so getAllResolutions can be longer than the map.
            resolutionsMap.put(item.getString("resolutionId"), tmp);
            resolutions.add(tmp);
        }

    }

    public List<BeanResolution> getAllResolutions() {
        return resolutions;
    }

    public BeanResolution getResolutionById(String id) {
        return resolutionsMap.get(id);
    }

    public String getCurrentResolutionId() {
        return currentResolutionId;
    }

    /**
     * The id must be present in the map; otherwise get returns null and the call throws a
     * NullPointerException after the id has already been stored.
     */
    public void setCurrentResolutionId(String currentResolutionId) {
        this.currentResolutionId = currentResolutionId;
        this.currentResolutionDes = resolutionsMap.get(currentResolutionId).getResolutionDes();
        this.currentBitrate = resolutionsMap.get(currentResolutionId).getBitrate();
    }

    public String getCurrentResolutionDes() {
        return currentResolutionDes;
    }

    public String getCurrentBitrate() {
        return currentBitrate;
    }
}
