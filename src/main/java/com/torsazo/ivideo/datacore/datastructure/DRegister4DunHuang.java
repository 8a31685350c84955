/*
 * Names the register4DunHuang call; parse ignores the response body and getBean just returns this
 * object, so it carries no parsed data.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 敦煌4G用户注册
 */
public class DRegister4DunHuang extends BaseDataStructure {

    public static final String METHOD = "register4DunHuang";

    public DRegister4DunHuang getBean() {
        return this;
    }

    @Override
    public void parse(JSONObject json) throws JSONException {

    }

}
