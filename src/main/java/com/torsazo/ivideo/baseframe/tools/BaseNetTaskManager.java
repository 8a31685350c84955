/*
 * Limits running network tasks to CORE_POOL_SIZE (15): runningQueue holds started tasks and the
 * rest wait in waitingQueue. Each time a task ends, onTaskComplete removes it and starts at most
 * one waiting task, which keeps the running count at or under 15. All state is static; the
 * instance exists only to carry executeTaskOnExecutor.
 */
package com.torsazo.ivideo.baseframe.tools;

import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @comment 封装了Soap调用的任务管理
 */
public class BaseNetTaskManager {
	private static final String								Tag				= "BaseNetTaskManager";

	private static final int								CORE_POOL_SIZE	= 15;

	private static LinkedBlockingQueue<Runnable>	poolQueue		= new LinkedBlockingQueue<Runnable>();											// 任务缓存队列

	private static LinkedBlockingQueue<BaseNetTask>	waitingQueue	= new LinkedBlockingQueue<BaseNetTask>();											// 任务等待队列

	private static LinkedBlockingQueue<BaseNetTask>	runningQueue	= new LinkedBlockingQueue<BaseNetTask>(CORE_POOL_SIZE);							// 任务运行队列

	/**
	 * With an unbounded work queue, ThreadPoolExecutor never grows past its 15 core threads, so
	 * the maximum of 200 is not reached.
	 */
	private static ThreadPoolExecutor				sExecutor		= new ThreadPoolExecutor(CORE_POOL_SIZE, 200, 10, TimeUnit.SECONDS, poolQueue);	// 任务线程池

	// >>>>以懒汉式实现单例>>>>
	private static BaseNetTaskManager				instance		= null;

	public static BaseNetTaskManager getInstance() {
		if (instance == null) {
			instance = new BaseNetTaskManager();
		}
		return instance;
	}

	// <<<<以懒汉式实现单例<<<<

	/**
	 * 设置线程池
	 * 
	 * @param executor
	 */
	protected void executeTaskOnExecutor(Executor executor, BaseNetTask task) {
		// Replaces the shared pool for every later task, not only this one.
		sExecutor = (ThreadPoolExecutor) executor;
		executeTask(task);
	}

	/**
	 * 根据线程池的空闲线程数执行多任务
	 */
	protected static void executeTask(BaseNetTask task) {
		// A sixteenth task finds 15 running and waits; it starts when one of them completes.
		if (runningQueue.size() == CORE_POOL_SIZE) {
			waitingQueue.offer(task);
		} else {
			runningQueue.offer(task);

			if (sExecutor != null) {
				task.executeOnExecutor(sExecutor, task.mParams);
			} else {
				task.execute(task.mParams);
			}
		}
	}

	/**
	 * 清楚所有缓存队列中有的任务
	 */
	public static void clearQueue() {
		if (poolQueue != null) {
			poolQueue.clear();
		}
		waitingQueue.clear();
		// Running tasks are cancelled rather than dropped; each cancel reaches onTaskComplete,
		// which has no earlier waiting task to start because that queue was cleared above.
		Iterator<BaseNetTask> iterator = runningQueue.iterator();
		while (iterator.hasNext()) {
			iterator.next().cancel(true);
		}
	}

	/**
	 * 初始化队列
	 */
	public static void initQueue() {
		// Unlike clearQueue, this leaves tasks that are already running to finish.
		if (poolQueue != null) {
			poolQueue.clear();
		}
		waitingQueue.clear();
	}

	/**
	 * 结束一个任务时回调(清楚线程池相关信息)
	 * 
	 * @param task
	 */
	protected static void onTaskComplete(BaseNetTask task) {
		// 从运行任务队列中移除
		if (runningQueue.contains(task)) {
			runningQueue.remove(task);
		}
		// 查看等待队列中是否有任务正在等待
		BaseNetTask temp = waitingQueue.poll();
		if (temp != null) {
			executeTask(temp);
		}
	}
}
