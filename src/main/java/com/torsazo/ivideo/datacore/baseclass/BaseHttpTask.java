/*
 * Runs one GET or POST through HttpClientHelper in the background and reports the string response
 * to an OnHttpListener on completion or cancel.
 */
package com.torsazo.ivideo.datacore.baseclass;

import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.commom.HttpClientHelper;
import com.torsazo.ivideo.datacore.callback.OnHttpListener;

public class BaseHttpTask<D> extends BaseNetTask<String, Void, String> {

	public static final String GET = "get";
	public static final String POST = "post";

	private OnHttpListener mListener;
	private String request;
	private String requestType;

	public BaseHttpTask(OnHttpListener l, String requestType) {
		this.mListener = l;
		this.requestType = requestType;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		// The first parameter is kept and later passed to the listener as its request argument;
		// for a call from BaseHttpLoader that is the url.
		request = params[0];
		if (GET.equals(requestType)) {
			result = HttpClientHelper.httpGetData(params[0]);
		} else if (POST.equals(requestType)) {
			result = HttpClientHelper.httpPostData(params[0], params[1]);
		}
		// A requestType other than the two constants, compared case-sensitively, yields null
		// without any request.
		return result;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mListener.onHttpCancelledListener();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null result gets no callback at all, neither completion nor error.
		if (result != null)
			mListener.onHttpCompletionListener(result, request);
	}

}
