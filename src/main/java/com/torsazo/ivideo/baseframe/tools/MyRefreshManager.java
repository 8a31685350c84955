/*
 * Shared instance that runs a task repeatedly on a Handler, first after mTime milliseconds and
 * then mTime after each run, until it is stopped.
 */
package com.torsazo.ivideo.baseframe.tools;

import android.os.Handler;

public class MyRefreshManager {
	private static MyRefreshManager		instance	= null;

	private Handler						mHandler;
	private Runnable					mTask;
	private long						mTime;

	private boolean						isRefresh	= false;
	private ReRefreshEPG				reRefresh	= new ReRefreshEPG();

	public static MyRefreshManager getInstance(Handler mHandler) {

		if (instance == null) {
			instance = new MyRefreshManager();
		}

		// Each call swaps the handler; stopRefresh removes callbacks only from the current one.
		instance.mHandler = mHandler;

		return instance;
	}

	public void startRefresh(String type, long time, Runnable task) {

		mTime = time;

		mTask = task;

		openReRefresh();
	}

	/**
	 * Both arguments are ignored; this stops whatever task is scheduled.
	 */
	public void stopRefresh(String type, Runnable task) {
		closeRefresh();
	}

	/**
	 * 
	 * 类描述：定时刷新节目单任务
	 */
	class ReRefreshEPG implements Runnable {

		@Override
		public void run() {

			if (mTask != null) {
				mTask.run();
			}
			if (isRefresh) {
				mHandler.postDelayed(reRefresh, mTime);
			}

		}
	}

	/**
	 *打开定时刷新epg
	 */
	private void openReRefresh() {
		// Removing first keeps a second startRefresh from leaving two chains running.
		mHandler.removeCallbacks(reRefresh);
		isRefresh = true;
		mHandler.postDelayed(reRefresh, mTime);
	}

	/**
	 *关闭定时刷新epg
	 */
	private void closeRefresh() {
		isRefresh = false;
		mHandler.removeCallbacks(reRefresh);
	}
}
