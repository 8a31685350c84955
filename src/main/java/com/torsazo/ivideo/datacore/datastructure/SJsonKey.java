/*
 * String constants for JSON field names and other fixed strings. The parsers in this package pass
 * them straight to JSONObject lookups such as optString and getJSONArray. A lookup matches only
 * when the value equals the field name exactly, case included, so changing a value changes what
 * every parser using it reads. Several constants share one value, and the CONFIG_ constants hold
 * digit strings.
 */
package com.torsazo.ivideo.datacore.datastructure;

public class SJsonKey {
	public static final String RESOLUTION_ID = "resolutionId";
	public static final String RESOLUTION_DES = "resolutionDes";
	/**
	 * CATEGORY_ID and CATEGORY_NAME feed SDNetCategoryInfo and the group fields of
	 * SDNetSearchChannelInfo.
	 */
	public static final String CATEGORY_ID = "categoryId";
	public static final String CATEGORY_NAME = "categoryName";
	/**
	 * SDNetChannelListInfo, SDNetSearchChannelInfo and SDLiveSearchChannel all read this as their
	 * top-level array, so a change here affects all three at once.
	 */
	public static final String CHANNEL_INFOS = "channelInfos";
	/**
	 * The channel parsers here read the literal "channelId", not this constant. Keys are
	 * case-sensitive, so "channelID" and "channelId" are different fields and cannot be swapped.
	 */
	public static final String CHANNEL_ID = "channelID";
	/**
	 * CHANNEL_NAME and CHANNEL_URL are read both from top-level channel entries and from entries
	 * nested in "datas".
	 */
	public static final String CHANNEL_NAME = "channelName";
	public static final String CHANNEL_URL = "channelUrl";
	public static final String SDK_VERSION = "sdkVersion";
	/**
	 * ADD_SERVICES, VOD_SERVICES, SERVICES and RECOMMEND_SERVICES all hold "services", so any of
	 * them performs the same lookup.
	 */
	public static final String ADD_SERVICES = "services";
	/**
	 * SDNetColumnInfo reads COLUMNS together with the three COLUMN_ keys below it.
	 */
	public static final String COLUMNS = "columns";
	public static final String COLUMN_ID = "columnId";
	public static final String COLUMN_DES = "columnDes";
	public static final String COLUMN_NAME = "columnName";
	public static final String APP_NAME = "appName";
	public static final String APP_URL = "appUrl";
	public static final String APP_TYPE = "appType";
	/**
	 * DESCRIPTION has the same value as BOOT_DES, and IMAGE_URL has the same value as BOOT_IMG.
	 */
	public static final String DESCRIPTION = "description";
	public static final String IMAGE_URL = "imageUrl";
	public static final String USER = "user";
	public static final String TIME = "time";
	public static final String DIRECTOR = "director";
	public static final String ACTORS = "actors";
	/**
	 * The CONFIG_ values are digit strings, and all fifteen are distinct: 1, 2, 3, 4, 11, 21, 31,
	 * 41 to 44, 201 to 203 and 211.
	 */
	public static final String CONFIG_VOD_URL = "1";
	public static final String CONFIG_LIVE_URL = "2";
	public static final String CONFIG_PHOTO_URL = "3";
	public static final String CONFIG_CHECK_URL = "4";
	public static final String CONFIG_ANDROID_CONFIG = "31";
	public static final String CONFIG_PAY_URL = "11";
	public static final String FLAG = "flag";
	public static final String PROGRAMS = "programs";
	public static final String CURRENT_START_TIME = "currentStartTime";
	public static final String CURRENT_END_TIME = "currentEndTime";
	public static final String NEXT_START_TIME = "nextStartTime";
	public static final String NEXT_END_TIME = "nextEndTime";
	public static final String CURRENT_PROGRAM_NAME = "currentProgramName";
	public static final String CURRENT_PROGRAM_DES = "currentProgramDes";
	public static final String NEXT_PROGRAM_NAME = "nextProgramName";
	public static final String NEXT_PROGRAM_DES = "nextProgramDes";
	public static final String MANUFACTURER = "manufacturer";
	public static final String PRODUCT = "products";
	public static final String VOD_COUNT_U = "vodCountU";
	public static final String VOD_COUNT_S = "vodCountS";
	public static final String LIVE_COUNT_U  = "liveCountU";
	public static final String LIVE_COUNT_S  = "liveCountS";
	public static final String VOD_SERVICES = "services";
	public static final String SERVICES = "services";
	public static final String WELCOME_LIST = "welcomeList";
	public static final String COUNT = "count";
	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String EMAIL = "email";
	public static final String LAST_LOGIN = "lastLogin";
	public static final String CREATE_TIME = "createTime";
	public static final String UPDATE_TIME = "updateTime";
	public static final String TERMINAL_VER = "terminalVersion";
	public static final String SESSION_ID = "sessionId";
	public static final String CONVENIENCE_SERVICES = "convenienceServices";
	public static final String HISTORY_URL = "historyUrl";
	public static final String MOVIE_URL = "movieUrl";
	public static final String TIMESHIFT_URL = "timeshiftUrl";
	public static final String DOWNLOAD_URL = "downLoadUrl";
	public static final String SERVER_TIME = "serverTime";
	/**
	 * The PLAYER_TYPE_ constants hold single lowercase words.
	 */
	public static final String PLAYER_TYPE_VOD = "vod";
	public static final String PLAYER_TYPE_LIVE = "live";
	public static final String PLAYER_TYPE_SHIFT = "timeshift";
	public static final String PLAYER_TYPE_PLAYBACK = "playback";
	public static final String PLAYER_TYPE_MEDIA = "media";
	public static final String WRITERABLE = "writeAble";
	public static final String HD_FLAG = "hdFlag";
	public static final String VERSION_NAME = "versionName";
	public static final String VERSION_CODE = "versionCode";
	public static final String TOKEN = "token";
	public static final String ASSERT_ID = "assertID";
	public static final String CODE = "code";
	public static final String POSTER_URL = "posterUrl";
	public static final String ID = "id";
	public static final String IS_PERSISTENT = "isPersistent";
	public static final String RECOMMEND_SERVICES = "services";
	/**
	 * LOCATIONS and LOCATION differ only by a trailing s, so each names a separate field.
	 */
	public static final String LOCATIONS = "locations";
	/**
	 * SDLiveSearchChannel reads this for each location's name, while it takes the id from the
	 * literal "locationId".
	 */
	public static final String LOCATION_NAME = "locationName";
	public static final String HOT_PROGRAM_LIST = "hotProgramList";
	public static final String PROGRAM_NAME = "programName";
	public static final String PROGRAM_NUMBER = "programNumber";
	public static final String NETWORK_ID = "networkID";
	public static final String TS_ID = "tsID";
	public static final String SERVICE_ID = "serviceID";
	public static final String AUDIO_PID = "audioPID";
	public static final String VIDEO_PID = "videoPID";
	public static final String PROGRAM_LABEL = "programLabel";
	public static final String PROVIDER_ID = "providerID";
	public static final String ONET_ID = "onetID";
	public static final String PROGRAM_ID = "programId";
	public static final String LABEL_NAME = "labelName";
	/**
	 * Keys are matched by value exactly as written, so this value's spelling must stay as it is
	 * even though it differs from the constant name.
	 */
	public static final String LABEL_ID = "lableID";
	/**
	 * LOW_FREQ holds "freq" and FREQ holds "Freq". Since they differ only in case, they name two
	 * separate fields.
	 */
	public static final String LOW_FREQ = "freq";
	public static final String SYMBOL_RATE = "symbolRate";
	public static final String PORTAL_SERVER_IP = "portalServerIP";
	public static final String OTHER_INFO = "otherInfo";
	public static final String MODULATION = "modulation";
	public static final String FREQ = "Freq";
	public static final String MODE = "mode";
	public static final String LOW_RANK = "rank";
	public static final String BITRATE = "bitrate";
	public static final String PLIST_URL = "plistUrl";
	public static final String PREVIEW_URL = "previewUrl";
	/**
	 * BOOT_VERSION is the bare "version" key, which is separate from VERSION_NAME and
	 * VERSION_CODE.
	 */
	public static final String BOOT_VERSION = "version";
	public static final String CONFIG_CHECK_SWITCH = "21";
	public static final String BOOT_TYPE = "picType";
	public static final String BOOT_PICS = "pictures";
	public static final String BOOT_IMG = "imageUrl";
	public static final String BOOT_DURATION = "duration";
	public static final String BOOT_RES = "resolution";
	public static final String BOOT_TARGET = "targetUrl";
	public static final String BOOT_ADID = "adId";
	public static final String BOOT_LOCID = "locationid";
	public static final String BOOT_START = "startDate";
	public static final String BOOT_END = "endDate";
	public static final String BOOT_DES = "description";
	public static final String CHANNEL_TYPE = "channelType";
	public static final String CHANNEL_DES = "channelDes";
	public static final String PROGRAM_DES = "programDes";
	public static final String LOCATION = "location";
	public static final String CONFIG_SNS_SERVER = "201";
	public static final String CONFIG_XMPP_IP = "202";
	public static final String CONFIG_XMPP_NAME = "203";
	public static final String CONFIG_MAX_DAY_PLAYBACK = "41";
	public static final String CONFIG_MAX_HOUR_TIMESFIFT = "42";
	public static final String CONFIG_AD_SLIDER_DURATION = "43";
	public static final String CONFIG_AD_UPDATE_INTERVAL = "44";
	public static final String CONFIG_UBA_RECEIVE_URL = "211";
	/**
	 * NAME is the bare "name" key. The parsers here read names through prefixed keys such as
	 * CHANNEL_NAME and COLUMN_NAME instead.
	 */
	public static final String NAME = "name";
	public static final String CARD_NUMBER = "cardNumber";
}
