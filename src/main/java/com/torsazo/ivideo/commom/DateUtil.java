/*
 * Converts between yyyyMMddHHmmss strings, Date objects and millisecond values, and estimates
 * server time by adding the public timeOffset to the device clock. Parsing and formatting build a
 * new SimpleDateFormat on each call. Parse failures become null in getDate and 0 in
 * getTimeFromDateString, and the other helpers build on those two. The playback start time is read
 * from a fixed position in the URL, and the time-shift length comes from the DConfig held by
 * DataManager.
 */
package com.torsazo.ivideo.commom;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具。服务器时间 = 本机时间 + timeOffset，timeOffset在取到服务器时间(DServerTime)后由MainActivity设置。
 * 接口中的时间串格式为yyyyMMddHHmmss，本地记录(remindTime、localModifyTime)为毫秒数。
 */
public class DateUtil {

	/**
	 * Its length, 14, is also how parseTime(String, String) tells a date string from a millisecond
	 * number.
	 */
	public static final String DATE_FORMAT = "yyyyMMddHHmmss";

	/** 未取到配置时的时移时长(秒)，与DConfig的默认值相同 */
	private static final int DEFAULT_TIME_SHIFT_LENGTH = 14400;

	/** 服务器时间与本机时间之差(毫秒) */
	public static long timeOffset = 0;

	/**
	 * 当前服务器时间(毫秒)
	 */
	public static long getServerTime() {
		return System.currentTimeMillis() + timeOffset;
	}

	public static long getServerCurrentTime() {
		return getServerTime();
	}

	/**
	 * 按format解析时间串，无法解析时返回null
	 */
	public static Date getDate(String time, String format) {
		try {
			// A fresh formatter per call means concurrent callers never share one SimpleDateFormat
			// instance, which is not thread-safe. It uses the default locale and time zone.
			return new SimpleDateFormat(format).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getFormatTime(Date date, String format) {
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 按format格式化当前服务器时间
	 */
	public static String getNowTime(String format) {
		return getFormatTime(new Date(getServerTime()), format);
	}

	/**
	 * 时间串转毫秒数，无法解析时返回0
	 */
	public static long getTimeFromDateString(String time, String format) {
		Date date = getDate(time, format);
		// 0 is also the epoch, so callers cannot tell "unparseable" from a real 1970 time.
		return date == null ? 0 : date.getTime();
	}

	/**
	 * 毫秒数按format格式化
	 */
	public static String parseTime(long time, String format) {
		return getFormatTime(new Date(time), format);
	}

	/**
	 * 14位的yyyyMMddHHmmss时间串(EPG时间)或毫秒数字串(提醒时间)按format格式化
	 */
	public static String parseTime(String time, String format) {
		// For example "20130628010203" (14 chars) is parsed as a date, and "1372381323000" (13
		// chars) is read as milliseconds.
		if (time.length() == DATE_FORMAT.length()) {
			return getFormatTime(getDate(time, DATE_FORMAT), format);
		}
		// Input that is neither 14 chars long nor numeric makes Long.parseLong throw
		// NumberFormatException.
		return parseTime(Long.parseLong(time), format);
	}

	/**
	 * 回看地址中录制文件的开始时间(毫秒)。
	 * 文件名形如xxx-20130628010203-20130628110608.mp4/playlist.m3u8，开始时间在结束时间之前；
	 * 地址不符合该格式时返回0
	 */
	public static long getTimeFromPlaybackUrl(String url) {
		int end = url.indexOf(".mp4/playlist.m3u8");
		// 开始时间、"-"、结束时间共29个字符
		if (end < 29 || url.charAt(end - 15) != '-') {
			return 0;
		}
		return getTimeFromDateString(url.substring(end - 29, end - 15), DATE_FORMAT);
	}

	/**
	 * 时移时长(秒)，取自配置"42"
	 */
	public static int getTimeShiftLength() {
		DConfig config = DataManager.getInstance().getData(DConfig.class);
		// Without a DConfig the fallback is 14400 seconds, which is 4 hours.
		return config == null ? DEFAULT_TIME_SHIFT_LENGTH : config.getMaxHour();
	}
}
