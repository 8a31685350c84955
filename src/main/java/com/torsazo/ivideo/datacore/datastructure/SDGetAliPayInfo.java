/*
 * Keeps the "payInfo" string from a payment-info reply, and getPayInfo returns null before the
 * first parse and an empty string if the key is absent.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class SDGetAliPayInfo extends BaseDataStructure {
    public static final String METHOD = "getAlipayUrl";
    private String payInfo;

    public String getPayInfo() {
        return payInfo;
    }

    @Override
    public void parse(JSONObject jsonRootObject) throws JSONException {
        payInfo = jsonRootObject.optString("payInfo");
    }
}
