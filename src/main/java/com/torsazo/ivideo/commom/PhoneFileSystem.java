/*
 * Resolves phone storage paths: a fixed DCIM path, and a lookup that tries a name under the
 * filesystem root first and then under external storage.
 */
package com.torsazo.ivideo.commom;

import android.os.Environment;

import java.io.File;

/**
 * 手机存储上的路径
 */
public class PhoneFileSystem {

	/** 手机相册目录(外部存储下的DCIM) */
	public static String PHONE_PHOTOS_PATH = new File(Environment.getExternalStorageDirectory(),
			Environment.DIRECTORY_DCIM).getAbsolutePath();

	/**
	 * 相对路径转绝对路径：先相对根目录"/"(如"mnt/sdcard/")，不存在时再相对外部存储目录(如"DCIM")；
	 * 都不存在时返回null
	 */
	public static String getPath(String relative) {
		// For example, "DCIM" is first tried as "/DCIM", and if that is missing, as external
		// storage plus "DCIM".
		File file = new File("/", relative);
		if (!file.exists()) {
			file = new File(Environment.getExternalStorageDirectory(), relative);
		}
		return file.exists() ? file.getAbsolutePath() : null;
	}
}
