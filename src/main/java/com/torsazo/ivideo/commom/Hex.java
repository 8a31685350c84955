/*
 * Converts bytes to uppercase hex, reads big-endian ints, and formats ints as fixed-width hex, all
 * using the shared DIGITS table.
 */
package com.torsazo.ivideo.commom;

/**
 * 字节与十六进制、整数之间的转换
 */
public class Hex {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节数组转大写十六进制字符串，每字节两位，如{0x1A,0x02}为"1A02"
	 */
	public static String byte2HexStr(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (byte v : b) {
			// The & 0x0F masks undo sign extension, so byte 0xF3 (-13) gives "F3" and not a
			// negative index.
			sb.append(DIGITS[(v >> 4) & 0x0F]).append(DIGITS[v & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 4字节大端（网络字节序）转int，与机顶盒UDP报文中的长度、结果字段一致
	 */
	public static int byte2Int(byte[] b) {
		return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
	}

	/**
	 * int转bytes个字节宽的大写十六进制字符串（不足补0），如int2Hex(0xFF336699, 4)为"FF336699"
	 */
	public static String int2Hex(int value, int bytes) {
		char[] out = new char[bytes * 2];
		for (int i = out.length - 1; i >= 0; i--) {
			out[i] = DIGITS[value & 0x0F];
			// The unsigned shift stops negative values from feeding sign bits back in, and any
			// higher digits beyond the width are dropped.
			value >>>= 4;
		}
		return new String(out);
	}
}
