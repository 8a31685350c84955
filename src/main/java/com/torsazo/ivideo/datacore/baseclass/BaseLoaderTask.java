/*
 * Task-based counterpart of the shared thread pool runner. doInBackground builds a
 * BaseSoapImplClient through BaseFactory by class name and gives it the data class, listener,
 * retry count and timeout. It returns the client's doRequest result for onPostExecute to pass to
 * the listener.
 */
package com.torsazo.ivideo.datacore.baseclass;

import com.torsazo.ivideo.baseframe.tools.BaseNetTask;
import com.torsazo.ivideo.datacore.callback.OnSoapImplListener;
import com.torsazo.ivideo.datacore.factory.BaseFactory;

public class BaseLoaderTask<D> extends BaseNetTask<String, Void, String> {

	private OnSoapImplListener mListener;
	private D mCls;

	private int mCount;
	private int mTimeout;

	public BaseLoaderTask(D cls, OnSoapImplListener l) {
		mListener = l;
		mCls = cls;
	}

	/**
	 * Only this constructor sets retry count and timeout; the other leaves both at 0, and 0 is
	 * still passed to the client.
	 */
	public BaseLoaderTask(D cls, OnSoapImplListener l, int count, int timeout) {
		mListener = l;
		mCls = cls;
		mCount = count;
		mTimeout = timeout;
	}

	@Override
	protected String doInBackground(String... params) {
		BaseSoapImplClient<D> soapClient = (BaseSoapImplClient<D>) new BaseFactory()
				.getInstance("com.torsazo.ivideo.datacore.baseclass.BaseSoapImplClient");
		soapClient.setEnvVars(mCls, mListener);
		soapClient.setRetryCount(mCount);
		soapClient.setTimeOut(mTimeout);
		
		// Only the first parameter is sent, and exceptions from the client are not caught here.
		return soapClient.doRequest(params[0]);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		mListener.onImplCancelledListener();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A null response triggers no callback, unlike cancellation, which always calls the
		// listener.
		if (result != null)
			mListener.onImplCompletionListener(result);
	}

}
