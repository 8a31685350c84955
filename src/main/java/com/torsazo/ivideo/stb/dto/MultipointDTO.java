/*
 * Holds one multi-touch event and serializes it, with one JSON object per touch point, into the
 * payload MultipointCommand sends; pointerCount is sent as given and is not checked against the
 * length of positions.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多点触控DTO
 * 每个触点的x、y按触控面板尺寸归一化到0~10000。
 */
public class MultipointDTO {
	/**
	 * Sent as "command" for a multi point move.
	 */
	public static final int COMMAND = 2;

	private int action;
	private int pointerCount;
	private long downTime;
	private long eventTime;
	private Position[] positions;

	public MultipointDTO() {
	}

	public MultipointDTO(int action, int pointerCount, long downTime, long eventTime,
			Position[] positions) {
		this.action = action;
		this.pointerCount = pointerCount;
		this.downTime = downTime;
		this.eventTime = eventTime;
		this.positions = positions;
	}

	/**
	 * Builds {"command":2,"parameters":{"action","pointerCount","downTime","eventTime",
	 * "positions":[{"x","y","id"}]}}. Returns null if JSON building fails.
	 */
	public byte[] getAdditionalData() {
		JSONObject commandJsonObject = new JSONObject();
		JSONObject parametersJsonObject = new JSONObject();
		byte[] buff = null;
		try {
			JSONArray array = new JSONArray();
			// The no-argument constructor leaves positions null, which yields an empty "positions"
			// array rather than an error.
			if (positions != null) {
				for (Position position : positions) {
					JSONObject item = new JSONObject();
					// Each float is widened to double, and put(String, double) throws
					// JSONException for NaN or infinite values, which makes the whole method
					// return null.
					item.put("x", (double) position.x);
					item.put("y", (double) position.y);
					item.put("id", position.pointerId);
					array.put(item);
				}
			}
			parametersJsonObject.put("action", action);
			parametersJsonObject.put("pointerCount", pointerCount);
			parametersJsonObject.put("downTime", downTime);
			parametersJsonObject.put("eventTime", eventTime);
			parametersJsonObject.put("positions", array);
			commandJsonObject.put("command", COMMAND);
			commandJsonObject.put("parameters", parametersJsonObject);
			buff = commandJsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buff;
	}

	/**
	 * 一个触点
	 */
	public class Position {
		private float x;
		private float y;
		private int pointerId;

		/**
		 * Position is an inner class, so it is created through an enclosing instance, for example
		 * dto.new Position(5000f, 2500f, 0).
		 */
		public Position(float x, float y, int pointerId) {
			this.x = x;
			this.y = y;
			this.pointerId = pointerId;
		}
	}
}
