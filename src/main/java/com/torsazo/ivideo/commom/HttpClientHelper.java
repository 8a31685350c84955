/*
 * Sends HTTP POST and GET requests through one shared Apache HttpClient with 3-second connect and
 * read timeouts. Each call returns the response body only on status 200, and null on any other
 * status or any exception. Requests, responses and errors are logged.
 */
package com.torsazo.ivideo.commom;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpClientHelper {
	/**
	 * Both timeouts are in milliseconds.
	 */
	private static final int SO_TIMEOUT = 3 * 1000;  
	private static final int REQUEST_TIMEOUT = 3 * 1000;  
	/**
	 * Created once in the static block below and shared by both request methods.
	 */
	private static HttpClient httpClient;
	
	static{
		BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, REQUEST_TIMEOUT);
        HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
        httpClient = new DefaultHttpClient(httpParams); // httpClient对象全局唯一
	}
	
	/**
	 * Http Post数据的方法
	 * @param data 用来Post的字符串
	 * @param uri  请求的URI链接
	 * @return     返回服务器的回复
	 */
	public static String httpPostData(String data, String uri) {
		// Stays null for non-200 replies and for any exception, so callers cannot tell an error
		// from an empty result.
		String rev = null;
		try {
			Log.d("FFFFFF_Req", "uri=" + uri);
			HttpPost httppost = new HttpPost(uri);
			// Every POST carries the same fixed Authorization, Content-Type (text/xml) and
			// User-Agent headers.
			httppost.addHeader("Authorization", "YOUR_AUTH_TOKEN");
			httppost.addHeader("Content-Type", "text/xml");
			httppost.addHeader("User-Agent", "imgfornote");
			// 将要传递的xml数据生成实体
			try {
				// The inner catch covers body encoding, the network call and reading the reply;
				// the outer one covers building the HttpPost, e.g. a malformed uri.
				StringEntity entity = new StringEntity(data);
				httppost.setEntity(entity);
				// 像所写入的路径发出请求
				HttpResponse response = httpClient.execute(httppost);
				// 如果状态码为200,就是正常返回
				if (response.getStatusLine().getStatusCode() == 200) {
					// 取出回应字串
					String strResult = EntityUtils.toString(response.getEntity());
					Log.d("FFFFFF_Rep", "rev=" + strResult);
					rev = strResult;
				}
			} catch (Exception e) {
				Log.d("FFFFFF_E", "e=" + e.toString());
			}
		} catch (Exception e) {
			Log.d("FFFFFF_E", "e=" + e.toString());
		}
		return rev;
	}
	
	/**
	 * Http Get数据的方法
	 * @param url  请求的URI链接
	 * @return     返回服务器的回复
	 */
	public static String httpGetData(String url) {
		String rev = null;
		try {
			Log.d("FFFFFF_Req", "uri=" + url);
			HttpGet httpget = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body is decoded as UTF-8 when the response declares no charset; the POST
				// reply uses EntityUtils' default instead.
				String strResult = EntityUtils.toString(response.getEntity(), "utf-8");
				Log.d("FFFFFF_Rep", "rev=" + strResult);
				rev = strResult;
			}
		} catch (Exception e) {
			Log.d("FFFFFF_E", "e=" + e.toString());
		}
		return rev;

	}
}
