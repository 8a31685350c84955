/*
 * Holds one single-point touch event and serializes it into the payload SinglepointCommand sends;
 * x and y go out as doubles, the other fields as integers.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单点触控DTO
 * x、y为按触控面板尺寸归一化到0~10000的坐标，action为MotionEvent的动作。
 */
public class SinglepointDTO {
	/**
	 * Sent as "command" for a single point move.
	 */
	public static final int COMMAND = 1;

	/** 触点类型 */
	private int type;
	private float x;
	private float y;
	private long downTime;
	private long eventTime;
	private int action;

	public SinglepointDTO(int type, float x, float y, long downTime, long eventTime, int action) {
		this.type = type;
		this.x = x;
		this.y = y;
		this.downTime = downTime;
		this.eventTime = eventTime;
		this.action = action;
	}

	/**
	 * Builds {"command":1,"parameters":{"type","x","y","downTime","eventTime","action"}}. Returns
	 * null if JSON building fails.
	 */
	public byte[] getAdditionalData() {
		JSONObject commandJsonObject = new JSONObject();
		JSONObject parametersJsonObject = new JSONObject();
		byte[] buff = null;
		try {
			// type is sent as given; nothing here checks its range.
			parametersJsonObject.put("type", type);
			// put(String, double) throws JSONException for NaN or infinite coordinates; the catch
			// below then leaves buff null and the command frames an empty payload.
			parametersJsonObject.put("x", (double) x);
			parametersJsonObject.put("y", (double) y);
			parametersJsonObject.put("downTime", downTime);
			parametersJsonObject.put("eventTime", eventTime);
			parametersJsonObject.put("action", action);
			commandJsonObject.put("command", COMMAND);
			commandJsonObject.put("parameters", parametersJsonObject);
			buff = commandJsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buff;
	}
}
