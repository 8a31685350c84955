/*
 * Performs blocking HTTP requests with Apache HttpClient and returns the response body as a
 * string, or null on a non-200 status, a missing body or a caught exception. Each method builds
 * its own DefaultHttpClient, sets a 10 s connect timeout and a 15 s read timeout, and shuts the
 * client's connection manager down in finally, so no connection outlives the call. httpMethod
 * dispatches a BaseNetParams to the post or get variant and can retry by calling itself.
 */
package com.torsazo.ivideo.net.http;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientConnector {
	private static final String Tag = "HttpClientConnector";
	public static final String POST = "post";
	public static final String GET = "get";
	/**
	 * Both values are in milliseconds: CONNECTION_TIMEOUT bounds establishing the connection, and
	 * SO_TIMEOUT bounds each wait for data.
	 */
	private static final int REQUEST_TIMEOUT = 10 * 1000;// 设置请求超时10秒钟
	private static final int SO_TIMEOUT = 15 * 1000; // 设置等待数据超时时间15秒钟

	/**
	 * HttpClient POST请求方式
	 * @param httpUrl
	 * @param params
	 * @return
	 */
	public static String httpPostMethod(String httpUrl,
			List<NameValuePair> params) {
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		Log.d(Tag, "uri=" + httpUrl);
		try {
			// The list is sent as an application/x-www-form-urlencoded body encoded in UTF-8.
			HttpPost httpRequest = new HttpPost(httpUrl);
			// 添加上传的内容
			HttpEntity httpentity = new UrlEncodedFormEntity(
					params, HTTP.UTF_8);
			httpRequest.setEntity(httpentity);


			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					REQUEST_TIMEOUT);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// Only status 200 yields a body; any other status returns null, the same value a
			// network error produces.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity r = httpResponse.getEntity();
				if (r != null) {
					// Without a charset argument, EntityUtils uses the charset the response
					// declares and falls back to ISO-8859-1, whereas the string POST below forces
					// utf-8.
					result = EntityUtils.toString(r);
					Log.d(Tag, "rev=" + result);
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(Tag, e.getMessage());
		} catch (ClientProtocolException e) {
			Log.e(Tag, e.getMessage());
		} catch (ParseException e) {
			Log.e(Tag, e.getMessage());
		} catch (IOException e) {
			Log.e(Tag, e.getMessage());
		} finally {
			// Runs on both success and failure to release the per-call client; the body has
			// already been copied into result by this point.
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * HttpClient POST请求方式  字符串请求类型
	 * @param httpUrl
	 * @param params
	 * @return
	 */
	public static String httpPostMethod(String httpUrl,
			String params) {
		String result = null;
		HttpClient httpclient = new DefaultHttpClient();
		Log.d(Tag, "uri=" + httpUrl);
		try {
			HttpPost httpRequest = new HttpPost(httpUrl);
			// 添加上传的内容
			StringEntity sEntity = new StringEntity(params,HTTP.UTF_8);
			// The string body is labelled as UTF-8 JSON whatever it contains.
			httpRequest.setHeader("Content-Type", "application/json;charset=utf-8");  
			httpRequest.setEntity(sEntity);
			
			httpclient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT,
					REQUEST_TIMEOUT);
			httpclient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, SO_TIMEOUT);

			HttpResponse httpResponse = httpclient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity r = httpResponse.getEntity();
				if (r != null) {
					result = EntityUtils.toString(r, "utf-8");
					Log.d(Tag, "rev=" + result);
				}
			}
		} catch (UnsupportedEncodingException e) {
			Log.e(Tag, e.getMessage());
		} catch (ClientProtocolException e) {
			Log.e(Tag, e.getMessage());
		} catch (ParseException e) {
			Log.e(Tag, e.getMessage());
		} catch (IOException e) {
			Log.e(Tag, e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * HttpClient GET请求方式
	 * 
	 * @param httpUrl
	 * @return
	 */
	public static String httpGetMethod(String httpUrl) {
		String result = null;
		Log.d(Tag, "uri=" + httpUrl);
		HttpClient client = new DefaultHttpClient();
		try {
			// The URL is used as given, so any query string, such as one from
			// BaseNetParams.getParams, must already be appended to it.
			HttpGet request = new HttpGet(httpUrl);
			client.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, REQUEST_TIMEOUT);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					SO_TIMEOUT);
			HttpResponse httpResponse = client.execute(request);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity r = httpResponse.getEntity();
				if (r != null) {
					result = EntityUtils.toString(r);
					Log.d(Tag, "rev=" + result);
				}
			}
		} catch (ClientProtocolException e) {
			Log.e(Tag, e.getMessage());
		} catch (ParseException e) {
			Log.e(Tag, e.getMessage());
		} catch (IOException e) {
			Log.e(Tag, e.getMessage());
		} catch (Exception e) {
			Log.e(Tag, e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/***
	 * 请求方法
	 * @param params  请求参数
	 * @return 
	 */
	public static String httpMethod(BaseNetParams params) {
		String result = null;
		try {
			// method is compared case-sensitively against "post" and "get". Any other value, or a
			// paramsType other than 0 or 1, sends nothing and leaves result null.
			if (BaseNetParams.METHOD_POST.equals(params.method)) {
				switch (params.paramsType) {
				case BaseNetParams.PARAMS_TYPE_STRING:
					result = httpPostMethod(params.httpUrl, params.params);
					break;
				case BaseNetParams.PARAMS_TYPE_LIST:
					result = httpPostMethod(params.httpUrl, params.Listparams);
					break;
				default:
					break;
				}
			} else if (BaseNetParams.METHOD_GET.equals(params.method)) {
				result = httpGetMethod(params.httpUrl);
			}
			// A null result triggers a retry through recursion, and retryCount is decremented on
			// the shared params object. For example, isRetry true with retryCount 2 allows three
			// attempts and leaves retryCount at 0.
			if(result == null){
				if(params.isRetry && params.retryCount > 0){
					params.retryCount--;
					result = httpMethod(params);
				}
			}
		} catch (Exception e) {
			Log.e(Tag, e.getMessage());
		}
		return result;
	}
}
