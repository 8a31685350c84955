/*
 * Base for reply parsers: parse validates a framed datagram and returns whatever the subclass's
 * parseExtra builds from its extra bytes. A frame is 43 header bytes, then the extra bytes, then
 * one checksum byte; parse stores the byte at index 38 in command before it delegates. result
 * starts as FAILED, and message and caCardNo start as empty strings until a subclass sets them.
 */
package com.torsazo.ivideo.stb;

import com.torsazo.ivideo.commom.Hex;

import org.json.JSONException;

/**
 * 所有的应答类，都从该类扩展
 */
public abstract class AbsReceiver {
    public static final int NOT_PLAYING = -1;
	public static final int FAILED = 0;
	public static final int SUCCESS = 1;
	protected byte command;

	protected int commandType = 0;
	protected int result = AbsReceiver.FAILED;
	protected String message = "";
	protected String caCardNo = "";

	/**
	 * 解析应答数据报
	 * 
	 * @throws JSONException 
	 */
	public AbsReceiver parse(byte[] rev) throws JSONException {
		AbsReceiver receiver = null;
		// The 4 bytes at index 39 give the extra length. Null is returned for a null array, one
		// under 44 bytes, a length out of range or a checksum mismatch. For example, an extra
		// length of 4 needs at least 48 bytes: the extra sits at 43..46, the checksum at 47, and
		// bytes past 48 are ignored.
		if (rev != null && rev.length >= 44) {
			byte[] bExtraLen = new byte[4];
			System.arraycopy(rev, 39, bExtraLen, 0, 4);
			int iExtraLen = Hex.byte2Int(bExtraLen);

			if (iExtraLen >= 0 && iExtraLen <= rev.length - 44) {
				byte[] validData = new byte[44 + iExtraLen];
				System.arraycopy(rev, 0, validData, 0, validData.length);

				if (validData[validData.length - 1] == getCheckCode(validData)) {
					command = validData[38];
					byte[] extraData = new byte[iExtraLen];
					System.arraycopy(validData, 43, extraData, 0,
							extraData.length);

					receiver = parseExtra(extraData);
				}
			}
		}

		return receiver;
	}

	public int getCommandType() {
		return commandType;
	}

	public void setCommandType(int commandType) {
		this.commandType = commandType;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCaCardNo() {
		return caCardNo;
	}

	public void setCaCardNo(String caCardNo) {
		this.caCardNo = caCardNo;
	}

	/**
	 * 获取校验码
	 */
	protected byte getCheckCode(byte[] data) {
		// Adds every byte except the last and wraps to one byte: 0x7F plus 0x02 gives 0x81, which
		// is -127.
		byte[] code = new byte[1];
		for (int i = 0; i < data.length - 1; i++) {
			code[0] += data[i];
		}

		return code[0];
	}

	/**
	 * 解析数据报的extra内容
	 */
	public abstract AbsReceiver parseExtra(byte[] extraData);
}
