/*
 * Holds one gravity sample and serializes it into the payload SensorCommand sends; its JSON
 * "command" 1 matches SinglepointDTO's, but the two travel under different command bytes.
 */
package com.torsazo.ivideo.stb.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重力传感器DTO：三个轴的重力分量及采样时间（SensorEvent.timestamp）。
 */
public class SensorGravityDTO {
	/**
	 * Sent as "command" for a gravity sample.
	 */
	public static final int COMMAND = 1;

	private float x;
	private float y;
	private float z;
	private long time;
	/** 采样精度 */
	private int accuracy;

	public SensorGravityDTO(float x, float y, float z, long time, int accuracy) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.time = time;
		this.accuracy = accuracy;
	}

	/**
	 * Builds {"command":1,"parameters":{"x","y","z","time","accuracy"}}. Returns null if JSON
	 * building fails.
	 */
	public byte[] getAdditionalData() {
		JSONObject commandJsonObject = new JSONObject();
		JSONObject parametersJsonObject = new JSONObject();
		byte[] buff = null;
		try {
			// Widening float to double exposes the float's exact value, so 0.1f is written as
			// 0.10000000149011612; NaN or infinity makes put throw and the method return null.
			parametersJsonObject.put("x", (double) x);
			parametersJsonObject.put("y", (double) y);
			parametersJsonObject.put("z", (double) z);
			parametersJsonObject.put("time", time);
			parametersJsonObject.put("accuracy", accuracy);
			commandJsonObject.put("command", COMMAND);
			commandJsonObject.put("parameters", parametersJsonObject);
			buff = commandJsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buff;
	}
}
