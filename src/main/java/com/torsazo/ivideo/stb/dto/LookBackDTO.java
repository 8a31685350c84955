/*
 * Holds tuning values, an absolute time and a start time for a look-back playback request, and
 * converts them to or from the box JSON. Its constructors take ints or strings, and may replace
 * the default "play.html" path with the live URL from DConfig. getAdditionalData() writes all
 * fields with type 3, adds the reply fields when pulled, keeps the result in commandJsonObject and
 * logs it. parseReceiverData() first passes the message through MyJsonObject.getMyJSONObject, then
 * reads every field, including modulation as a string.
 */
package com.torsazo.ivideo.stb.dto;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回看机顶盒DTO
 * @Filename: LookBackDTO.java
 */
@SuppressLint("DefaultLocale")
public class LookBackDTO {
	
	/**
	 * Kept only when no DConfig is cached; otherwise the constructors replace it with the live
	 * URL.
	 */
	private String appUrl = "play.html";	//推送到机顶盒路径
	public static final int TYPE = 3;				//推送到机顶盒类型
	public static final String Tag = "LookBackDTO";
	/**卫星频点*/
	private int tv_freq = 0;
	/**符号率*/
	private int tv_SymbolRate = 0;
	/**卫星调制模式*/
	private int tv_Modulation = 0;
	/**回看节目号*/
	private int tv_ProgramNumber = 0;
	/**视频pid*/
	private int tv_VideoPID = 0;
	/**音频pid*/
	private int tv_AudioPID = 0;
	/**账本地绝对时间*/
	private String absoluteTime = "";
	/**ロ播开始时间,必传参数(格式例如：2013-07-26 13:25:00)*/
	private String startTime = "";
	
	/**
	 * When set before getAdditionalData(), adds the pull reply fields; the command number stays 1
	 * either way.
	 */
	private boolean isPull = false;
	/**存放Json对象*/
	public JSONObject commandJsonObject = null;
	
	/**
	 * Leaves all fields at their defaults, ready for parseReceiverData().
	 */
	public LookBackDTO() {
		
	}
	
	/**
	 * 回看
	 * @param tv_freq  卫星频点
	 * @param tv_SymbolRate  符号率
	 * @param tv_Modulation  卫星调制模式
	 * @param tv_ProgramNumber 回看频点了
	 * @param tv_VideoPID   视频pid
	 * @param tv_AudioPID  音频pid
	 * @param absoluteTime 账本地绝对时间
	 * @param startTime ロ播开始时间,必传参数(格式例如：2013-07-26 13:25:00)
	 */
	public LookBackDTO(int tv_freq, int tv_SymbolRate, int tv_Modulation,
			int tv_ProgramNumber, int tv_VideoPID, int tv_AudioPID,
			String absoluteTime, String startTime) {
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
		this.absoluteTime = absoluteTime;
		this.startTime = startTime;
	}
	
	/**
	 * 回看
	 * @param tv_freq  卫星频点
	 * @param tv_SymbolRate  符号率
	 * @param tv_Modulation  卫星调制模式
	 * @param tv_ProgramNumber 回看频点了
	 * @param tv_VideoPID   视频pid
	 * @param tv_AudioPID  音频pid
	 * @param absoluteTime 账本地绝对时间
	 * @param startTime ロ播开始时间,必传参数(格式例如：2013-07-26 13:25:00)
	 */
	public LookBackDTO(String tv_freq, String tv_SymbolRate,
			String tv_Modulation, String tv_ProgramNumber, String tv_VideoPID,
			String tv_AudioPID, String absoluteTime, String startTime) {
			super();
			this.tv_freq = Integer.parseInt(tv_freq);
			// Example: "QAM128" becomes "qam128", then 128. Other text throws
			// NumberFormatException out of the constructor, before appUrl is set.
			this.tv_Modulation = Integer.parseInt(tv_Modulation.toLowerCase().replaceAll("qam", ""));
			this.tv_ProgramNumber = Integer.parseInt(tv_ProgramNumber);
			this.tv_VideoPID = Integer.parseInt(tv_VideoPID);
			this.tv_AudioPID = Integer.parseInt(tv_AudioPID);
			this.tv_SymbolRate = Integer.parseInt(tv_SymbolRate);
			this.absoluteTime = absoluteTime;
			this.startTime = startTime;
			if(DataManager.getInstance().getData(DConfig.class)!=null){
				appUrl = DataManager.getInstance().getData(DConfig.class).getLiveUrl();
			}
	}
	
	public void setIsPull(boolean isPull){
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
			/**
			 * 拉操作
			 */
			if(isPull){
				// Pull replies get fixed values: result 1, message "ok" and an empty caCardNo.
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
			parametersJsonObject.put("absoluteTime", absoluteTime);
			parametersJsonObject.put("startTime", startTime);
			commandJsonObject.put("appUrl", appUrl);
			// Command stays 1 whether or not isPull is set.
			commandJsonObject.put("command", 1);
			commandJsonObject.put("parameters", parametersJsonObject);
			/*将JsonObject转Byte格式发送*/
			buff = commandJsonObject.toString().getBytes();	
			// Logs the full payload at debug level on every build.
			Log.d("Tag", "lookBackDTO data :"+commandJsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("Tag", "lookBackDTO data error:"+e);
		}
		return buff;
	}

	public LookBackDTO parseReceiverData(JSONObject jsonObject) {
		try {
			// All reads below go through the object returned by MyJsonObject.getMyJSONObject, not
			// through jsonObject itself.
			JSONObject myJSONObject = MyJsonObject.getMyJSONObject(jsonObject);
			tv_freq = myJSONObject.getInt("tv_freq");
			tv_SymbolRate = myJSONObject.getInt("tv_SymbolRate");
			// Modulation arrives as text such as "QAM64" and is reduced to 64, as in the string
			// constructor. A bad value throws NumberFormatException, which the JSONException catch
			// below does not handle.
			tv_Modulation =Integer.parseInt(myJSONObject.getString("tv_Modulation").toLowerCase().replaceAll("qam", "")) ;
			tv_ProgramNumber = myJSONObject.getInt("tv_ProgramNumber");
			tv_VideoPID = myJSONObject.getInt("tv_VideoPID");
			tv_AudioPID = myJSONObject.getInt("tv_AudioPID");
			absoluteTime = myJSONObject.getString("absoluteTime");
			startTime = myJSONObject.getString("startTime");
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
	
	
	public String getAbsoluteTime() {
		return absoluteTime;
	}

	public String getStartTime() {
		return startTime;
	}
}
