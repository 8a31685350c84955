/*
 * Shared constants for talking to the set-top box over UDP: the target address and port, one
 * command byte per request type, remote key codes, handler message codes, preference names and the
 * local image cache path. StbUtil sends match requests to BROCAST_IP and other requests to the IP
 * saved under the stb_ip preference, both on STB_PORT.
 */
package com.torsazo.ivideo.stb;

import android.os.Environment;

public class RemoteConstants {
    public final static int ACTIVITY_REMOTE_MAIN = 1001;
	/**
	 * Read once, at class initialization, from the JVM system property stb_ip, falling back to the
	 * limited broadcast address; this is separate from the stb_ip preference StbUtil reads.
	 */
	public final static String BROCAST_IP = System.getProperty("stb_ip", "255.255.255.255");
	public final static int STB_PORT = 6666;
	public final static byte COMMAND_MATCH = 0x01;
	public final static byte COMMAND_KEY = 0x02;
	public final static byte COMMAND_INPUT = 0x03;
	public final static byte COMMAND_SIMULATE_SENSOR = 0x04;
	public final static byte COMMAND_MOUSE = 0x05;
	public final static byte COMMAND_MIDDLE_APP = 0x06;
	public final static byte COMMAND_CURRENT_APP = 0x07;

	/**
	 * Digit codes are not in numeric order: digit 0 is 11, digits 1 to 6 and 8 to 9 run 2 to 10,
	 * and digit 7 is 264.
	 */
	public static final int ROC_IRKEY_NUM_0 = 11;
	
	public static final int ROC_IRKEY_NUM_1 = 2;
	public static final int ROC_IRKEY_NUM_2 = 3;
	public static final int ROC_IRKEY_NUM_3 = 4;
	public static final int ROC_IRKEY_NUM_4 = 5;
	public static final int ROC_IRKEY_NUM_5 = 6;
	public static final int ROC_IRKEY_NUM_6 = 7;
	public static final int ROC_IRKEY_NUM_7 = 264;
	public static final int ROC_IRKEY_NUM_8 = 9;
	public static final int ROC_IRKEY_NUM_9 = 10;

	public static final int ROC_IRKEY_NUM_STAR = 227;
	public static final int ROC_IRKEY_NUM_HASH = 228;

	public static final int ROC_IRKEY_DOWN = 83;
	public static final int ROC_IRKEY_UP = 87;
	public static final int ROC_IRKEY_LEFT = 65;
	public static final int ROC_IRKEY_RIGHT = 68;
	public static final int ROC_IRKEY_ENTER = 13;
	public static final int ROC_IRKEY_BACK = 8;

	public static final int ROC_IRKEY_VOL_UP = 61;
	public static final int ROC_IRKEY_VOL_DOWN = 45;
	public static final int ROC_IRKEY_VOL_UP_FJ = 61;
	public static final int ROC_IRKEY_VOL_DOWN_FJ = 45;

	/**
	 * Channel up and down reuse the down and up arrow codes 87 and 83, and the _FJ volume codes
	 * equal the plain ones, so these pairs cannot be told apart by value.
	 */
	public static final int ROC_IRKEY_CH_UP = 87;
	public static final int ROC_IRKEY_CH_DOWN = 83;
	public static final int ROC_IRKEY_PAGEUP = 306;
	public static final int ROC_IRKEY_PAGEDOWN = 307;

	public static final int ROC_IRKEY_HOME = 102;
	public static final int ROC_IRKEY_EPGINFO = 69;
	public static final int ROC_IRKEY_MENU = 72;
	public static final int ROC_IRKEY_MUTE = 67;
	public static final int ROC_IRKEY_BACKSPACE = 27;

	public static final int ROC_IRKEY_TV = 257;
	public static final int ROC_IRKEY_INFO = 258;
	public static final int ROC_IRKEY_EMAIL = 259;
	public static final int ROC_IRKEY_FAVOURITE = 260;
	public static final int ROC_IRKEY_RECORD = 82;
	public static final int ROC_IRKEY_PROGRAM_LIST = 641;

	public static final int ROC_IRKEY_RED = 320;
	public static final int ROC_IRKEY_GREEN = 321;
	public static final int ROC_IRKEY_YELLOW = 322;
	public static final int ROC_IRKEY_BLUE = 323;
	public static final int ROC_IRKEY_PLAY = 39;
	public static final int ROC_IRKEY_PAUSE = 59;
	public static final int ROC_IRKEY_STOP = 47;
	public static final int ROC_IRKEY_FASTFORWARD = 46;
	public static final int ROC_IRKEY_FASTBACK = 44;

	public static final String DEFAULT_PORTAL = "203.0.113.16";

	public static final String CONFIG_FILENAME = "SumaTripleScreenReomte";
	public static final String CONFIG_CHANNEL_NAME = "CONFIG_CHANNEL_NAME";

	public static final int MSG_IP_SET = 101;
	public static final int MSG_IP_NOT_SET = 102;
	
	public static final int MATCH_SUCCESS = 0x0002;
	public static final int MATCH_FAIL = 0x0003;
	public static final int PULL_FAIL = 0x0004;

	public static final String APP_URL = "main://html/changePage.html";
	
    /**
     * 去服务器拉取播放信息返回失败
     */
    public final static int PULL_PLAYING_INFO_FAIL = 51;
    /**
     * 去服务器拉取播放信息标示
     */
    public final static int PULL_PLAYING_INFO_SUCCEED = 52;
    /**
     * 获取频道的EPG信息
     */
    public final static int LOAD_EPG_INFO = 53;
    /**
     * 切换频道失败
     */
    public final static int CHANGE_CHANNEL_FAILD = 54;
    /**
     * 展示直播信息
     */
    public final static int LOAD_LIVE = 1;
    
    /**
     * Built at class initialization from the external storage root; the trailing slash lets
     * callers append a file name directly.
     */
    public static final String CACHE_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/U_Video/remote/images/";
    
    public static final int VOICE_RECOGNITION_REQUEST_CODE = 1234;
}
