/*
 * Turns the programInfoItems array of the episode response into a list of BeanProgramInfoItem, one
 * per element in array order. Each element is wrapped by MyJsonObject, its string fields are
 * copied onto a new bean, and its four URL arrays become DPrivateUrl objects bound to this parser.
 * The list is rebuilt on every parse and exposed through getBean.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取节目分集信息
 *
 * 请求参数: programId, assetID, providerID, episodeID
 * 返回参数: {"programInfoItems":[{programId, programItemId, episodeId, episodeName, titleName,
 *           movieAssertID, movieProviderID, previewAssetID, previewProviderID, movieLength, time,
 *           updateTime, movieUrl[], posterUrl[], previewUrl[], downLoadUrl[]}]}
 * programInfoItems 必须有；其余字段可缺省（字符串为""，地址数组为空）。
 */
public class DProgramInfoItem extends BaseDataStructure {

	public static final String METHOD = "getProgramInfoItem";

	private List<BeanProgramInfoItem> bean = new ArrayList<BeanProgramInfoItem>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		// Cleared first so a repeated parse replaces the previous result instead of appending to
		// it; if programInfoItems is missing, getJSONArray throws and the list stays empty.
		bean.clear();
		JSONArray jArray = json.getJSONArray("programInfoItems");
		for (int i = 0; i < jArray.length(); i++) {
			MyJsonObject item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
			BeanProgramInfoItem info = new BeanProgramInfoItem();
			info.setProgramID(item.getString("programId"));
			info.setProgramItemID(item.getString("programItemId"));
			info.setEpisodeID(item.getString("episodeId"));
			info.setEpisodeName(item.getString("episodeName"));
			info.setTitleName(item.getString("titleName"));
			info.setMovieAssertID(item.getString("movieAssertID"));
			info.setMovieProviderID(item.getString("movieProviderID"));
			info.setPreviewAssetID(item.getString("previewAssetID"));
			info.setPreviewProviderID(item.getString("previewProviderID"));
			info.setMovieLength(item.getString("movieLength"));
			info.setTime(item.getString("time"));
			info.setUpdateTime(item.getString("updateTime"));
			info.setMovieUrl(getUrl(item, "movieUrl", 0));
			// Poster URLs use flag 1 and the other three use 0; the flag is passed through to
			// DPrivateUrl.
			info.setPosterUrl(getUrl(item, "posterUrl", 1));
			info.setPreviewUrl(getUrl(item, "previewUrl", 0));
			info.setDownLoadUrl(getUrl(item, "downLoadUrl", 0));
			bean.add(info);
		}
	}

	/**
	 * A missing or non-array key yields an empty JSONArray, so each bean always gets a non-null
	 * DPrivateUrl.
	 */
	private DPrivateUrl getUrl(JSONObject item, String key, int flag) {
		JSONArray arr = item.optJSONArray(key);
		return new DPrivateUrl(this, arr != null ? arr : new JSONArray(), flag);
	}

	/**
	 * Returns the live list, not a copy; the next parse clears it.
	 */
	public List<BeanProgramInfoItem> getBean() {
		return bean;
	}
}
