/*
 * Keeps the "timeout" value from a token reply. getResult returns "60" until parse runs, and after
 * that whatever optString gives, which is an empty string if "timeout" is absent.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class SDGetPhoneToken extends BaseDataStructure {
    public static final String METHOD = "getToken";
    private String mTimeout = "60";

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        try {
            mTimeout = jsonRootObject.optString("timeout");
        } catch (Exception e) {

        }
    }

    public String getResult() {
        return mTimeout;
    }
}
