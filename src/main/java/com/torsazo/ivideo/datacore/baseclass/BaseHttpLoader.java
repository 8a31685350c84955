/*
 * Bridges an HTTP request to a data object. excute starts a BaseHttpTask with this loader as its
 * callback, and the task's completion, cancel and error callbacks come back here. A completed
 * response is handed by reflection to the data object's setBaseHttpResultStr method. Failures and
 * cancels are reported to the OnDataLoaderListener, tagged with the data object's class and
 * interface method.
 */
package com.torsazo.ivideo.datacore.baseclass;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.ErrorMessage;
import com.torsazo.ivideo.datacore.callback.OnDataLoaderListener;
import com.torsazo.ivideo.datacore.callback.OnHttpListener;

import java.lang.reflect.Method;

public class BaseHttpLoader implements OnHttpListener{
	private BaseDataStructure mDataCls;
	private OnDataLoaderListener mListener;

	public BaseHttpLoader(BaseDataStructure cls, OnDataLoaderListener l) {
		mDataCls = cls;
		mListener = l;
	}

	/**
	 * When StringUtil.isEmpty reports the url empty, no task is created and no listener call is
	 * made; otherwise url and request become params[0] and params[1] of the task.
	 */
	public void excute(String url, String request, String requestType) {
		if (!StringUtil.isEmpty(url)) {
			BaseHttpTask<BaseDataStructure> task = new BaseHttpTask<BaseDataStructure>(this, requestType);
			task.executeTask(url, request);
		}

	}

	@Override
	public void onHttpCompletionListener(String result, String request) {
		try {
			// getMethod finds only public methods; a missing method and an exception thrown inside
			// it (wrapped by invoke) both land in the catch, where the cause's message is
			// preferred over the wrapper's.
			Method method = mDataCls.getClass().getMethod("setBaseHttpResultStr", new Class[] { String.class, String.class });
			method.invoke(mDataCls, result, request);
		} catch (Exception e) {
			// The overload that carries mSource is used only when the data object has one set.
			if (mDataCls.mSource == null)
				mListener.onDataLoaderErrorListener(mDataCls.getClass(), mDataCls.getInterfaceMethod(), ErrorMessage.ERR_REFLECT_INVOKE, mDataCls.getResStatus(), (e.getCause() != null ? e.getCause() : e).getMessage());
			else
				mListener.onDataLoaderErrorListener(mDataCls.mSource, mDataCls.getClass(), mDataCls.getInterfaceMethod(), ErrorMessage.ERR_REFLECT_INVOKE, mDataCls.getResStatus(), (e.getCause() != null ? e.getCause() : e).getMessage());
		}
	}

	@Override
	public void onHttpCancelledListener() {
		mListener.onDataLoaderCancelListener(mDataCls.getClass(), mDataCls.getInterfaceMethod());
	}

	@Override
	public void onHttpErrorListener(int what, String msg) {
		if (mDataCls.mSource == null)
			mListener.onDataLoaderErrorListener(mDataCls.getClass(), mDataCls.getInterfaceMethod(), what, mDataCls.getResStatus(), msg);
		else
			mListener.onDataLoaderErrorListener(mDataCls.mSource, mDataCls.getClass(), mDataCls.getInterfaceMethod(), what, mDataCls.getResStatus(), msg);

	}
}
