package com.torsazo.ivideo.data;

/**
 * 当前登录用户（DRM 鉴权使用）；登录成功后由登录框写入。
 */
public class User {

	private static User mInstance;

	private String uid = "freeuser";
	private String token = "";

	public static synchronized User getInstance() {
		if (mInstance == null) {
			mInstance = new User();
		}
		return mInstance;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
