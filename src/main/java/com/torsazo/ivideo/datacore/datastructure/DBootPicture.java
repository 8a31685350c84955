/*
 * Parses a getBootPicture response's pictures array into a reusable list of boot picture beans,
 * one per item read.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanBootPicture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBootPicture extends BaseDataStructure {
	/**
	 * Package-visible and handed out by getBean, so callers hold the same list that each parse
	 * clears and refills.
	 */
	List<BeanBootPicture> bean = new ArrayList<BeanBootPicture>();
	public static final String METHOD = "getBootPicture";

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		if (bean != null) {
			bean.clear();
		}

		try {
			JSONArray jArray = jsonObject.getJSONArray("pictures");

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject item = jArray.getJSONObject(i);

				BeanBootPicture bootPic = new BeanBootPicture();

				// Every key but locationid is required: getString throws on a missing one and the
				// catch ends the loop, so if the third item lacks targetUrl, the list keeps only
				// the first two.
				bootPic.setAdId(item.getString("adId"));
				bootPic.setVersion(item.getString("version"));

				bootPic.setImageUrl(item.getString("imageUrl"));
				bootPic.setPicType(item.getString("picType"));
				bootPic.setDuration(item.getString("duration"));
				bootPic.setTargetUrl(item.getString("targetUrl"));
				bootPic.setStartDate(item.getString("startDate"));
				bootPic.setEndDate(item.getString("endDate"));
				bootPic.setDescription(item.getString("description"));
				bootPic.setResolution(item.getString("resolution"));

				// isNull is true for an absent key or a JSON null, and either case leaves
				// locationid unset on the bean.
				if (!item.isNull("locationid")) {
					bootPic.setLocationid(item.getString("locationid"));
				}

				bean.add(bootPic);
			}

		} catch (Exception e) {
			// 解析出错时保留已解析的部分
		}
	}

	public List<BeanBootPicture> getBean() {
		return bean;
	}

}
