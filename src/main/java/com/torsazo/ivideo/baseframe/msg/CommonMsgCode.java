/*
 * Integer message codes, each an offset from MSG_BASE (0x020000), grouped by range: +1 to +18 for
 * matching, pulling and pushing content, +256 upward for logo and screen changes, +512 upward for
 * the player, +768 upward for view updates and +1024 upward for payment. Codes are compared by
 * value only, so two constants with the same offset look identical to a receiver.
 */
package com.torsazo.ivideo.baseframe.msg;

/**
 * 消息码
 * <p>
 * 解释：按模块划分消息码区间
 * 
 */
public class CommonMsgCode {
	public static final String	TAG							= "torsazo.tab.msg";

	/* 基础消息码，不可用 */
	public static final int		MSG_BASE					= 0x020000;

	/* 匹配 */
	public static final int		MSG_MATCH_SUCCESS			= MSG_BASE + 1;
	public static final int		MSG_MATCH_FAILED			= MSG_BASE + 2;

	/* 拉取内容 */
	public static final int		MSG_PULL_LIVE_SUCCESS		= MSG_BASE + 3;
	/**
	 * Live and VOD pull successes have separate codes, while pull failure (+5) is shared by both.
	 */
	public static final int		MSG_PULL_VOD_SUCCESS		= MSG_BASE + 4;
	public static final int		MSG_PULL_FAILED				= MSG_BASE + 5;

	/* 查询 */
	public static final int		MSG_PUSH_SUCCESS			= MSG_BASE + 6;
	public static final int		MSG_PUSH_FAILED				= MSG_BASE + 7;
	public static final int		MSG_PULL_LIVE_SHIFT_SUCCESS	= MSG_BASE + 8;
	/**
	 * Offset +9 is not assigned; the codes jump from +8 to +10.
	 */
	public static final int		MSG_PULL_LOOKBACK_SUCCESS	= MSG_BASE + 10;
	public static final int		MSG_PULL_LIVE_NO_CHANNEL	= MSG_BASE + 11;
	public static final int		MSG_PULL_VOD_NO_OTT_PROGRAM	= MSG_BASE + 12;
	public static final int		MSG_PULL_COMPANION_FAILED	= MSG_BASE + 13;
	public static final int		MSG_PULL_COMPANION_SUCCEED	= MSG_BASE + 14;
	/**
	 * Pull timeout is +16 and push timeout +15, declared out of numeric order.
	 */
	public static final int		MSG_PULL_TIMEOUT			= MSG_BASE + 16;
	public static final int		MSG_PUSH_TIMEOUT			= MSG_BASE + 15;
	/** R响应回调 */
	public static final int		MSG_CHECK_RESPONSION		= MSG_BASE + 17;
	/** 拉取成功 */
	public static final int		MSG_PULL_SUCCESS			= MSG_BASE + 18;

	/**
	 * Logo change and footer change share the value MSG_BASE + 256 (0x020100), so a receiver
	 * cannot tell them apart by code.
	 */
	public static final int		MSG_LOGO_CHANGE				= MSG_BASE + 256;
	public static final int		MSG_FOOTER_CHANGE			= MSG_BASE + 256;
	/** 显示大窗口 */
	public static final int		MSG_FULL_SCREEN				= MSG_BASE + 257;
	/** 显示小窗口 */
	public static final int		MSG_SMALL_SCREEN			= MSG_BASE + 258;

	/** 初始化播放器的控制栏 */
	public static final int		MSG_PLAYER_INIT_CONTROLBAR	= MSG_BASE + 513;

	/** 设置要准备直播的频道 */
	public static final int		MSG_PLAYER_SET_PROGRAM		= MSG_BASE + 512;
	/** 准备播放直播 */
	public static final int		MSG_PLAYER_READY_TO_PLAY	= MSG_BASE + 514;
	/** 开始播放直播 */
	public static final int		MSG_PLAYER_START_PLAY		= MSG_BASE + 515;
	/** 暂停播放直播，比如加电子节目单 */
	public static final int		MSG_PLAYER_PAUSE			= MSG_BASE + 516;
	/** 重新播放直播，比如关掉电子节目单 */
	public static final int		MSG_PLAYER_RESUME			= MSG_BASE + 517;
	/** 直播播放完毕，播放下一个广告 */
	public static final int		MSG_PLAY_COMPLETE			= MSG_BASE + 518;
	/** 关闭提示图 */
	public static final int		MSG_PLAYER_CLOSE_HELP_IMG	= MSG_BASE + 529;
	/** 查看更多直播 */
	public static final int		MSG_PLAYER_LIVE_MORE_EPG	= MSG_BASE + 530;
	/** 播放广告 */
	public static final int		MSG_PLAYER_MEASURE_ADV		= MSG_BASE + 531;
	/** 通知初始化时开启定时任务获取直播状态 */
	public static final int		MSG_RECIEVER_STB_RESPONSE	= MSG_BASE + 538;
	/** 拉取数据并播放 */
	public static final int		MSG_PLAYER_INIT_PLAYER		= MSG_BASE + 532;
	/** 安全检测 */
	public static final int		MSG_PLAYER_CHECK_DRM		= MSG_BASE + 533;
	/** 拉取节目单和查询状态 */
	public static final int		MSG_PLAYER_INIT_DATA		= MSG_BASE + 534;
	/** 更新播放器下面的底部栏 */
	public static final int		MSG_PLAYER_UPDATE_CONTROLBAR= MSG_BASE + 535;
	/** 播放器小视窗下的底部栏初始化 */
	public static final int		MSG_PLAYER_INIT_FOOTER		= MSG_BASE + 536;
	/**
	 * +540 to +543 are not used.
	 */
	public static final int		MSG_PLAYER_ALREADY_CHANGE	= MSG_BASE + 537;
	/**
	 * Allow-ad is +544 and swipe refresh +545; the +539 player code is declared after both.
	 */
	public static final int		MSG_PLAYER_ALLOW_AD			= MSG_BASE + 544;
	/** 下拉刷新的情况 */
	public static final int		MSG_SWIPE_REFRESH			=MSG_BASE+545;

	/** 获取节目信息失败 */
	public static final int		MSG_OBTAINS_PROGRAM_INFO_FAIL= MSG_BASE + 539;

	/* 视图更新 */
	public static final int		MSG_UPDATE_VIEW				= MSG_BASE + 768;
	/** 安全检测 */
	public static final int		MSG_CHECK_DRM				= MSG_BASE + 769;

	/* 支付 */
	public static final int		MSG_PAYMENT_GET_GOOD		= MSG_BASE + 1024;
	/**
	 * Equal to MSG_PAYMENT_GET_GOOD, both MSG_BASE + 1024, so a switch on the code cannot have a
	 * case for each, since duplicate case labels do not compile.
	 */
	public static final int		MSG_PAYMENT_PAY_SUCCESS		= MSG_BASE + 1024;
	/**
	 * The remaining payment codes run on in steps of one, from +1025 to +1027.
	 */
	public static final int		MSG_PAYMENT_COULD_TRY_TO_PLAY	= MSG_BASE + 1025;
	public static final int		MSG_PAYMENT_PAY_FAIL		= MSG_BASE + 1026;
	public static final int		MSG_PAYMENT_RETRY_TO_PALY	= MSG_BASE + 1027;

}
