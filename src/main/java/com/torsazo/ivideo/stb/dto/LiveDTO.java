/*
 * Holds live-channel tuning data and turns it into the JSON command sent to the set-top box, or
 * refills it from a box message. The constructors take numeric tuning values, string values, or a
 * channel ID and name; each may replace the default app URL with the live URL from the cached
 * DConfig. getAdditionalData() chooses the field set by AppConfig.VERSION and the command number
 * by the pull flag, and keeps the built object in commandJsonObject. parseReceiverData() reads the
 * same fields back, again chosen by VERSION.
 */
package com.torsazo.ivideo.stb.dto;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播机顶盒DTO
 * @Filename: LiveDTO.java
 */
@SuppressLint("DefaultLocale")
public class LiveDTO {
	
	/**
	 * Value 1 goes into parameters.type on every payload built here, in both version branches.
	 */
	public static final int TYPE = 1;				//推送到机顶盒类型
	
	/** appURL = 直播：main://html/changePage.html */
	private String appUrl = "main://html/changePage.html";	
	/** 卫星频点 */
	private int tv_freq = 0;
	/** 符号率 */
	private int tv_SymbolRate = 0;
	/** 卫星调制模式 */
	private int tv_Modulation = 0;
	/** 直播节目号 */
	private int tv_ProgramNumber = 0;
	/** 视频pid */
	private int tv_VideoPID = 0;
	/** 音频pid */
	private int tv_AudioPID = 0;
	
	/**
	 * 以下字段仅在 VERSION 为 3 时使用
	 */
	/**频道名称*/
	private String channelName = "";
	/**频道ID*/
	private String channelId = "";

	/**
	 * When true, the payload answers a pull: command becomes 2 and, outside VERSION_CIK, result,
	 * message and caCardNo fields are added.
	 */
	private boolean isPull = false;
	
	/**存放Json对象*/
	public JSONObject commandJsonObject = null;

	/**
	 * Leaves the numbers at 0, the channel strings empty and appUrl at its default, ready for
	 * parseReceiverData().
	 */
	public LiveDTO() {
		
	}
	/**
	 * 直播
	 * @param tv_freq 卫星频点
	 * @param tv_SymbolRate 符号率
	 * @param tv_Modulation 卫星调制模式
	 * @param tv_ProgramNumber 直播节目号
	 * @param tv_VideoPID 视频pid
	 * @param tv_AudioPID 音频pid
	 */
	public LiveDTO(int tv_freq, int tv_SymbolRate, int tv_Modulation,
			int tv_ProgramNumber, int tv_VideoPID, int tv_AudioPID) {
		super();
		this.tv_freq = tv_freq;
		this.tv_SymbolRate = tv_SymbolRate;
		this.tv_Modulation = tv_Modulation;
		this.tv_ProgramNumber = tv_ProgramNumber;
		this.tv_VideoPID = tv_VideoPID;
		this.tv_AudioPID = tv_AudioPID;
		if(DataManager.getInstance().getData(DConfig.class)!=null){
			appUrl = DataManager.getInstance().getData(DConfig.class).getLiveUrl();
		}
	}
	
	/**
	 * 直播（按频道）
	 * @param channelId  频道ID
	 * @param channelName 频道名称
	 */
	public LiveDTO(String channelId, String channelName) {
		super();
		this.channelId = channelId;
		this.channelName = channelName;
		if(DataManager.getInstance().getData(DConfig.class)!=null){
			appUrl = DataManager.getInstance().getData(DConfig.class).getLiveUrl();
		}
	}
	
	/**
	 * 直播
	 * @param tv_freq 卫星频点
	 * @param tv_SymbolRate 符号率
	 * @param tv_Modulation 卫星调制模式
	 * @param tv_ProgramNumber 直播节目号
	 * @param tv_VideoPID 视频pid
	 * @param tv_AudioPID 音频
	 */
	public LiveDTO(String tv_freq, String tv_SymbolRate, String tv_Modulation,
			String tv_ProgramNumber, String tv_VideoPID, String tv_AudioPID) {
		super();
		this.tv_freq = Integer.parseInt(tv_freq);
		// Example: "QAM64" lowercases to "qam64", then "qam" is removed, leaving 64. Any other
		// leftover text makes parseInt throw NumberFormatException out of the constructor.
		this.tv_Modulation = Integer.parseInt(tv_Modulation.toLowerCase().replaceAll("qam", ""));
		this.tv_ProgramNumber = Integer.parseInt(tv_ProgramNumber);
		this.tv_VideoPID = Integer.parseInt(tv_VideoPID);
		this.tv_AudioPID = Integer.parseInt(tv_AudioPID);
		this.tv_SymbolRate = Integer.parseInt(tv_SymbolRate);
		if(DataManager.getInstance().getData(DConfig.class)!=null){
			appUrl = DataManager.getInstance().getData(DConfig.class).getLiveUrl();
		}
	}
	
	public void setIsPull(boolean isPull) {
		this.isPull = isPull;
	}

	/**
	 * 功    能:  	返回需要附加发送的数据
	 * @return 		返回一个byte数组
	 */
	public byte[] getAdditionalData() {
		commandJsonObject = new JSONObject();
		JSONObject parametersJsonObject = new JSONObject();
		byte[] buff = null;
		try {	
			// Under VERSION_CIK only type, channel ID and channel name are sent; the numeric
			// tuning fields and pull reply fields are left out.
			if (AppConfig.VERSION==AppConfig.VERSION_CIK) {
				parametersJsonObject.put("type", TYPE);
				parametersJsonObject.put("ChannelID", channelId);
				parametersJsonObject.put("ChannelName", channelName);
			}else {
				/**
				 * 拉操作
				 */
				if (isPull) {
					parametersJsonObject.put("result", 1);
					parametersJsonObject.put("message", "ok");
					parametersJsonObject.put("caCardNo", "");
				}
				parametersJsonObject.put("type", TYPE);
				parametersJsonObject.put("tv_freq", tv_freq);
				parametersJsonObject.put("tv_SymbolRate",tv_SymbolRate);
				parametersJsonObject.put("tv_Modulation", tv_Modulation);
				parametersJsonObject.put("tv_ProgramNumber", tv_ProgramNumber);
				parametersJsonObject.put("tv_VideoPID", tv_VideoPID);
				parametersJsonObject.put("tv_AudioPID", tv_AudioPID);
			}
			commandJsonObject.put("appUrl", appUrl);
			// Command 2 marks a pull reply and 1 a push, in both version branches.
			if (isPull) {
				commandJsonObject.put("command", 2);
			}else
				commandJsonObject.put("command", 1);
			commandJsonObject.put("parameters", parametersJsonObject);
			
			/*将JsonObject转Byte格式发送*/
			buff = commandJsonObject.toString().getBytes();
			Log.d("Tag", "liveDTO data :"+commandJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("Tag", "liveDTO data error:"+e);
		}
		return buff;
	}


	public LiveDTO parseReceiverData(JSONObject jsonObject) {
		try {
			// tv_Modulation is not read in this branch, so it keeps its prior value (0 on a fresh
			// object).
			if (AppConfig.VERSION==AppConfig.VERSION_CIK) {
				channelId = jsonObject.getString("ChannelID");
				channelName = jsonObject.getString("ChannelName");
			}else {
				tv_freq = jsonObject.getInt("tv_freq");
				tv_SymbolRate = jsonObject.getInt("tv_SymbolRate");
				tv_ProgramNumber = jsonObject.getInt("tv_ProgramNumber");
				tv_VideoPID = jsonObject.getInt("tv_VideoPID");
				tv_AudioPID = jsonObject.getInt("tv_AudioPID");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	public int getTv_freq() {
		return tv_freq;
	}
	public int getTv_ProgramNumber() {
		return tv_ProgramNumber;
	}
	public String getChannelName() {
		return channelName;
	}
	public String getChannelId() {
		return channelId;
	}

}
