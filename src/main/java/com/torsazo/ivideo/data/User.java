/*
 * Exposes the uid and token stored in DataManager's UniversalVars through a lazily created
 * singleton. It keeps no state of its own, so its reads and writes match those made through
 * getUniversalVars().
 */
package com.torsazo.ivideo.data;

import com.torsazo.ivideo.datacore.DataManager;

/**
 * 当前登录用户（DRM 鉴权使用）：与 DataManager 的 UniversalVars 是同一份数据，
 * 手机的登录（LoginActivity、自动登录）和注销都写在那里；登录框登录成功后也写入。
 */
public class User {

	private static User mInstance;

	/**
	 * The method is synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized User getInstance() {
		if (mInstance == null) {
			mInstance = new User();
		}
		return mInstance;
	}

	public String getUid() {
		return DataManager.getInstance().getUniversalVars().getUser();
	}

	public void setUid(String uid) {
		DataManager.getInstance().getUniversalVars().setUser(uid);
	}

	public String getToken() {
		return DataManager.getInstance().getUniversalVars().getToken();
	}

	public void setToken(String token) {
		DataManager.getInstance().getUniversalVars().setToken(token);
	}
}
