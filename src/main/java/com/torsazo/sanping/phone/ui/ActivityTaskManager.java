/*
 * Keeps one shared registry of activities keyed by name, guarded by the instance lock.
 * LinkedHashMap keeps registration order, so closeAllActivity finishes activities oldest first.
 */
package com.torsazo.sanping.phone.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录已打开的界面（以类名为键，每个类名保留最后登记的实例），用于关闭指定界面或退出时关闭全部界面。
 */
public class ActivityTaskManager {

	private static ActivityTaskManager instance;

	private final Map<String, Activity> mActivities = new LinkedHashMap<String, Activity>();

	private ActivityTaskManager() {
	}

	public static synchronized ActivityTaskManager getInstance() {
		if (instance == null) {
			instance = new ActivityTaskManager();
		}
		return instance;
	}

	/**
	 * 登记界面，同名的旧记录被替换
	 */
	public synchronized void putActivity(String name, Activity activity) {
		// Removing first moves a re-registered name to the end of the order, because a plain put
		// would keep its old position.
		mActivities.remove(name);
		mActivities.put(name, activity);
	}

	/**
	 * 只移除记录，不关闭界面
	 */
	public synchronized void removeActivity(String name) {
		mActivities.remove(name);
	}

	/**
	 * 关闭并移除所有登记的界面
	 */
	public void closeAllActivity() {
		List<Activity> list;
		synchronized (this) {
			// The map is copied and cleared under the lock, and finish runs outside it, so other
			// calls cannot change the list while it is walked.
			list = new ArrayList<Activity>(mActivities.values());
			mActivities.clear();
		}
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 启动intent指向的界面className：该界面已打开时先关闭旧的，保证只有一个实例
	 */
	public void startActivity(Context context, Intent intent, String className) {
		Activity old;
		synchronized (this) {
			old = mActivities.remove(className);
		}
		// Skipping the caller keeps an activity that starts a new copy of its own class from
		// finishing itself here. The new activity is not registered by this method.
		if (old != null && old != context && !old.isFinishing()) {
			old.finish();
		}
		context.startActivity(intent);
	}
}
