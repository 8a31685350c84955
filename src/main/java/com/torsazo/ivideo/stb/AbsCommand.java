package com.torsazo.ivideo.stb;

/**
 * 所有的遥控指令，都从该类扩展
 *
 * 数据报格式（与AbsReceiver解析的应答相同）：头部共44字节，
 * 第0~37字节为保留字段（填0），第38字节为指令字，第39~42字节为扩展数据长度（大端），
 * 扩展数据从第43字节开始，最后一字节为校验和（之前所有字节之和，按字节截断）。
 */
public abstract class AbsCommand {

	/** 保留字段之后指令字所在的位置 */
	private static final int INDEX_COMMAND = 38;
	/** 扩展长度所在的位置 */
	private static final int INDEX_LENGTH = 39;
	/** 扩展数据开始的位置 */
	private static final int INDEX_EXTRA = 43;
	/** 不含扩展数据的报文长度 */
	private static final int FIXED_LENGTH = 44;

	/**
	 * Value handed in by the subclass, kept as given. InputCommand passes its raw input bytes.
	 */
	protected Object echoValue;

	public AbsCommand() {
	}

	public AbsCommand(Object echoValue) {
		this.echoValue = echoValue;
	}

	/**
	 * 生成要发送的数据报
	 */
	public abstract byte[] builder();

	/**
	 * Wraps payload into a frame. A null payload gives an empty extra part, so a frame is always at
	 * least 44 bytes: with a 2-byte payload it is 46 bytes and bytes 39..42 read 0,0,0,2.
	 */
	protected byte[] builder(byte command, byte[] payload) {
		int extraLen = payload == null ? 0 : payload.length;
		byte[] data = new byte[FIXED_LENGTH + extraLen];
		data[INDEX_COMMAND] = command;
		data[INDEX_LENGTH] = (byte) (extraLen >>> 24);
		data[INDEX_LENGTH + 1] = (byte) (extraLen >>> 16);
		data[INDEX_LENGTH + 2] = (byte) (extraLen >>> 8);
		data[INDEX_LENGTH + 3] = (byte) extraLen;
		if (extraLen > 0) {
			System.arraycopy(payload, 0, data, INDEX_EXTRA, extraLen);
		}
		byte code = 0;
		for (int i = 0; i < data.length - 1; i++) {
			code += data[i];
		}
		data[data.length - 1] = code;
		return data;
	}
}
