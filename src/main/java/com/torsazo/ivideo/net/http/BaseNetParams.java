/*
 * Describes one HTTP request for HttpClientConnector: the target URL, get or post, whether the
 * body is a string or a name/value list, and retry settings. A private map, filled by initParams
 * and put, is rendered by getParams as a '?'-prefixed query string.
 */
package com.torsazo.ivideo.net.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

public class BaseNetParams {

	/**
	 * 请求方式 GET
	 */
	public static final String METHOD_GET = "get";
	/**
	 * 请求方式  POST
	 */
	public static final String METHOD_POST = "post";
	
	/**
	 * 请求的Url
	 */
	public String httpUrl;
	/**
	 * 请求的方式
	 */
	public String method = METHOD_POST;
	
	/**
	 * 请求的参数 字符串形式
	 */
	public String params;
	/**
	 *  请求的参数 列表形式
	 */
	public List<NameValuePair> Listparams;
	
	/**
	 * paramsType picks which body a POST sends: 0 sends params as a string entity and 1 sends
	 * Listparams as a form. GET requests send neither.
	 */
	public static final int PARAMS_TYPE_STRING = 0;
	public static final int PARAMS_TYPE_LIST = 1;
	
	/**
	 * Each BaseNetParams instance holds its own map.
	 */
	private HashMap<String, String> paramsMap;
	
	/**
	 * 参数的类型
	 * 0: 字符串类型参数
	 * 1: 列表类型参数
	 */
	public int paramsType = PARAMS_TYPE_STRING;//默认为字符串类型
	
	/* 返回结果 */
	public static final int RESULT_TYPE_OBJECT = 0;
	public static final int RESULT_TYPE_ARRAY = 1;
	public int resultType = RESULT_TYPE_OBJECT;//默认为Object类型
	
	/**
	 * When true, HttpClientConnector.httpMethod repeats a request that returned null and
	 * decrements retryCount on this object. With the default of 5, a request can run up to 6
	 * times, and the object is left with no retries.
	 */
	public boolean isRetry = false;//默认不重试
	public int retryCount = 5;//默认重试次数
	
	public static final String BaseHost = "http://api.example/ballsDate/";//基准Host

	/**
	 * 初始化参数信息
	 */
	public void initParams() {
		if (paramsMap == null) {
			paramsMap = new HashMap<String, String>();
		}
		paramsMap.clear();
	}

	// 加载Map
	public void initParams(HashMap<String, String> paramsMap) {
		this.paramsMap = (HashMap<String, String>) paramsMap.clone();
	}

	public void put(String k, String v) {
		paramsMap.put(k, v);
	}

	/**
	 * Values are URL-encoded as UTF-8, like NetUtil.
	 */
	public String getParams() {
		Iterator<String> i = null;

		Set<String> k = paramsMap.keySet();
		if (k != null) {
			i = k.iterator();
		}
		String s;
		if (k.size() == 1) {
			String temp = i.next();
			s = "?" + temp + "=" + encodeValue(paramsMap.get(temp));
		} else if (k.size() > 1) {
			StringBuffer sb = new StringBuffer();
			String temp = i.next();
			sb.append("?" + temp + "=" + encodeValue(paramsMap.get(temp)));
			while (i.hasNext()) {
				String temp1 = i.next();
				sb.append("&" + temp1 + "=" + encodeValue(paramsMap.get(temp1)));
			}
			return sb.toString();
		} else {
			s = "";
		}
		return s;
	}

	/**
	 * Null values pass through as null instead of reaching URLEncoder; if UTF-8 is unavailable,
	 * the raw value is returned.
	 */
	private static String encodeValue(String v) {
		if (v == null) {
			return null;
		}
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return v;
		}
	}
}
