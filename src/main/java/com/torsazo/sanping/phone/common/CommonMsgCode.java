/*
 * Holds integer message codes offset from MSG_BASE and grouped by range: small offsets for match,
 * pull and push results, 256 and up for screen changes, 512 and up for the player, and 768 for
 * view updates.
 */
package com.torsazo.sanping.phone.common;

public class CommonMsgCode {
	public static final String TAG = "torsazo.phone.msg";
	/**
	 * 0x00020000 is 131072, so MSG_MATCH_SUCCESS is 131073; offset 9 is not assigned.
	 */
	public static final int MSG_BASE = 0x00020000;

	public static final int MSG_MATCH_SUCCESS = MSG_BASE + 1;
	public static final int MSG_MATCH_FAILED = MSG_BASE + 2;
	public static final int MSG_PULL_LIVE_SUCCESS = MSG_BASE + 3;
	public static final int MSG_PULL_VOD_SUCCESS = MSG_BASE + 4;
	public static final int MSG_PULL_FAILED = MSG_BASE + 5;
	public static final int MSG_PUSH_SUCCESS = MSG_BASE + 6;
	public static final int MSG_PUSH_FAILED = MSG_BASE + 7;
	public static final int MSG_PULL_LIVE_SHIFT_SUCCESS = MSG_BASE + 8;
	public static final int MSG_PULL_LOOKBACK_SUCCESS = MSG_BASE + 10;
	public static final int MSG_PULL_LIVE_NO_CHANNEL = MSG_BASE + 11;
	public static final int MSG_PULL_VOD_NO_OTT_PROGRAM = MSG_BASE + 12;

	public static final int MSG_PULL_TIMEOUT = MSG_BASE + 16;
	/**
	 * The push timeout takes offset 15 and the pull timeout 16, the reverse of their order here.
	 */
	public static final int MSG_PUSH_TIMEOUT = MSG_BASE + 15;
	/** 伴随数据获取 **/
	public static final int MSG_PULL_COMPANION_FAILED = MSG_BASE + 13;
	public static final int MSG_PULL_COMPANION_SUCCEED = MSG_BASE + 14;

	public static final int MSG_CHECK_RESPONSION = MSG_BASE + 17;

	/** 尾部换图标 **/
	public static final int MSG_FOOTER_CHANGE = MSG_BASE + 256;
	/**
	 * Same value as MSG_FOOTER_CHANGE, so a handler receiving MSG_BASE + 256 cannot tell the two
	 * apart, and both cannot be case labels in one switch.
	 */
	public static final int MSG_LOGO_CHANGE = MSG_BASE + 256;
	public static final int MSG_FULL_SCREEN = MSG_BASE + 257;
	public static final int MSG_SMALL_SCREEN = MSG_BASE + 258;

	/**
	 * 更新界面
	 * 
	 */
	public static final int MSG_UPDATE_VIEW = MSG_BASE + 768;

	/**
	 * 播放器部分
	 */
	public static final int MSG_PLAYER_SET_PROGRAM = MSG_BASE + 512;
	public static final int MSG_PLAYER_INIT_CONTROLBAR = MSG_BASE + 513;
	public static final int MSG_PLAYER_READY_TO_PLAY = MSG_BASE + 514;
	public static final int MSG_PLAYER_START_PLAY = MSG_BASE + 515;
	public static final int MSG_PLAYER_PAUSE = MSG_BASE + 516;
	public static final int MSG_PLAYER_RESUME = MSG_BASE + 517;
	public static final int MSG_PLAY_COMPLETE = MSG_BASE + 518;

	public static final int MSG_PLAYER_CLOSE_HELP_IMG = MSG_BASE + 529;
	public static final int MSG_PLAYER_LIVE_MORE_EPG = MSG_BASE + 530;
	/** 获取节目单信息失败 **/
	public static final int MSG_OBTAINS_PROGRAM_INFO_FAIL = MSG_BASE + 539;
	/**
	 * Offset 531 is placed after 539 but still falls inside the player range.
	 */
	public static final int MSG_PLAYER_MEASURE_ADV = MSG_BASE + 531;

}
