/*
 * Holds app-wide switches and settings. These include skin package names, of which FENTA and
 * SPRITE are registered as skins at startup, fixed feature flags, and mutable VOD display settings
 * that code may change at runtime, where empty strings mean no columns are listed.
 */
package com.torsazo.sanping.phone;

public class AppConfig {
	// 开启调试日志
	public static final boolean SWITCH_DEBUG = true;

	public static final String SKIN_COKE = "com.torsazo.sanping.phone";
	public static final String SKIN_FENTA = "com.torsazo.sanping.phone.skin.fenta";
	public static final String SKIN_SPRITE = "com.torsazo.sanping.phone.skin.sprite";

	// 是否自动连接wifi
	public static final boolean SWITCH_AUTO_WIFI = false;

	// 点播详情选集默认显示条数
	public static int VOD_DETAIL_GROUP_SIZE = 20;
	// 无限滚动：VOD详情选集columnIds
	public static String VOD_DETAIL_GROUP_COLUMNIDS = "";
	// VOD二级栏目部分隐藏：隐藏二级栏目columnIds,默认没有隐藏任何栏目
	public static String VOD_HIDE_COLUMNIDS = "";

	/** 自定义标识集团点播 */
	public static boolean Grobal_PULL = false;
	
	/** 热门频道的url */
	public static final String HOT_CHANNEL_BASEURL = "http://portal.host.example:9090/liveRecommend/";
}
