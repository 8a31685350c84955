/*
 * Reads the set-top box's pairing reply as an integer result and clears the stored box address
 * when that result is 0.
 */
package com.torsazo.ivideo.stb.receiver;

import com.torsazo.ivideo.commom.Hex;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.stb.AbsReceiver;

/**
 * 配对机顶盒
 */
public class MatchReceiver extends AbsReceiver {
	
	/**
	 * 消息的type enum
	 */
	public static final byte RECEIVER_MATCH = (byte) 0x81;
	
	/**
	 * 构造函数
	 */
	public MatchReceiver() {
		super();
	}

	@Override
	public AbsReceiver parseExtra(byte[] extra) {
		// A payload shorter than four bytes leaves this buffer zero-filled, and a null payload
		// keeps the inherited result unchanged.
		byte[] result = new byte[4];
		if (extra != null) {
			if (extra.length >= 4) {
				System.arraycopy(extra, 0, result, 0, 4);
			}
			try {
				this.result = Hex.byte2Int(result);
			} catch (Exception e) {
				this.result = 0;
			}
		}
		
		if (this.result == 0) {
			PreferencesService.putString("stb_ip", "");
		}
		return this;
	}

}
