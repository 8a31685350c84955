/*
 * Parses the "getAdvertisement" response by turning each element of the "advertisements" array
 * into a BeanAdvertisementsInfos and sorting it into one of four lists by its "type" string. Each
 * call to parse empties all four lists first, so the getters expose only the last response. The
 * lists stay the same objects across calls, so a caller holding one sees it cleared and refilled.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanAdvertisementsInfos;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DGetAdvertisementsInfos extends BaseDataStructure {
	/**
	 * 方法名
	 */
	public static final String METHOD = "getAdvertisement";

	/**
	 * Key names read from each advertisement object. Every one is required, because getString
	 * throws JSONException when a key is absent.
	 */
	public static final String ADV_ID = "id";
	public static final String TITLE = "title";
	public static final String TYPE = "type";
	public static final String INDEX = "index";
	public static final String CONTENT_TYPE = "contentType";
	public static final String DESCRIPTION = "description";
	public static final String SHOWURL = "showUrl";
	public static final String TARGETURL = "targetUrl";
	public static final String DURATION = "duration";
	public static final String CANSKIP_MEMBER = "canSkipMember";
	public static final String CANSKIP_GUEST = "canSkipGuest";
	/**
	 * json数据根节点
	 */
	private static final String ROOT = "advertisements";
	/**
	 * One list per accepted type value: "1", "2", "3" and "6".
	 */
	private List<BeanAdvertisementsInfos> mListAdvInfos_1 = new ArrayList<BeanAdvertisementsInfos>();
	private List<BeanAdvertisementsInfos> mListAdvInfos_2 = new ArrayList<BeanAdvertisementsInfos>();
	private List<BeanAdvertisementsInfos> mListAdvInfos_3 = new ArrayList<BeanAdvertisementsInfos>();
	private List<BeanAdvertisementsInfos> mListAdvInfos_6 = new ArrayList<BeanAdvertisementsInfos>();


	/**
	 * Each getter returns the live list, not a copy.
	 */
	public List<BeanAdvertisementsInfos> getAdvBean_1() {
		return mListAdvInfos_1;
	}
	public List<BeanAdvertisementsInfos> getAdvBean_2() {
		return mListAdvInfos_2;
	}
	public List<BeanAdvertisementsInfos> getAdvBean_3() {
		return mListAdvInfos_3;
	}
	public List<BeanAdvertisementsInfos> getAdvBean_6() {
		return mListAdvInfos_6;
	}

	@Override
	public void parse(JSONObject json) throws JSONException {
		mListAdvInfos_1.clear();
		mListAdvInfos_2.clear();
		mListAdvInfos_3.clear();
		mListAdvInfos_6.clear();
		// A missing "advertisements" key throws here, after the lists were already cleared, so
		// they stay empty.
		JSONArray jArray = json.getJSONArray(ROOT);
		for (int i = 0; i < jArray.length(); i++) {
			JSONObject item = MyJsonObject.getMyJSONObject(jArray.getJSONObject(i));
			BeanAdvertisementsInfos tmp = new BeanAdvertisementsInfos();
			tmp.setId(item.getString(ADV_ID));
			tmp.setTitle(item.getString(TITLE));
			tmp.setType(item.getString(TYPE));
			tmp.setIndex(item.getString(INDEX));
			tmp.setContentType(item.getString(CONTENT_TYPE));
			tmp.setDes(item.getString(DESCRIPTION));
			tmp.setShowUrl(item.getString(SHOWURL));
			tmp.setTargetUrl(item.getString(TARGETURL));
			tmp.setDuration(item.getString(DURATION));

			tmp.setCanSkipGuest(item.getString(CANSKIP_GUEST));
			tmp.setCanSkipMember(item.getString(CANSKIP_MEMBER));
			// Type is matched as an exact string. "2" lands in list 2, while values such as "02",
			// " 2", "4" or "5" match no branch, and that bean is built but dropped.
			if (item.getString(TYPE).equals("1")) {
				mListAdvInfos_1.add(tmp);
			} else if (item.getString(TYPE).equals("2")) {
				mListAdvInfos_2.add(tmp);
			} else if (item.getString(TYPE).equals("3")) {
				mListAdvInfos_3.add(tmp);
			} else if (item.getString(TYPE).equals("6")) {
				mListAdvInfos_6.add(tmp);
			}
		}
	}
}
