package com.torsazo.ivideo.baseframe.data.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json数据解析类，继承自JSONObject
 * 
 */
public class MyJsonObject extends JSONObject {

	/**
	 * 获取MyJSONObject的实例
	 * 
	 * @param json
	 *            json字符串
	 */
	public MyJsonObject(String json) throws JSONException {
		super(json);
	}

	/**
	 * 获取MyJSONObject的实例,参数为一JSONObject
	 * 
	 * @param jsonObject
	 * @return
	 * @throws JSONException
	 */
	public static MyJsonObject getMyJSONObject(JSONObject jsonObject) throws JSONException{
		// Copies by serialising to a string and parsing it again.
		return new MyJsonObject(jsonObject.toString());
	}

	/*
	 * (非 Javadoc) 重写获取String值方法,若值不存在则不返回null,返回""
	 * 
	 * @see org.json.JSONObject#getString(java.lang.String)
	 */
	@Override
	public String getString(String key) throws JSONException {
		// A missing key or JSON null gives "" instead of an exception.
		return getString(key, "");
	}

	/**
	 * 获取String类型数据
	 * 
	 * @param key
	 *            key值
	 * @param defaultValue
	 *            默认值
	 * @return String
	 * @throws JSONException
	 */
	public String getString(String key, String defaultValue) throws JSONException {
		String temp = defaultValue;
		// isNull is true for both a JSON null and an absent key, so either case returns the
		// default.
		if (!super.isNull(key) && super.has(key)) {
			temp = super.getString(key);
		}
		return temp;
	}

	/*
	 * (非 Javadoc) 重写获取int值方法,若值不存在则不返回null,返回0
	 * 
	 * @see org.json.JSONObject#getInt(java.lang.String)
	 */
	@Override
	public int getInt(String key) throws JSONException {
		return getInt(key, 0);
	}

	/**
	 * 获取int类型数据
	 * 
	 * @param key
	 *            key值
	 * @param defaultValue
	 *            默认值
	 * @return int
	 */
	public int getInt(String key, int defaultValue) throws JSONException {
		int temp = defaultValue;
		// A value that can't be read as int, such as "abc", is logged and the default is returned.
		try {
			if (!super.isNull(key) && super.has(key)) {
				temp = super.getInt(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see org.json.JSONObject#getJSONArray(java.lang.String)
	 */
	@Override
	public JSONArray getJSONArray(String key) throws JSONException {
		// Unlike the getters above, a missing key still throws JSONException here.
		return super.getJSONArray(key);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see org.json.JSONObject#getJSONObject(java.lang.String)
	 */
	@Override
	public JSONObject getJSONObject(String key) throws JSONException {

		return super.getJSONObject(key);
	}
}
