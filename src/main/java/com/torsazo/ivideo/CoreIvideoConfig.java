/*
 * Builds the folder paths under external storage, and the static block tries to create all three
 * folders the first time the class is used.
 */
package com.torsazo.ivideo;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储上的应用目录
 */
public class CoreIvideoConfig {

	private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "iVideo";

	/**图片缓存*/
	public static String IMAGE_PATH = ROOT + File.separator + "image";
	/**升级安装包*/
	public static String PATH_APP = ROOT + File.separator + "app";
	/**点播下载*/
	public static String PATH_DOWNLOAD = ROOT + File.separator + "download";

	static {
		new File(PATH_APP).mkdirs();
		new File(PATH_DOWNLOAD).mkdirs();
		new File(IMAGE_PATH).mkdirs();
	}
}
