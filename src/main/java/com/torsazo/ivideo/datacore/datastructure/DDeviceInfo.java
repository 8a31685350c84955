/*
 * Parses the getDeviceInfo response into a new BeanDeviceInfo on each call, copying nine string
 * fields that getBean then returns.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanDeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DDeviceInfo extends BaseDataStructure {

	public static final String METHOD = "getDeviceInfo";

	private BeanDeviceInfo bean;

	/**
	 * Null until parse has run once.
	 */
	public BeanDeviceInfo getBean() {
		return bean;
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		// The bean is replaced before reading, so an exception from a later getString leaves
		// getBean with a partly filled object.
		bean = new BeanDeviceInfo();
		JSONObject jo = MyJsonObject.getMyJSONObject(json);
		
		bean.setMode(jo.getString("mode"));
		bean.setSdkVersion(jo.getString("sdkVersion"));
		bean.setManufacturer(jo.getString("manufacturer"));
		bean.setVodCountS(jo.getString("vodCountS"));
		bean.setLiveCountS(jo.getString("liveCountS"));
		bean.setVodCountU(jo.getString("vodCountU"));
		bean.setLiveCountU(jo.getString("liveCountU"));
		bean.setWriteAble(jo.getString("writeAble"));
		bean.setOtherInfo(jo.getString("otherInfo"));
	}
}
