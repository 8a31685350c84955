package com.torsazo.ivideo.datacore.baseclass;

import android.os.Handler;

import com.torsazo.ivideo.datacore.callback.OnSoapImplListener;
import com.torsazo.ivideo.datacore.factory.BaseFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a pool of five threads shared by all instances. Results come back through a Handler tied to
 * the thread that built this object, so listener calls happen on that thread.
 */
public class BaseDataTaskByThreadPoor<D> {
	final Handler handler = new Handler();

	private static final ExecutorService sSharedExecutor = Executors.newFixedThreadPool(5);

	ExecutorService executorService;

	private OnSoapImplListener mListener;
	private D mCls;
	private int mCount;
	private int mTimeout;

	public BaseDataTaskByThreadPoor(D cls, OnSoapImplListener l){
		mListener = l;
		mCls = cls;
		executorService = sSharedExecutor;
	}

	public BaseDataTaskByThreadPoor(D cls, OnSoapImplListener l, int count, int timeout){
		mListener = l;
		mCls = cls;
		mCount = count;
		mTimeout = timeout;
		executorService = sSharedExecutor;
	}

	/**
	 * Leaves the listener and target null and the retry count and timeout 0.
	 */
	public BaseDataTaskByThreadPoor(){
		executorService = sSharedExecutor;
	}

	/**
	 * 开始执行任务，并传入执行任务参数
	 * @param params 参数列表
	 */
	public void startTask(String params){
		executorService.submit(new TaskRunnable(params));
	}

	/**
	 * Notifies the listener that the task has been cancelled.
	 */
	protected void onCancelled() {
		mListener.onImplCancelledListener();
	}

	/**
	 * Hook for subclasses to process a result.
	 * 
	 * @param result
	 *            : The daemon return value
	 * 
	 */
	protected void onPostExecute(String result) {
	}

	private class TaskRunnable implements Runnable{
		private String mParams;

		public TaskRunnable(String params){
			mParams = params;
		}

		@Override
		public void run() {
			// Stays null when the request throws, so that failure reaches the listener as a
			// cancellation.
			String result = null;
			try {
				BaseSoapImplClient<D> soapClient = (BaseSoapImplClient<D>) new BaseFactory()
				.getInstance("com.torsazo.ivideo.datacore.baseclass.BaseSoapImplClient");
				soapClient.setEnvVars(mCls, mListener);
				soapClient.setRetryCount(mCount);
				soapClient.setTimeOut(mTimeout);
				result = soapClient.doRequest(mParams);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Deliver the result on the handler's thread
			ResultDisplayer displayer = new ResultDisplayer(result);
			handler.post(displayer);
		}
	}

	class ResultDisplayer implements Runnable{
		String mResult;
		public ResultDisplayer(String result){
			mResult = result;
		}
		@Override
		public void run() {
			// Any null result, from an exception or from doRequest itself, is reported as
			// cancelled rather than completed.
			if(mResult != null){
				mListener.onImplCompletionListener(mResult);
			}
			else{
				mListener.onImplCancelledListener();
			}
		}
	}
}
