/*
 * Parses the getDeviceSupportInfo response into a fresh BeanDeviceSupportInfo of capability
 * strings, returned by getBean.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanDeviceSupportInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DDeviceSupportInfo extends BaseDataStructure {

	public static final String METHOD = "getDeviceSupportInfo";
	private BeanDeviceSupportInfo bean;

	/**
	 * Null until parse has run once.
	 */
	public BeanDeviceSupportInfo getBean() {
		return bean;
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		bean = new BeanDeviceSupportInfo();
		JSONObject jo = MyJsonObject.getMyJSONObject(json);
		// Fields are read with optString rather than getString; anything thrown is logged and the
		// bean keeps what was set so far.
		try {
			bean.setMode(jo.optString("mode"));
			bean.setLive(jo.optString("live"));
			bean.setTimeshift(jo.optString("timeshift"));
			bean.setPlayback(jo.optString("playback"));
			bean.setVod(jo.optString("vod"));
			bean.setMedia(jo.optString("media"));
			bean.setOtherInfo(jo.optString("otherInfo"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
