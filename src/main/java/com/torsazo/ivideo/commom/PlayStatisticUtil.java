/*
 * Adds statistics query parameters to play URLs. appendParams writes type and channelid, and
 * getPlayBackUrl continues on the same builder to add the program id and the times.
 */
package com.torsazo.ivideo.commom;

import android.net.Uri;

/**
 * 给播放地址加上收视统计参数，供播放服务器按访问记录统计收视。
 * type与收视上报(UBA)一致：1直播，3时移，4回看；回看另带节目id及起止时间(yyyyMMddHHmmss)。
 * 用户、终端、区域等参数已由DRM鉴权加在地址上，这里不重复添加。
 */
public class PlayStatisticUtil {

	public static final String TYPE_LIVE = "1";
	public static final String TYPE_TIME_SHIFT = "3";
	public static final String TYPE_PLAY_BACK = "4";

	public static String getLivePlayUrl(String url, String channelId) {
		return appendParams(url, TYPE_LIVE, channelId).toString();
	}

	public static String getTimeShiftUrl(String url, String channelId) {
		return appendParams(url, TYPE_TIME_SHIFT, channelId).toString();
	}

	public static String getPlayBackUrl(String url, String channelId, String programId,
			String startTime, String endTime) {
		// programId is percent-encoded, but startTime and endTime are appended unchanged.
		return appendParams(url, TYPE_PLAY_BACK, channelId)
				.append("&programid=").append(Uri.encode(programId))
				.append("&starttime=").append(startTime)
				.append("&endtime=").append(endTime).toString();
	}

	private static StringBuilder appendParams(String url, String type, String channelId) {
		StringBuilder sb = new StringBuilder(url);
		// "h/live.m3u8" becomes "h/live.m3u8?type=1&channelid=...", and a URL that already has a
		// query gets "&type=..." instead.
		sb.append(url.contains("?") ? "&" : "?");
		sb.append("type=").append(type).append("&channelid=").append(Uri.encode(channelId));
		return sb;
	}
}
