/*
 * String result and error codes for DRM checks. DrmCheckAAA reports USER_NO_RIGHT as the listener
 * info when the acl lacks the needed bit; the other constants name further right, user and timeout
 * outcomes.
 */
package com.torsazo.ivideo.drm;

public class DrmConstants {
	public static final String RIGHT_UNDEFINE = "9999";
	public static final String RIGHT_OK = "0";
	
	public static final String USER_NOT_EXIT = "9984";		//账户不存在
	public static final String USER_NO_RIGHT = "1011";		//无权限
	
	public static final String USER_QUERY_FAIL = "9983";	//查询用户信息失败
	public static final String USER_LOGIN_OTHER_PLACE = "9982";//用户在其他地方登陆
	
	public static final String USER_TOKEN_OUT_TIME = "0671";//token失效
	public static final String USER_AUTH_ERROR = "0662";	//权限校验失败
	
	public static final String AAA_TIMEOUT = "aaa_timeout";  //鉴权超时
	
	public static final String OK = "OK";
	public static final String NO_RIGHT = "NO_Right";
}
