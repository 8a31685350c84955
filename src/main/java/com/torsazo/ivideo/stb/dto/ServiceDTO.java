/*
 * Carries a business app address plus a parameter map and serializes them into the JSON that
 * MiddleAppCommand captures when it is built; appUrl goes at the top level, each map entry goes
 * into "parameters", and "command" is fixed at 1.
 */
package com.torsazo.ivideo.stb.dto;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务机顶盒DTO
 * 打开机顶盒上的业务应用，参数为业务地址中的查询参数。
 */
public class ServiceDTO {
	/** 业务地址 */
	private String appUrl;
	/** 业务参数，调用方已放入"appUrl"（不含查询部分的地址） */
	private HashMap<String, String> params;

	/**
	 * The map is stored by reference, so entries changed before getAdditionalData runs are
	 * included.
	 */
	public ServiceDTO(String appUrl, HashMap<String, String> params) {
		this.appUrl = appUrl;
		this.params = params;
	}

	/**
	 * Builds {"appUrl":...,"command":1,"parameters":{every entry of params}}. Returns null if JSON
	 * building fails. The bytes use the platform default charset.
	 */
	public byte[] getAdditionalData() {
		JSONObject commandJsonObject = new JSONObject();
		JSONObject parametersJsonObject = new JSONObject();
		byte[] buff = null;
		try {
			// Null params give an empty "parameters" object.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					parametersJsonObject.put(entry.getKey(), entry.getValue());
				}
			}
			commandJsonObject.put("appUrl", appUrl);
			commandJsonObject.put("command", 1);
			commandJsonObject.put("parameters", parametersJsonObject);
			buff = commandJsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buff;
	}
}
