/*
 * Parses the terminal configuration reply, taking the ffConflictDevice and hideColumns strings
 * from its androidConfig object. Both start empty and keep their previous value when absent. If
 * androidConfig can't be read as an object, only ffConflictDevice is recovered by scanning the raw
 * string.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import org.json.JSONException;
import org.json.JSONObject;

public class DTerminalConfig extends BaseDataStructure {
	
	public static final String HIDE_COLUMNS = "hideColumns";
	public static final String METHOD = "getTerminalConfig";
	public static final String ANDROID_CONFIG = "androidConfig";
	public static final String FF_CONFILCT_DEVICES = "ffConflictDevice";
	
	private String hideColumns = "";
	private String ffConflictDevice = "";
	
	public String getHideColumns(){
		return hideColumns;
	}
	
	public String getFFConflictDevice(){
		return ffConflictDevice;
	}
	
	public DTerminalConfig getBean(){
		return this;
	}
	
	@Override
	public void parse(JSONObject json) throws JSONException {
		JSONObject myJSONObject = MyJsonObject.getMyJSONObject(json);
		try {
			JSONObject detailData = MyJsonObject.getMyJSONObject(myJSONObject.getJSONObject(ANDROID_CONFIG));
			if (detailData!=null && !detailData.isNull(FF_CONFILCT_DEVICES)) {
				ffConflictDevice = detailData.getString(FF_CONFILCT_DEVICES);
			}
			if (detailData!=null && !detailData.isNull(HIDE_COLUMNS)) {
				hideColumns = detailData.getString(HIDE_COLUMNS);
			}
		} catch (Exception e) {
			// 配置不是 JSON 对象时, 从原始字符串中截取
			try {
				String detailStr = myJSONObject.getString(ANDROID_CONFIG);
				if (detailStr!=null && detailStr.indexOf(FF_CONFILCT_DEVICES) >= 0) {
					int indexStart = detailStr.indexOf(FF_CONFILCT_DEVICES);
					// The +2 skips the closing quote and colon after the key. Example:
					// {"ffConflictDevice":abc,"x":1} yields abc; a quoted value keeps its quotes.
					ffConflictDevice = detailStr.substring(indexStart+FF_CONFILCT_DEVICES.length() + 2);
					int indexEnd = ffConflictDevice.indexOf(",");
					// Without a comma, the rest of the string is kept, including any closing
					// brace.
					if (indexEnd>=0) {
						ffConflictDevice = ffConflictDevice.substring(0, indexEnd);		
					}
				}
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		
	}

}
