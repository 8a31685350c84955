/*
 * Builds each portal request's variables as a JSONObject and passes them to DataManager.setData,
 * together with the caller's listener object, the data structure class's METHOD name and the class
 * itself. The result reaches that listener through DataManager. Every call that sends paging
 * bounds converts start and end to strings. A JSONException while filling variables is only
 * printed, and the request still goes out with the keys added so far. The three channel list calls
 * share channelVars and differ only in data structure class and channelType.
 */
package com.torsazo.ivideo.datacore;

import android.content.Context;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoListHottest;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoListManualAll;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DLocation;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DSearch;
import com.torsazo.ivideo.datacore.datastructure.DSearchLive;
import com.torsazo.ivideo.datacore.datastructure.DSearchLiveDetial;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用门户接口：组装参数后经 DataManager.setData 请求，结果回调给 listener
 * (OnDataManagerListener)。
 */
public class PortalManager {

	private static PortalManager mInstance;

	public static synchronized PortalManager getInstance() {
		if (mInstance == null) {
			mInstance = new PortalManager();
		}
		return mInstance;
	}

	private PortalManager() {
	}

	/**获取地区列表*/
	public void getLocation(Object l) {
		// The location list takes no parameters, so an empty JSONObject is sent.
		DataManager.getInstance().setData(l, DLocation.METHOD, DLocation.class, new JSONObject());
	}

	/**获取升级信息*/
	public void getUpdateInfo(Context context, Object l) {
		JSONObject vars = new JSONObject();
		try {
			// The update check carries the app version code, mode and device ID, all read through
			// AndroidSystem.
			vars.put("versionCode", AndroidSystem.getVersionCode(context));
			vars.put("mode", AndroidSystem.getMode());
			vars.put("serialNumber", AndroidSystem.getDeviceID());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(l, DUpdateInfo.METHOD, DUpdateInfo.class, vars);
	}

	/**
	 * 频道列表
	 * @param channelType 频道分类，"0" 为全部
	 */
	public void getChannelInfoListCoke(Object l, int start, int end, String columnId, String keyword,
			String sortType, String channelType) {
		// channelType is passed through as given, so "0" reaches the portal unchanged.
		DataManager.getInstance().setData(l, DChannelInfoList.METHOD, DChannelInfoList.class,
				channelVars(start, end, columnId, keyword, sortType, channelType));
	}

	/**热门频道列表(channelType "hotchannel")*/
	public void getChannelInfoListCokeHot(Object l, int start, int end, String columnId, String keyword,
			String sortType) {
		DataManager.getInstance().setData(l, DChannelInfoListHottest.METHOD, DChannelInfoListHottest.class,
				channelVars(start, end, columnId, keyword, sortType, "hotchannel"));
	}

	/**全部频道列表(channelType "all")*/
	public void getChannelInfoListCokeAll(Object l, int start, int end, String columnId, String keyword,
			String sortType) {
		DataManager.getInstance().setData(l, DChannelInfoListManualAll.METHOD, DChannelInfoListManualAll.class,
				channelVars(start, end, columnId, keyword, sortType, "all"));
	}

	/**
	 * Shared builder for the three channel list requests. For example, start 0 and end 19 go as
	 * "0" and "19". With org.json, a null columnId, keyword or sortType leaves that key out rather
	 * than sending null.
	 */
	private JSONObject channelVars(int start, int end, String columnId, String keyword,
			String sortType, String channelType) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("start", String.valueOf(start));
			vars.put("end", String.valueOf(end));
			vars.put("columnId", columnId);
			vars.put("keyword", keyword);
			vars.put("sortType", sortType);
			vars.put("channelType", channelType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return vars;
	}

	/**某频道某日的节目单*/
	public void getEPG(Object l, Date date, String channelID) {
		// Only the eight-digit day part is produced, in the device's default time zone. A fresh
		// formatter each call means no SimpleDateFormat instance is shared between threads.
		getEPG(l, new SimpleDateFormat("yyyyMMdd").format(date), channelID);
	}

	/**
	 * @param time 以 yyyyMMdd 开头的时间(如 yyyyMMddHHmmss)
	 */
	public void getEPG(Object l, String time, String channelID) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("channelID", channelID);
			// Keeps the first eight characters, so a fourteen-character yyyyMMddHHmmss value
			// becomes its day part, and a string of eight or fewer goes unchanged. A null time
			// fails at time.length() before any request is made.
			vars.put("date", time.length() > 8 ? time.substring(0, 8) : time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(l, DEPGInfoList.METHOD, DEPGInfoList.class, vars);
	}

	/**节目信息*/
	public void getProgramInfo(Object l, String programId, String assetId, String providerId) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("programId", programId);
			// The keys assetID and providerID are capitalized unlike programId; keys are sent
			// exactly as written.
			vars.put("assetID", assetId);
			vars.put("providerID", providerId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(l, DProgramInfo.METHOD, DProgramInfo.class, vars);
	}

	/**节目分集信息*/
	public void getProgramInfoItem(Object l, String programId, String assetId, String providerId,
			String episodeId) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("programId", programId);
			vars.put("assetID", assetId);
			vars.put("providerID", providerId);
			// Same keys as getProgramInfo plus episodeID, so one episode is picked within the
			// program.
			vars.put("episodeID", episodeId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(l, DProgramInfoItem.METHOD, DProgramInfoItem.class, vars);
	}

	/**
	 * 点播搜索
	 * @param type 0 返回分类及节目；1 只在 subId 分类内翻页
	 */
	public void searchVod(Object l, String keyword, String subId, int start, int end, int type) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("keyword", keyword);
			vars.put("start", String.valueOf(start));
			vars.put("end", String.valueOf(end));
			// rootType is fixed at "2" and columnSize is always sent empty; only keyword, subId,
			// paging and type vary between calls.
			vars.put("rootType", "2");
			vars.put("subId", subId);
			vars.put("columnSize", "");
			vars.put("type", String.valueOf(type));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(l, DSearch.METHOD, DSearch.class, vars);
	}

	/**直播频道搜索*/
	public void searchLiveChannel(Object l, String keyword, int start, int end) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("keyword", keyword);
			vars.put("start", String.valueOf(start));
			vars.put("end", String.valueOf(end));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(l, DSearchLive.METHOD, DSearchLive.class, vars);
	}

	/**某频道内的直播节目搜索*/
	public void searchLiveDetailByChannel(Object l, String keyword, String channelID, int start, int end) {
		JSONObject vars = new JSONObject();
		try {
			vars.put("keyword", keyword);
			// Adding channelID to the live search keys narrows the results to that channel.
			vars.put("channelID", channelID);
			vars.put("start", String.valueOf(start));
			vars.put("end", String.valueOf(end));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		DataManager.getInstance().setData(l, DSearchLiveDetial.METHOD, DSearchLiveDetial.class, vars);
	}
}
