/*
 * Picks a player number for each media type on this device and collects which player worked so it
 * can be reported. getCompatibilityPlayers reads a cached config string from PreferencesService,
 * falls back to the savedDevice table keyed by brand, model and SDK level, and returns a map from
 * media-type key to player number. uploadCompatibilityInfo records a player per type in
 * preferences, copies it to the other types, and sends all four through DataManager once live,
 * time-shift, playback and VOD are all set. Both methods share the COMP_INFO preference, and once
 * it holds a config, recording and uploading stop.
 */
package com.torsazo.mediaplayer;

import android.annotation.SuppressLint;
import android.os.Build;
import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUploadDeviceSupportInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class CompatibilityUtil {

    private static final String TAG = "CompatibilityUtil";
    private static int DEFAULT_PLAYER_LIVE = 0;
    private static int DEFAULT_PLAYER_SHIFT = 0;

    /**
     * Compares BRAND_MODEL, without the SDK level, against USE_SOFTDECODE_DEVIDS ignoring case,
     * then stores the decode flag once.
     */
    public static void initPlayerInfo() {
    	boolean useHardwareDecode = false;
    	if(USE_SOFTDECODE_DEVIDS != null){
        	String devicId = Build.BRAND+"_"+Build.MODEL;
        	for(int i=0;i<USE_SOFTDECODE_DEVIDS.length;i++){
        		String ID = USE_SOFTDECODE_DEVIDS[i];
        		if(ID!=null&& devicId.equalsIgnoreCase(ID)){
        			useHardwareDecode = false;
        			break;
        		}
        	}
    	}
    	// The init marker is set to SAVED right after the flag is written, so later calls leave
    	// any stored flag unchanged.
    	if(StringUtil.isEmpty(PreferencesService.getString("player.decode.hard.init.20160331"))) {
            PreferencesService.putBoolean("player.decode.hard\u300220160331", useHardwareDecode);
            PreferencesService.putString("player.decode.hard.init.20160331", "SAVED");
    	}

		if (!AppConfig.isCDNShift(null))
			DEFAULT_PLAYER_SHIFT = 0;

    }

    protected static final String COMP_LOCAL = "Compatibility_local";
    private static int DEFAULT_PLAYER_PLAYBACK = 0;
    private static int DEFAULT_PLAYER_VOD = 0;
    private static int DEFAULT_PLAYER_LOCAL = 0;

    public static final String COMP_INFO = "Compatibility_INFO";
    public static final int COMP_MSG_SAVE = 6012;
	public static final String COMP_SAVED_SERVION = "Compatibility_SAVED_SERVION";
	public static final String COMP_NOTICE_SHOW = "Compatibility_NOTICE_SHOW";

    
    private static final String COMP_LIVE = "Compatibility_live";
    private static final String COMP_PLAYBACK = "Compatibility_playback";
    private static final String COMP_TIMESHIFT = "Compatibility_shift";
    private static final String COMP_VOD = "Compatibility_vod";

    /*
     * 已测试过兼容信息的设备，每项格式为 品牌_机型_版本号（Build.VERSION.SDK_INT）:兼容信息
     */
    private static final String[] savedDevice = { "" };
    /**
     * Each entry is BRAND_MODEL with no SDK suffix, unlike savedDevice entries, and is matched
     * ignoring case.
     */
    public static final String[] USE_SOFTDECODE_DEVIDS = {
    	"Huawei_H30-C00"	
    };

	/**
	 * Key 1 is filled from the live default, 2 from VOD, 3 from playback, 4 from time-shift and 5
	 * from local, and all five keys are always present.
	 */
	public static HashMap<Integer, Integer> getCompatibilityPlayers() {
		HashMap<Integer, Integer> result = new HashMap<Integer, Integer>();
		String config = PreferencesService.getString(COMP_INFO);
		Log.d(TAG, "Server configInfo = " + config);
		String device = Build.BRAND + "_" + Build.MODEL + "_"
				+ Build.VERSION.SDK_INT;
		// An empty lookup result is written back too, so COMP_INFO stays empty and
		// uploadCompatibilityInfo keeps collecting.
		if (StringUtil.isEmpty(config)) {
			// SP 中无兼容数据
			config = getSavedConfig(device);
			PreferencesService.putString(COMP_INFO, config);
		}

		Log.d(TAG, "Local configInfo = " + config);

		// The config text is only checked for emptiness, never parsed, so any stored config
		// selects the DEFAULT_PLAYER_* values.
		if (!StringUtil.isEmpty(config)) {
			result.put(1, DEFAULT_PLAYER_LIVE);
			result.put(4, DEFAULT_PLAYER_SHIFT);
			result.put(3, DEFAULT_PLAYER_PLAYBACK);
			result.put(2, DEFAULT_PLAYER_VOD);
			result.put(5, DEFAULT_PLAYER_LOCAL);
		} else {
			// 无兼容数据时，SDK 版本在 14~22 之间使用默认配置，否则全部为 0
			if (Build.VERSION.SDK_INT < 14 || Build.VERSION.SDK_INT > 22) {
				result.put(1, 0);
				result.put(4, 0);
				result.put(3, 0);
				result.put(2, 0);
				result.put(5, 0);
			} else {
				result.put(1, DEFAULT_PLAYER_LIVE);
				result.put(4, DEFAULT_PLAYER_SHIFT);
				result.put(3, DEFAULT_PLAYER_PLAYBACK);
				result.put(2, DEFAULT_PLAYER_VOD);
				result.put(5, DEFAULT_PLAYER_LOCAL);
			}
		}
		return result;
	}

	/**
	 * Returns def when parsing fails or the index is out of range, e.g. for {"3","x"} index 0
	 * gives 3, index 1 gives def, and index 2 passes the length check but throws, and the catch
	 * returns def.
	 */
	protected static Integer getIntegerFromAtringArray(String[] configArray, int index, int def){
		Integer value = def;
		if (configArray!=null && configArray.length >=index) {
			try{
				value = Integer.parseInt(configArray[index]);
			}catch(Exception e){
				value = def;
			}
		}
		
		return value;
	}

	/**
	 * 获取已保存的兼容性信息
	 */
	public static String getSavedConfig(String device) {
		for (String d : savedDevice) {
			if (device.equals(d.split(":")[0])) {
				return d.split(":")[1];
			}
		}

		return "";
	}

	/**
	 * 上传兼容性信息
	 */
	public static void uploadCompatibilityInfo(int type, int player) {
		Log.d(TAG, "uploadCompatibilityInfo, videoType = " + type
				+ ", playerType = " + player);
		// A stored config means the device's players are already known, so nothing is recorded or
		// sent.
		String config = PreferencesService.getString(COMP_INFO);
		if (!StringUtil.isEmpty(config)) {
			Log.d(TAG, "uploadCompatibilityInfo return.");
			return;
		}

		// The player is stored for the reported type and copied to the other non-shift types, and
		// the time-shift key is set from another type only when player is not 1.
		if (1 == type && !PlayDTO.getInstance().isShift()) {
			PreferencesService.putString(COMP_LIVE, String.valueOf(player));
			if (player == 1) {
				PreferencesService
						.putString(COMP_PLAYBACK, String.valueOf(player));
				PreferencesService.putString(COMP_VOD, String.valueOf(player));
			} else {
				PreferencesService
						.putString(COMP_TIMESHIFT, String.valueOf(player));
				PreferencesService
						.putString(COMP_PLAYBACK, String.valueOf(player));
				PreferencesService.putString(COMP_VOD, String.valueOf(player));
			}
		} else if (1 == type && PlayDTO.getInstance().isShift()) {
			PreferencesService.putString(COMP_TIMESHIFT, String.valueOf(player));
		} else if (3 == type) {
			PreferencesService
					.putString(COMP_PLAYBACK, String.valueOf(player));

			if (player == 1) {
				PreferencesService.putString(COMP_LIVE, String.valueOf(player));
				PreferencesService.putString(COMP_VOD, String.valueOf(player));
			} else {
				PreferencesService
						.putString(COMP_TIMESHIFT, String.valueOf(player));
				PreferencesService.putString(COMP_LIVE, String.valueOf(player));
				PreferencesService.putString(COMP_VOD, String.valueOf(player));
			}
		} else if (2 == type) {
			PreferencesService.putString(COMP_VOD, String.valueOf(player));

			if (player == 1) {
				PreferencesService
						.putString(COMP_PLAYBACK, String.valueOf(player));
				PreferencesService.putString(COMP_LIVE, String.valueOf(player));
			} else {
				PreferencesService
						.putString(COMP_TIMESHIFT, String.valueOf(player));
				PreferencesService
						.putString(COMP_PLAYBACK, String.valueOf(player));
				PreferencesService.putString(COMP_LIVE, String.valueOf(player));
			}
		}

		// The four values gather across calls, e.g. type 2 with player 1 sets VOD, playback and
		// live but leaves time-shift empty, so nothing is sent until a time-shift live report or a
		// report with another player fills it.
		String live = PreferencesService.getString(COMP_LIVE);
		String shift = PreferencesService.getString(COMP_TIMESHIFT);
		String playback = PreferencesService.getString(COMP_PLAYBACK);
		String vod = PreferencesService.getString(COMP_VOD);

		if (!StringUtil.isEmpty(live) && !StringUtil.isEmpty(shift)
				&& !StringUtil.isEmpty(playback) && !StringUtil.isEmpty(vod)) {
			Log.d(TAG, "uploadCompatibilityInfo, do upload.");
			JSONObject paramObj = new JSONObject();
			try {
				paramObj.put("mode", Build.MODEL);
				// The terminal version comes from the COMP_SAVED_SERVION preference and may be
				// empty if it was never stored.
				paramObj.put("terminalVersion",PreferencesService.getString(COMP_SAVED_SERVION));
				paramObj.put("sdkVersion", Build.VERSION.SDK_INT + "");
				paramObj.put("manufacturer", Build.BRAND);
				paramObj.put("live", live);
				paramObj.put("timeshift", shift);
				paramObj.put("playback", playback);
				paramObj.put("vod", vod);
				paramObj.put("media", "0");
				paramObj.put("otherInfo", "");
				DataManager.getInstance().setData(dataListener,
						"uploadDeviceSupportInfo", DUploadDeviceSupportInfo.class,
						paramObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Log.d(TAG, "uploadCompatibilityInfo, do nothing.");
		}
	}


	/**
	 * Every callback is empty, so the upload's result, error or cancellation changes no state and
	 * the upload can happen again on a later call.
	 */
	private static OnDataManagerListener dataListener = new OnDataManagerListener() {

		@Override
		public void onDataLoaderError(Class<?> IClass, String command,
				Integer taskHandle, String extraParam, String message) {
		}

		@Override
		public void onDataLoaderCannel(Class<?> IClass, String command) {
		}

		@Override
		public void onDataSaveCompletion(Class<?> IClass, Object object) {
		}
	};

}
