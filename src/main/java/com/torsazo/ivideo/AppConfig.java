/*
 * Holds process-wide feature switches, build-variant selection and a few runtime values as static
 * fields; any caller can change the non-final ones at runtime. The two CDN checks classify a
 * stream URL by substrings when one is given, and return a stored flag when it is null.
 */
package com.torsazo.ivideo;

public class AppConfig {
	public static final boolean DEBUG=true;
	public static final int VERSION_DALIAN = 1;
	public static final int VERSION_MASTER = 2;// 俄罗斯定制版本
	public static final int VERSION_CIK = 3;
	/**
	 * Starts as VERSION_MASTER, which has the same value 2 as VERSION_RUSSIA, so a comparison
	 * against either constant matches.
	 */
	public static int VERSION = VERSION_MASTER;
	
	public static final int VERSION_DUNHUANG = 4;// 敦煌定制版
	public static final int VERSION_FUJIAN = 5;//福建定制版
	public static final int VERSION_RUSSIA = 2;//俄罗斯定制版
	public static final int VERSION_SHANDONG=6;//山东定制版
	/** 登录时候是否判断设备类型 */
	public static final String PLATFORM_TYPE_PHONE = "1";//手机
	public static final String PLATFORM_TYPE_PAD = "2";//平板设备

	public static String PLATFORM_TYPE = PLATFORM_TYPE_PHONE;

	/** 点播相关开关 */
	public static boolean XMPP_OPEN = false;
	public static boolean VOD_DOWNLOAD = false;
	public static boolean VOD_SHARE = false;
	public static boolean VOD_COMMENT = false;
	public static int VOD_DETAIL_GROUP_SIZE = 20;
	public static String VOD_DETAIL_GROUP_COLUMNIDS = "";
	public static String VOD_HIDE_COLUMNIDS = "";
	public static boolean mediaSourceFromISS = false;
	public final static boolean VOD_PUSH_SWITCH = true;

	/** 直播相关开关 */
	public static boolean RANKING_FLAG = false;
	public static boolean TELEPLAY_REMIND_FLAG = false;
	/**
	 * 在线/离线检查开关
	 */
	public final static boolean IS_OPEN_ONLINE_OFFLINE_CHECK = true;

	/**
	 * 是否允许手机双网，手机iptv业务双网业务接入使用。
	 */
	public static boolean DUALNETWORK = false;

	/**
	 * 智能搜索语音切换开关
	 */
	public final static boolean SAERCH_VOICE_SWITCH = false;

	/**
	 * 直播伴侣功能开关
	 */
	public static boolean COMPANION_SWITCH = false;

	/** 遥控器开关 */
	public static boolean REMOTE_SWITCH = true;

	/**
	 * 是否开启局域网拉流播放开关,true 开启 false 关闭
	 */
	public static boolean LAN_PULL_SWITCH = true;
	
	public final static boolean REDIRECT_302 = false;
	/**
	 * 点播拉推模式
	 * */
	public final static boolean PULL_PUSH_SETTING = true;
	
	/**
	 * 亮度、音量加减
	 * */
	public final static boolean SetVolumeOrBrightness = true;
	
	/**
	 * 快进 快退
	 * */
	public final static boolean SetFastForwardOrRewind = true;
	
	/**
	 * 拉推播放器 暂停效果
	 * */
	public final static boolean PLAYER_PAUSE_SHOW_MORE = true;
	
	/**
	 * 播放器 拉推切换模式
	 * */
	public final static boolean PLAYER_PULL_PUSH_SWITCH = true;
	
	/**
	 * leTv的服务器地址
	 * */
	public static String leTvUrl;
	/**
	 * 是否为CDN拉流
	 */
	private static boolean isCDNShift = false;
	/**
	 * 是否为CDN回看拉流<br/>
	 * 在特定情况下需要区分CDN直播和CDN回看；
	 */
	private static boolean isCDNPlayBack=false;
	
	public static boolean isShandong=false;
	

	public static boolean isCDNShift(String songUrl) {
		if (songUrl == null) {
			return isCDNShift;
		} else {
			if ((songUrl.indexOf("playlist.m3u8") > 0) || (songUrl.indexOf("PLAYLIST.M3U8") > 0)) {
				return false;
			} else {
				return true;
			}
		}
	}

	public static void setCDNShift(boolean isCDNShift) {
		AppConfig.isCDNShift = isCDNShift;
	}
	
	/**
	 * 判断是否为CDN回看流<br/>
	 * 规则如下：
	 * 不能是hls规则。
	 * URL中不能同时含有.mp4和mp4:字样
	 */
	public static boolean isCDNPlayBack(String songUrl){
		// A null URL returns the value last set by setCDNPlayBack instead of testing a string.
		if(songUrl==null){
			return isCDNPlayBack;
		}else{
			//hls
			boolean isHLS=(songUrl.indexOf("playlist.m3u8") > 0)||(songUrl.indexOf("PLAYLIST.M3U8") > 0);
			//是否含有mp4:字样
			boolean isFLV=(songUrl.indexOf(".mp4")>0)&&(songUrl.indexOf("mp4:")>0);
			return !isHLS&&!isFLV;
		}
	}

	public static void setCDNPlayBack(boolean isCDNPlayBack) {
		AppConfig.isCDNPlayBack = isCDNPlayBack;
	}
	/**
	 * 应用市场android手机客户版本下载地址
	 */
	public static String aPhoneDownloadUrl = "";

	public static String aPadDownloadUrl = "";

	/**
	 * 非商用环境加载测试库
	 */
	public static boolean isTest = false;
	/**
	 * 直播品论刷新时间
	 */
	public static String livePosterRefresh = "60";
	
	/**
	 * Both dimensions stay 0 until some caller stores the real screen size.
	 */
	public static int screenWidht =0;
	public static int screenHeight =0;
	/**
	 * 群聊默认头像
	 */
	public static String liveCircleUrl = "";
	/**
	 * 已上线
	 */
	public static String pushServerUrl = "http://203.0.113.10:7072/lfcenter/";

}
