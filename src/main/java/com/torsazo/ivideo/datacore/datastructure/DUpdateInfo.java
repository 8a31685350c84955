/*
 * Parses an update-info reply into one BeanUpdateInfo that is created with the instance and
 * overwritten by each parse; getBean hands back that same object.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanUpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class DUpdateInfo extends BaseDataStructure {

	public static final String METHOD = "getUpdateInfo";

	private BeanUpdateInfo bean;

	public DUpdateInfo() {
		bean = new BeanUpdateInfo();
	}

	public BeanUpdateInfo getBean() {
		return bean;
	}

	@Override
	public void parse(JSONObject mJsonObject) throws JSONException {
		// Each field uses getString, which throws JSONException when a key is missing; fields set
		// before that key keep their new values and the rest keep the previous ones.
		final JSONObject mDetailObj = MyJsonObject.getMyJSONObject(mJsonObject);
		bean.setAppName(mDetailObj.getString("appName"));
		bean.setAppType(mDetailObj.getString("appType"));
		bean.setVersionName(mDetailObj.getString("versionName"));
		bean.setVersionCode(mDetailObj.getString("versionCode"));
		bean.setAppUrl(mDetailObj.getString("appUrl"));
		bean.setFlag(mDetailObj.getString("flag"));

	}

}
