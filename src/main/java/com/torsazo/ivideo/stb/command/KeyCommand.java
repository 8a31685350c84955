/*
 * Splits the key code into four big-endian bytes and frames them under the key command byte; key
 * 0x01020304 gives payload 1,2,3,4 and a 48-byte frame.
 */
package com.torsazo.ivideo.stb.command;

import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.RemoteConstants;

/**
 * 遥控按键：扩展数据为4字节键值（大端），键值见RemoteConstants.ROC_IRKEY_*。
 */
public class KeyCommand extends AbsCommand {

	public static final byte COMMAND_KEY = RemoteConstants.COMMAND_KEY;

	private int keyCode;

	public KeyCommand(int keyCode) {
		super(keyCode);
		this.keyCode = keyCode;
	}

	@Override
	public byte[] builder() {
		byte[] key = new byte[] { (byte) (keyCode >>> 24), (byte) (keyCode >>> 16),
				(byte) (keyCode >>> 8), (byte) keyCode };
		return builder(COMMAND_KEY, key);
	}
}
