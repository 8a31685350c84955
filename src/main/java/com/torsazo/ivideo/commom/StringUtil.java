/*
 * Provides an empty-string check and MD5 helpers. Both digest methods share md5, so for the same
 * text they return the same 32-char lowercase hex string.
 */
package com.torsazo.ivideo.commom;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/**
	 * null或""时返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 登录、修改密码等接口的密码摘要（vars中protected为"1"）：UTF-8字节的MD5，32位小写十六进制
	 */
	public static String digestPassword(String password) {
		return md5(password);
	}

	/**
	 * 一般文本（如账户密码）的摘要：UTF-8字节的MD5，32位小写十六进制
	 */
	public static String digestNormal(String text) {
		return md5(text);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			// byte2HexStr returns uppercase, so the result is lowercased here. The 16 digest bytes
			// become 32 chars.
			return Hex.byte2HexStr(digest).toLowerCase();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these checked exceptions are
			// rewrapped as unchecked.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
