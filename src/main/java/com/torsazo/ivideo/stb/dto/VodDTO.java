/*
 * Holds a video-on-demand request (asset, provider and offset time) and converts it to or from the
 * box JSON. Both directions add a user-set offset from PreferencesService: "pushOffset" when
 * building and "pullOffset" when parsing, with an empty setting counting as 0. The pull flag adds
 * the reply fields and switches the command to 2. appUrl comes only from the DConfig VOD URL.
 */
package com.torsazo.ivideo.stb.dto;

import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点播机顶盒DTO
 * @Filename: VodDTO.java
 */
public class VodDTO {
	
	public static final int TYPE = 2;				//推送到机顶盒类型
	
	
	/** 时间 */
	private int offset_time = 0;
	/** 节目ID */
	private String assetID = "";
	/** 运营商ID */
	private String providerID = "";
	
	private boolean isPull = false;
	
	/** 点播路径*/
	private String appUrl;
	
	
	/**
	 * appUrl stays null with this constructor.
	 */
	public VodDTO() {
		
	}
	/**
	 * 点播
	 * @param offset_time 时间int
	 * @param assetID 节目ID String
	 * @param providerID 运营商ID String
	 */
	public VodDTO(int offset_time, String assetID, String providerID) {
		super();
		this.offset_time = offset_time;
		this.assetID = assetID;
		this.providerID = providerID;
		DConfig remote = null;
		if((remote = DataManager.getInstance().getData(DConfig.class))!=null){
			appUrl = remote.getVodUrl();
		}
	}


	/**
	 * 功    能:  	返回需要附加发送的数据
	 * @return 		返回一个byte数组
	 */
	public byte[] getAdditionalData() {
		JSONObject commandJsonObject = new JSONObject();
		JSONObject parametersJsonObject = new JSONObject();
		byte[] buff = null;
		try {
			if (isPull) {
				parametersJsonObject.put("result", 1);
				parametersJsonObject.put("message", "ok");
				parametersJsonObject.put("caCardNo", "");
			}
			parametersJsonObject.put("type", TYPE);
			parametersJsonObject.put("assetID", assetID);
			parametersJsonObject.put("providerID", providerID);
			// Example: offset_time 120 with pushOffset "30" sends 150, while the stored field
			// stays 120. A non-numeric setting throws NumberFormatException, which the
			// JSONException catch does not handle.
			int pushOffset = 0;
			if (!StringUtil.isEmpty(PreferencesService.getString("pushOffset")))
				pushOffset = Integer.parseInt(PreferencesService.getString("pushOffset"));
			parametersJsonObject.put("offset_time", offset_time + pushOffset);
			commandJsonObject.put("appUrl", appUrl);
			if (isPull) {
				commandJsonObject.put("command", 2);
			}else
				commandJsonObject.put("command", 1);
			commandJsonObject.put("parameters", parametersJsonObject);
			buff = commandJsonObject.toString().getBytes();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return buff;
	}


	public void setIsPull(boolean isPull) {
		this.isPull = isPull;
	}
	public VodDTO parseReceiverData(JSONObject jsonObject) {
		try {
			offset_time = jsonObject.getInt("offset_time");
			assetID = jsonObject.getString("assetID");
			providerID = jsonObject.getString("providerID");
			int pullOffset = 0;
			if (!StringUtil.isEmpty(PreferencesService.getString("pullOffset")))
				pullOffset = Integer.parseInt(PreferencesService.getString("pullOffset"));
			// The offset changes the stored field. Because offset_time is re-read from the message
			// first, repeated calls do not stack; for example, 100 received with pullOffset "-20"
			// gives 80.
			offset_time += pullOffset;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
	public int getOffset_time() {
		return offset_time;
	}
	public void setOffset_time(int offset_time) {
		this.offset_time = offset_time;
	}
	public String getAssetID() {
		return assetID;
	}
	public void setAssetID(String assetID) {
		this.assetID = assetID;
	}
	public String getProviderID() {
		return providerID;
	}
	public void setProviderID(String providerID) {
		this.providerID = providerID;
	}
}
