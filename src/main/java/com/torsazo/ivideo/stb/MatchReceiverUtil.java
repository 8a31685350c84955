/*
 * Parses a reply to the match broadcast and records the sender in DlnaDeviceManager. It checks
 * framing and checksum the same way AbsReceiver.parse does. It then reads a 4-byte result from the
 * start of the extra data and, when that result is nonzero, names the device from the JSON that
 * follows or, if there is none, from the sender IP.
 */
package com.torsazo.ivideo.stb;

import android.util.Log;

import com.torsazo.ivideo.commom.Hex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 匹配探测设备返回信息解析。
 * 数据报头部44字节，第38字节为指令字，第39~42字节为扩展长度，
 * 扩展数据从第43字节开始，最后一字节为校验和。
 * 扩展数据的前4字节为结果，其后为json字符串。
 */
public class MatchReceiverUtil {

	public static void parseMatchReceiver( byte[] rev,String ip) {
		if (rev != null && rev.length >= 44) {
			byte[] bExtraLen = new byte[4];
			System.arraycopy(rev, 39, bExtraLen, 0, 4);
			int iExtraLen = Hex.byte2Int(bExtraLen);

			if (iExtraLen >= 0 && iExtraLen <= rev.length - 44) {
				byte[] validData = new byte[44 + iExtraLen];
				System.arraycopy(rev, 0, validData, 0, validData.length);

				if (validData[validData.length - 1] == getCheckCode(validData)) {
					byte[] extraData = new byte[iExtraLen];
					System.arraycopy(validData, 43, extraData, 0,
							extraData.length);
					
					// Left as zeros when the extra data is shorter than 4 bytes.
					byte[] resultArray = new byte[4];
					// 解析extradata
					if (extraData != null) {
						if (extraData.length >= 4) {
							System.arraycopy(extraData, 0, resultArray, 0, 4);
						}

						int result = 0;
						// Any exception from the conversion leaves result at 0, which skips the
						// device.
						try {
						    result = Hex.byte2Int(resultArray);
						} catch (Exception e) {
						}
						
						if (result!=0) {
						    //为0的时候什么也不做
                            if (extraData.length == 4) {
                                //没有json数据时以ip作为设备名
                                Log.e("devtag", "extraData.ip:"+ip);
                                // With exactly 4 bytes of extra data, the IP serves as both name
                                // and key.
                                DlnaDeviceManager.getInstance().addDevice(ip, ip);
                            } else {
                                //结果之后为json数据
                                byte[] jsonByte = new byte[extraData.length];
                                // The JSON text is the bytes from index 4 on, decoded by new
                                // String with the platform default charset.
                                System.arraycopy(extraData, 4, jsonByte, 0,
                                        extraData.length - 4);
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(
                                            jsonByte));
                                    Log.e("devtag","jsonObject:"+ jsonObject.toString());
                                    // optString gives an empty string when deviceName is absent,
                                    // so the device is still added with an empty name; a malformed
                                    // payload is only logged.
                                    String deviceName = jsonObject.optString("deviceName");
                                    DlnaDeviceManager.getInstance().addDevice(deviceName, ip);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
					}

				}
			}
		}
	}

	/**
	 * 获取校验码
	 */
	protected static byte getCheckCode(byte[] data) {
		byte[] code = new byte[1];
		for (int i = 0; i < data.length - 1; i++) {
			code[0] += data[i];
		}

		return code[0];
	}

}
