/*
 * Pairs the uploadDeviceSupportInfo method name with a data structure whose parse reads nothing
 * from the reply. getBean returns the bean field as it stands, since parse does not touch it.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanDeviceSupportInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DUploadDeviceSupportInfo extends BaseDataStructure {
    public static final String METHOD = "uploadDeviceSupportInfo";

    private BeanDeviceSupportInfo bean;

    public BeanDeviceSupportInfo getBean() {
        return bean;
    }


    @Override
    public void parse(JSONObject mJsonObject) throws JSONException {    


    }

}
