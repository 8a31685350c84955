/*
 * Key codes and broadcast address for a second set-top box variant, several of which differ from
 * RemoteConstants. Here the address is fixed rather than read from a system property. Digits 0 to
 * 9 run 7 to 16 in order, with star 17 and hash 18.
 */
package com.torsazo.ivideo.stb;

/**
 * 网络电视机顶盒控制参数
 */
public class RemoteConstantsCCBN {
	public final static String BROCAST_IP = "255.255.255.255";
	public final static int STB_PORT = 6666;

	public static final int ROC_IRKEY_UP = 87;
	public static final int ROC_IRKEY_DOWN = 83;
	public static final int ROC_IRKEY_LEFT = 65;
	public static final int ROC_IRKEY_RIGHT = 68;
	/**
	 * Home is 72, the value RemoteConstants uses for menu.
	 */
	public static final int ROC_IRKEY_HOME = 72;
	public static final int ROC_IRKEY_ENTER = 13;
	public static final int ROC_IRKEY_BACK = 8;
	public static final int ROC_IRKEY_INFO = 73;
	
	//音量
	public static final int ROC_IRKEY_VOL_UP = 45;
	public static final int ROC_IRKEY_VOL_DOWN = 61;
	
	public static final int ROC_IRKEY_MUTE = 67;
	
	/**
	 * Menu and record share the value 82 in this table.
	 */
	public static final int ROC_IRKEY_MENU = 82;
	public static final int ROC_IRKEY_BACKSPACE = 27;

	public static final int ROC_IRKEY_FASTBACK = 44;
	public static final int ROC_IRKEY_FASTFORWARD = 46;
	/**
	 * Channel up and down reuse the up and down arrow codes.
	 */
	public static final int ROC_IRKEY_CH_UP = 87;
	public static final int ROC_IRKEY_CH_DOWN = 83;
	public static final int ROC_IRKEY_PAGEUP = 306;
	public static final int ROC_IRKEY_PAGEDOWN = 307;
	public static final int ROC_IRKEY_PAUSE = 59;
	public static final int ROC_IRKEY_STOP = 47;

	public static final int ROC_IRKEY_RED = 320;
	public static final int ROC_IRKEY_GREEN = 321;
	public static final int ROC_IRKEY_YELLOW = 322;
	public static final int ROC_IRKEY_BLUE = 323;

	public static final int ROC_IRKEY_RECORD = 82;
	public static final int ROC_IRKEY_PROGRAM_LIST = 641;

	public static final int ROC_IRKEY_EPGINFO = 69;

	public static final int ROC_IRKEY_PLAY = 39;

	//0~9  ,(*:17)(#:18)
	public static final int ROC_IRKEY_NUM_0 = 7;

	public static final int ROC_IRKEY_NUM_1 = 8;
	public static final int ROC_IRKEY_NUM_2 = 9;
	public static final int ROC_IRKEY_NUM_3 = 10;
	public static final int ROC_IRKEY_NUM_4 = 11;
	public static final int ROC_IRKEY_NUM_5 = 12;
	public static final int ROC_IRKEY_NUM_6 = 13;
	public static final int ROC_IRKEY_NUM_7 = 14;
	public static final int ROC_IRKEY_NUM_8 = 15;
	public static final int ROC_IRKEY_NUM_9 = 16;

	public static final int ROC_IRKEY_NUM_STAR = 17;
	public static final int ROC_IRKEY_NUM_HASH = 18;
	
}
