/*
 * Builds the JSON push for a local video with the same shape as the image push. The constructor
 * stores the display mode, position and source path and, when a DConfig is cached, takes its photo
 * URL as appUrl. getAdditionalData() emits command 1 with those fields nested under "parameters".
 */
package com.torsazo.ivideo.stb.dto;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalVideoDTO {
	/**
	 * Value of parameters.type, and the only payload field that differs from the image push
	 * output.
	 */
	private final static int TYPE = 6;
	/** appURL = 照片推送：main://html/changePage.html*/
	private String appUrl = "main://html/changePage.html";	
	/**
	 * displayMode 	
		打开方式                
				1全屏，3窗口;
	 */
	private String displayMode;
	/**
	 * positionX
	照片显示 的X轴位置 
		center中间;
	 */
	private String positionX;
	/**
	 * positionY
	照片显示 的Y轴位置
		top 顶部;
	 */
	private String positionY;	
	/** 照片路径*/
	private String src;

	
	public LocalVideoDTO(String displayMode, String positionX, String positionY,
			String src) {
		super();
		this.displayMode = displayMode;
		this.positionX = positionX;
		this.positionY = positionY;
		this.src = src;
		DConfig remote = null;
		if((remote = DataManager.getInstance().getData(DConfig.class))!=null){
			// The photo URL is used here, as in the image push.
			appUrl = remote.getPhotoUrl();
		}
	}

	public byte[] getAdditionalData() {
		JSONObject commandJsonObject = new JSONObject();
		JSONObject parametersJsonObject = new JSONObject();
		byte[] buff = null;
		try {	
			parametersJsonObject.put("type", TYPE);
			parametersJsonObject.put("src", src);
			parametersJsonObject.put("displayMode", displayMode);
			parametersJsonObject.put("positionX", positionX);
			parametersJsonObject.put("positionY", positionY);
			
			commandJsonObject.put("appUrl", appUrl);
			commandJsonObject.put("command", 1);
			commandJsonObject.put("parameters", parametersJsonObject);
			// Uses the platform default charset; returns null if building the JSON fails.
			buff = commandJsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buff;
	}
	
}
