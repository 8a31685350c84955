/*
 * Holds one gesture event and serializes it to the JSON payload that ClickCommand frames under the
 * mouse command byte; fields are fixed at construction, so each call yields the same bytes.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势点击DTO
 * x、y为按屏幕宽度归一化到0~10000的坐标。
 */
public class ClickDTO {
	/**
	 * Sent as "command" to tell a click apart from single and multi point moves.
	 */
	public static final int COMMAND = 3;

	/** 手势类型：1双击，2双击过程，5按下，6单击确认，7单击抬起 */
	private int action;
	private long downTime;
	private long eventTime;
	private int x;
	private int y;

	public ClickDTO(int action, long downTime, long eventTime, int x, int y) {
		this.action = action;
		this.downTime = downTime;
		this.eventTime = eventTime;
		this.x = x;
		this.y = y;
	}

	/**
	 * Builds {"command":3,"parameters":{"action","downTime","eventTime","x","y"}}. Returns null if
	 * JSON building fails.
	 */
	public byte[] getAdditionalData() {
		JSONObject commandJsonObject = new JSONObject();
		JSONObject parametersJsonObject = new JSONObject();
		byte[] buff = null;
		try {
			parametersJsonObject.put("action", action);
			parametersJsonObject.put("downTime", downTime);
			parametersJsonObject.put("eventTime", eventTime);
			parametersJsonObject.put("x", x);
			parametersJsonObject.put("y", y);
			commandJsonObject.put("command", COMMAND);
			commandJsonObject.put("parameters", parametersJsonObject);
			// Keys and values are all ASCII, so the bytes are the same under UTF-8, the Android
			// default charset.
			buff = commandJsonObject.toString().getBytes();
		} catch (JSONException e) {
			// Failure is only printed; buff stays null and ClickCommand then frames an empty
			// payload.
			e.printStackTrace();
		}
		return buff;
	}
}
