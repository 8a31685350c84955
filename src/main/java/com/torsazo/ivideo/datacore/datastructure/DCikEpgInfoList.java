/*
 * Parses a programme guide reply into start time and title pairs and caches the list under a key
 * built from a class name plus the request text. Only the string-taking parse fills data; the
 * JSONObject variant leaves the list as it is.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节目预告列表，解析后按请求缓存
 *
 */
public class DCikEpgInfoList extends BaseDataStructure {	

	public DCikEpgInfoList() {
		super();
	}

	List<CikEPG> bean = new ArrayList<CikEPG>();

/**
 * Holds one guide entry's start time and title, each defaulting to an empty string.
 */
public class CikEPG{
	private String stime = "";
	private String ptitle = "";

public String getStime() {
		return stime;
	}

	public void setStime(String stime) {
		this.stime = stime;
	}

	public String getPtitle() {
		return ptitle;
	}

	public void setPtitle(String ptitle) {
		this.ptitle = ptitle;
	}
}

	
	public List<CikEPG> getBean(){
		return bean;
	}
	
	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
	}
	@Override
	public void parse(String result, String request) throws JSONException {
		JSONArray array = new JSONArray(result);
		// A fresh list is assigned instead of clearing the old one, so lists returned earlier by
		// getBean keep their entries; a failure later in the loop leaves this partial list in
		// place and skips the cache write.
		bean = new ArrayList<CikEPG>();
		for (int i0 = 0; i0 < array.length(); i0++) {
			JSONObject item = MyJsonObject.getMyJSONObject(array.getJSONObject(i0));
			CikEPG cikEPG = new CikEPG();
			cikEPG.setPtitle(item.getString("ptitle"));
			cikEPG.setStime(item.getString("stime"));
			bean.add(cikEPG);
		}
		DataManager.getInstance().setCacheData(DCikChannelInfoList.class.getName()+request, bean);
	}

}
