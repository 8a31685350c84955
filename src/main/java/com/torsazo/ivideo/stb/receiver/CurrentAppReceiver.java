/*
 * Turns the set-top box's JSON report of what it is currently playing into fields on this
 * receiver. parseExtra reads the command and then the parameters object. When result is 1, it
 * picks a DTO class from the programme type, calls that class's parseReceiverData through
 * reflection, and keeps the returned object as detail. Callers read the outcome through getType
 * and getDetail after parseExtra returns.
 */
package com.torsazo.ivideo.stb.receiver;

import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.stb.AbsReceiver;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.ivideo.stb.dto.LiveShiftDTO;
import com.torsazo.ivideo.stb.dto.LookBackDTO;
import com.torsazo.ivideo.stb.dto.VodDTO;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前机顶盒播放情况
 * 
 * 获得当前Android应用的播放信息，包括当前正在播放的节目内容和详细信息。
 * 
 */
public class CurrentAppReceiver extends AbsReceiver {
	
	/**
	 * 消息的command enum
	 */
	public static final byte RECEIVER_CURRENT_APP = (byte)0x87;
	
	/** 反射时的方法名 */
	public static final String METHOD_PARSE_RECEIVER_DATA = "parseReceiverData";
	
	/**
	 * 直播
	 */
	public static final int COMMAND_LIVE = 1;
	/**
	 * 点播
	 */
	public static final int COMMAND_VOD = 2;
	
	/**
	 * 节目类型
	 * 1：直播
	 * 2：点播
	 * 3：回看
	 * 5：时移
	 */
	private int type;
    
    /**
     * 根据节目的type所封装的节目详细信息
     */
    private Object detail;
    
    /**
     * 构造函数
     */
    public CurrentAppReceiver(){
    	super();
    }
	
	
	
	/**
	 * Each caught exception is printed and the receiver is still returned, keeping whatever fields
	 * were set before the failure. This covers a missing key and a throw inside parseReceiverData,
	 * which arrives wrapped as InvocationTargetException.
	 */
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public AbsReceiver parseExtra(byte[] data) {
		
		try {
			
			// The bytes are decoded with the platform default charset before parsing.
			JSONObject jsonObject = new JSONObject(new String(data));
			Log.d("AABB", " params=" + jsonObject.toString());
			
			commandType = jsonObject.getInt("command");
			
			// From here jsonObject is the parameters object, so result, type, the DTO fields and
			// message are all read from it, not from the top level.
			jsonObject = MyJsonObject.getMyJSONObject(jsonObject.getJSONObject("parameters"));
			
			result = jsonObject.getInt("result");
			
			if (result == 1) {
				type = jsonObject.getInt("type");
				Class clazz = null;
				// Example: type 2 selects VodDTO, while type 4 or any other unlisted value leaves
				// clazz null, so detail keeps its previous value.
				switch (type) {
		
					case 1:
						clazz = LiveDTO.class;
						break;
						
					case 2:
						clazz = VodDTO.class;
						break;
						
					case 3:
						clazz = LookBackDTO.class;
						break;
		                    
					case 5:
						clazz = LiveShiftDTO.class;
					default:
						
						break;
				}
				
				// 未知的节目类型不解析详细信息
				if (clazz != null) {
					// getDeclaredMethod only finds a parseReceiverData(JSONObject) declared on the
					// chosen class itself, and newInstance needs an accessible no-argument
					// constructor. Otherwise NoSuchMethodException, IllegalAccessException or
					// InstantiationException ends parsing.
					Method method = clazz.getDeclaredMethod( METHOD_PARSE_RECEIVER_DATA, JSONObject.class);
					detail = method.invoke(clazz.newInstance(), jsonObject);
				}
			}
			
			// These two keys are read whatever the result was, except when AppConfig.VERSION
			// equals VERSION_CIK; if either key is absent, the JSONException skips the rest.
			if (AppConfig.VERSION != AppConfig.VERSION_CIK) {
				message = jsonObject.getString("message");
				caCardNo = jsonObject.getString("caCardNo");
			}
			
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * 获得Detail
	 * 
	 * @return
	 */
	public Object getDetail() {
		return detail;
	}
	
	/**
	 * 获得Type
	 */
	public int getType() {
		return type;
	}

}
