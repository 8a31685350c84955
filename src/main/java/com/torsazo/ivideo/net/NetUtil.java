/*
 * Builds a URL query string from string key/value pairs, using either a map held per instance or a
 * map passed to the static variant. Callers fill the instance map with initParams and then put.
 * getParams renders the first pair after '?' and joins later ones with '&', URL-encoding each
 * value as UTF-8.
 */
package com.torsazo.ivideo.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class NetUtil {
	
	/**
	 * Each NetUtil instance has its own map; initParams or put changes only that instance.
	 */
	private HashMap<String, String> paramsMap;

	/**
	 * 初始化参数信息
	 */
	public void initParams() {
		// put writes into this map, so one of the initParams overloads must run first; this
		// overload also empties the map so the instance can be reused.
		if (paramsMap == null) {
			paramsMap = new HashMap<String, String>();
		}
		paramsMap.clear();
	}

	// 加载Map
	public void initParams(HashMap<String, String> paramsMap) {
		// Clones the caller's map, so later changes to either map do not affect the other.
		this.paramsMap = (HashMap<String, String>) paramsMap.clone();
	}

	public void put(String k, String v) {
		paramsMap.put(k, v);
	}

	public String getParams() {
		Iterator<String> i = null;

		Set<String> k = paramsMap.keySet();
		if (k != null) {
			i = k.iterator();
		}
		String s;
		// Pair order follows HashMap iteration and is unspecified. For {a="x y"} the result is
		// "?a=x+y", because URLEncoder turns a space into '+'; keys are appended without encoding.
		if (k.size() == 1) {
			String temp = i.next();
			try {
				s = "?" + temp + "=" + URLEncoder.encode(paramsMap.get(temp), "utf-8");
			} catch (UnsupportedEncodingException e) {
				s = "?" + temp + "=" + paramsMap.get(temp);
			}
		} else if (k.size() > 1) {
			StringBuffer sb = new StringBuffer();
			String temp = i.next();
			try {
				sb.append("?" + temp + "=" + URLEncoder.encode(paramsMap.get(temp), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append("?" + temp + "=" + paramsMap.get(temp));
			}
			while (i.hasNext()) {
				String temp1 = i.next();
				try {
					sb.append("&" + temp1 + "=" + URLEncoder.encode(paramsMap.get(temp1), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append("&" + temp1 + "=" + paramsMap.get(temp1));
				}
			}
			return sb.toString();
		} else {
			s = "";
		}
		return s;
	}
	
	/**
	 * Runs the same steps as the instance method on the given map without copying it; an empty map
	 * yields an empty string.
	 */
	public static String getParams(HashMap<String, String> paramsMap) {
		Iterator<String> i = null;

		Set<String> k = paramsMap.keySet();
		if (k != null) {
			i = k.iterator();
		}
		String s;
		if (k.size() == 1) {
			String temp = i.next();
			try {
				s = "?" + temp + "=" + URLEncoder.encode(paramsMap.get(temp), "utf-8");
			} catch (UnsupportedEncodingException e) {
				s = "?" + temp + "=" + paramsMap.get(temp);
			}
		} else if (k.size() > 1) {
			StringBuffer sb = new StringBuffer();
			String temp = i.next();
			try {
				sb.append("?" + temp + "=" + URLEncoder.encode(paramsMap.get(temp), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				sb.append("?" + temp + "=" + paramsMap.get(temp));
			}
			while (i.hasNext()) {
				String temp1 = i.next();
				try {
					sb.append("&" + temp1 + "=" + URLEncoder.encode(paramsMap.get(temp1), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					sb.append("&" + temp1 + "=" + paramsMap.get(temp1));
				}
			}
			return sb.toString();
		} else {
			s = "";
		}
		return s;
	}
}
