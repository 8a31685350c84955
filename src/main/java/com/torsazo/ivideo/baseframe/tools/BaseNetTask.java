/*
 * AsyncTask base whose runs go through BaseNetTaskManager, which caps how many run at once, and
 * whose results go to an optional OnSoapImplListener. Parameters are kept in mParams because the
 * manager may start the task later from its waiting queue. Every finish or cancel calls
 * onTaskComplete so the manager frees the slot and starts a waiting task.
 */
package com.torsazo.ivideo.baseframe.tools;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/***
 * 封装Task
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 */
public abstract class BaseNetTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	private BaseNetTaskManager						manager			= null;

	public Params[]									mParams;

	/**
	 * 封装回调接口
	 */
	public OnSoapImplListener<Params, Progress, Result> mSoapImplListener;

	public BaseNetTask() {
		super();
		manager = BaseNetTaskManager.getInstance();
	}

	/**
	 * @param listener
	 * @param params
	 */
	public BaseNetTask(OnSoapImplListener<Params, Progress, Result> listener, Params... params) {
		this.mParams = params;
		this.mSoapImplListener = listener;
		manager = BaseNetTaskManager.getInstance();
	}

	/**
	 * 基于线程池执行多任务
	 * 
	 * @param exec
	 * @param params
	 */
	public void executeTaskOnExecutor(Executor exec, Params... params) {
		// The executor must be a ThreadPoolExecutor, because the manager casts it, and it becomes
		// the pool for all later tasks.
		this.mParams = params;
		manager.executeTaskOnExecutor(exec, this);
	}

	/**
	 * 多任务自定义执行方式
	 * 
	 * @param params
	 */
	public void executeTask(Params... params) {
		this.mParams = params;
		BaseNetTaskManager.executeTask(this);
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);

		if (mSoapImplListener != null) {
			// A null result is reported as an error, never as a completion.
			if (result != null) {
				mSoapImplListener.onImplCompletionListener(result);
			} else {
				mSoapImplListener.onImplErrorListener(this);
			}
		}

		BaseNetTaskManager.onTaskComplete(this);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();

		if (mSoapImplListener != null) {
			mSoapImplListener.onImplCancelledListener();
		}

		BaseNetTaskManager.onTaskComplete(this);
	}

}
