/*
 * Carries tuning values plus an absolute time for a time-shift request and converts them to or
 * from the box JSON. The two filled constructors differ only in taking ints or strings; the string
 * one parses each value and strips "qam" from the modulation. Both may replace the default app URL
 * with the live URL from DConfig. getAdditionalData() writes every field with type 5, and adds the
 * reply fields and command 2 only when the pull flag is set. parseReceiverData() refills the
 * fields from a box message and returns the same object.
 */
package com.torsazo.ivideo.stb.dto;

import android.annotation.SuppressLint;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播时移机顶盒DTO
 * @Filename: LiveShiftDTO.java
 */
@SuppressLint("DefaultLocale")
public class LiveShiftDTO {
	/** appURL = 直播时移：main://html/changePage.html */
	private String appUrl = "main://html/changePage.html";
	/**
	 * Written to parameters.type in every payload.
	 */
	public static final int TYPE = 5;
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
	/** 账本地绝对时间 */
	private String absoluteTime = "";
	/** 主动拉 */
	private boolean isPull = false;

	/**
	 * Leaves the numbers at 0, absoluteTime empty and appUrl at its default, to be filled by
	 * parseReceiverData().
	 */
	public LiveShiftDTO() {
	}

	/**
	 *
	 * @param tv_freq
	 *            卫星频点 int
	 * @param tv_SymbolRate
	 *            符号率 int
	 * @param tv_Modulation
	 *            int
	 * @param tv_ProgramNumber
	 *            直播频点了 int
	 * @param tv_VideoPID
	 *            视频pid int
	 * @param tv_AudioPID
	 *            音频pid int
	 * @param absoluteTime
	 *            账本地绝对时间
	 */
	public LiveShiftDTO(int tv_freq, int tv_SymbolRate, int tv_Modulation,
			int tv_ProgramNumber, int tv_VideoPID, int tv_AudioPID,
			String absoluteTime) {
		super();
		this.tv_freq = tv_freq;
		this.tv_SymbolRate = tv_SymbolRate;
		this.tv_Modulation = tv_Modulation;
		this.tv_ProgramNumber = tv_ProgramNumber;
		this.tv_VideoPID = tv_VideoPID;
		this.tv_AudioPID = tv_AudioPID;
		this.absoluteTime = absoluteTime;
		if (DataManager.getInstance().getData(DConfig.class) != null) {
			// Uses the same DConfig live URL as the live DTO, not a separate setting.
			appUrl = DataManager.getInstance().getData(DConfig.class)
					.getLiveUrl();
		}
	}

	/**
	 * 时移
	 *
	 * @param tv_freq
	 *            卫星频点 String
	 * @param tv_SymbolRate
	 *            符号率 String
	 * @param tv_Modulation
	 *            String
	 * @param tv_ProgramNumber
	 *            直播频点了 String
	 * @param tv_VideoPID
	 *            视频pid String
	 * @param tv_AudioPID
	 *            音频 String
	 * @param absoluteTime
	 *            账本地绝对时间
	 */
	public LiveShiftDTO(String tv_freq, String tv_SymbolRate,
			String tv_Modulation, String tv_ProgramNumber, String tv_VideoPID,
			String tv_AudioPID, String absoluteTime) {
		super();
		this.tv_freq = Integer.parseInt(tv_freq);
		// Example: "QAM256" becomes "qam256", then 256. Unparsable text throws
		// NumberFormatException out of the constructor, before appUrl is set.
		this.tv_Modulation = Integer.parseInt(tv_Modulation.toLowerCase()
				.replaceAll("qam", ""));
		this.tv_ProgramNumber = Integer.parseInt(tv_ProgramNumber);
		this.tv_VideoPID = Integer.parseInt(tv_VideoPID);
		this.tv_AudioPID = Integer.parseInt(tv_AudioPID);
		this.tv_SymbolRate = Integer.parseInt(tv_SymbolRate);
		this.absoluteTime = absoluteTime;
		if (DataManager.getInstance().getData(DConfig.class) != null) {
			appUrl = DataManager.getInstance().getData(DConfig.class)
					.getLiveUrl();
		}
	}

	public String getAbsoluteTime() {
		return absoluteTime;
	}

	/**
	 * 功 能: 返回需要附加发送的数据
	 * 
	 * @return 返回一个byte数组
	 */
	public byte[] getAdditionalData() {
		JSONObject commandJsonObject = new JSONObject();
		JSONObject parametersJsonObject = new JSONObject();
		byte[] buff = null;
		try {
			// Pull replies carry a fixed success result of 1, the message "ok" and an empty
			// caCardNo ahead of the tuning fields.
			if (isPull) {
				parametersJsonObject.put("result", 1);
				parametersJsonObject.put("message", "ok");
				parametersJsonObject.put("caCardNo", "");
			}
			parametersJsonObject.put("type", TYPE);
			parametersJsonObject.put("tv_freq", tv_freq);
			parametersJsonObject.put("tv_SymbolRate", tv_SymbolRate);
			parametersJsonObject.put("tv_Modulation", tv_Modulation);
			parametersJsonObject.put("tv_ProgramNumber", tv_ProgramNumber);
			parametersJsonObject.put("tv_VideoPID", tv_VideoPID);
			parametersJsonObject.put("tv_AudioPID", tv_AudioPID);
			parametersJsonObject.put("absoluteTime", absoluteTime);
			commandJsonObject.put("appUrl", appUrl);
			if (isPull) {
				commandJsonObject.put("command", 2);
			} else
				commandJsonObject.put("command", 1);
			commandJsonObject.put("parameters", parametersJsonObject);
			// Uses the platform default charset; null is returned if any put throws JSONException.
			buff = commandJsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buff;

	}

	public void setIsPull(boolean isPull) {
		this.isPull = isPull;
	}

	public LiveShiftDTO parseReceiverData(JSONObject jsonObject) {

		try {
			// tv_Modulation is not read from the message, so it keeps its current value.
			tv_freq = jsonObject.getInt("tv_freq");
			tv_SymbolRate = jsonObject.getInt("tv_SymbolRate");
			tv_ProgramNumber = jsonObject.getInt("tv_ProgramNumber");
			tv_VideoPID = jsonObject.getInt("tv_VideoPID");
			tv_AudioPID = jsonObject.getInt("tv_AudioPID");
			absoluteTime = jsonObject.getString("absoluteTime");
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

}
