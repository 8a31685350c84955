/*
 * Holds the "networkType" string from a DNS-based network-type reply, and getBean returns null
 * before the first parse and an empty string when the key is absent.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class SDGetNetWorkType extends BaseDataStructure {
    public static final String METHOD = "getNetWorkTypeByDNS";
    private String networkType;

    public String getBean() {
        return networkType;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        networkType = jsonRootObject.optString("networkType");
    }
}
