/*
 * Sends GET requests through one shared AsyncHttpClient. Each caller handler is wrapped in a
 * forwarding handler, and the wrapper is held in the static sPending set from just before the
 * request starts until its onFinish runs.
 */
package com.torsazo.ivideo.commom;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;

/**
 * 共用一个异步HTTP客户端，结果在创建handler的线程上回调
 */
public class SumaHttpClient {

	/**
	 * All requests from every caller share this one client and its settings.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * 请求结束前在这里持有回调：loopj 1.4.4只弱引用handler，结果送到之前handler被回收的话，一个回调也收不到
	 */
	private static final Set<AsyncHttpResponseHandler> sPending = Collections
			.synchronizedSet(new HashSet<AsyncHttpResponseHandler>());

	public static void get(String url, RequestParams params, final AsyncHttpResponseHandler handler) {
		AsyncHttpResponseHandler held = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				handler.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				handler.onSuccess(statusCode, headers, responseBody);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				handler.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				// The wrapper is removed before the caller's onFinish runs. The set holds it only
				// for the life of the request.
				sPending.remove(this);
				handler.onFinish();
			}
		};
		// The wrapper is added before client.get, so it is strongly held for the whole time the
		// request is in flight.
		sPending.add(held);
		client.get(url, params, held);
	}
}
