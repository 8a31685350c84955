/*
 * Reads typed values from an org.json object with three outcomes per key: absent yields the
 * caller's default, present but JSON null yields null, and anything else goes through the matching
 * opt accessor. The overloads without a default pass null, so their result cannot tell absence
 * apart from JSON null.
 */
package com.torsazo.ivideo.net;

import org.json.JSONObject;

public class JSONUtil {

	public static Long getLong(JSONObject jsonObj, String key) {
		return getLong(jsonObj, key, null);
	}
	
	public static Long getLong(JSONObject jsonObj, String key,
			Long def) {
		if (jsonObj.has(key)) {
			// The opt accessor coerces rather than throws, so a value that cannot be read as a
			// long comes back as 0.
			return (jsonObj.isNull(key)) ? null : jsonObj.optLong(key);
		}
		return def;
	}
	
	public static String getString(JSONObject jsonObj, String key) {
		return getString(jsonObj, key, null);
	}
	
	public static String getStringByDefault(JSONObject jsonObj, String key,
			String def) {
		// Unlike getString, a JSON null here also falls back to def; for {"a":null} with def "x"
		// this returns "x" where getString returns null.
		return (jsonObj.has(key) && !jsonObj.isNull(key)) ? jsonObj.optString(key) : def;
	}
	
	public static String getString(JSONObject jsonObj, String key,
			String def) {
		if (jsonObj.has(key)) {
			return (jsonObj.isNull(key)) ? null : jsonObj.optString(key);
		}
		return def;
	}
	
	public static Integer getInteger(JSONObject jsonObj, String key) {
		return getInteger(jsonObj, key, null);
	}
	
	public static Integer getInteger(JSONObject jsonObj, String key,
			Integer def) {
		if (jsonObj.has(key)) {
			return (jsonObj.isNull(key)) ? null : jsonObj.optInt(key);
		}
		return def;
	}
	
	public static Boolean getBoolean(JSONObject jsonObj, String key) {
		return getBoolean(jsonObj, key, null);
	}
	
	public static Boolean getBoolean(JSONObject jsonObj, String key,
			Boolean def) {
		if (jsonObj.has(key)) {
			return (jsonObj.isNull(key)) ? null : jsonObj.optBoolean(key);
		}
		return def;
	}
	
	public static Double getDouble(JSONObject jsonObj, String key) {
		return getDouble(jsonObj, key, null);
	}
	
	public static Double getDouble(JSONObject jsonObj, String key,
			Double def) {
		if (jsonObj.has(key)) {
			return (jsonObj.isNull(key)) ? null : jsonObj.optDouble(key);
		}
		return def;
	}
}
