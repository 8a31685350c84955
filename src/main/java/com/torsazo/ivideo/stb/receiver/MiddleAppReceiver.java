package com.torsazo.ivideo.stb.receiver;

import com.torsazo.ivideo.stb.AbsReceiver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送到机顶盒中间件应用的应答
 * 扩展数据为json：{"command":1,"parameters":{"result":1,"message":"..."}}，result为1表示成功。
 */
public class MiddleAppReceiver extends AbsReceiver {

	/**
	 * 消息的command enum
	 */
	public static final byte RECEIVER_MIDDLE_APP = (byte) 0x86;

	/**
	 * 构造函数，StbUtil通过反射创建
	 */
	public MiddleAppReceiver() {
		super();
	}

	/**
	 * A payload that is not such JSON leaves result at FAILED; this is still returned.
	 */
	@Override
	public AbsReceiver parseExtra(byte[] extraData) {
		try {
			JSONObject jsonObject = new JSONObject(new String(extraData));
			commandType = jsonObject.getInt("command");
			JSONObject parameters = jsonObject.getJSONObject("parameters");
			result = parameters.getInt("result");
			message = parameters.optString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}
}
