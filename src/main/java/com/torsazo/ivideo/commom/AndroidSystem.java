/*
 * Collects device identity and network details and wraps a few system actions: installing an APK,
 * copying an asset, vibrating and measuring text. All methods are static. getDeviceID also writes
 * to preferences, keeping its fallback id so later calls return the same value.
 */
package com.torsazo.ivideo.commom;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.TextView;

import com.torsazo.ivideo.LibAppApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 终端信息及系统操作，不带Context的方法使用LibAppApplication中的Application
 */
public class AndroidSystem {

	/** 系统没有ANDROID_ID时自动生成并保存的终端标识 */
	private static final String KEY_DEVICE_ID = "device.id";

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * 终端唯一标识：系统的ANDROID_ID；没有时使用首次生成并保存在设置中的UUID
	 */
	public static String getDeviceID() {
		String id = Settings.Secure.getString(LibAppApplication.getInstance().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// ANDROID_ID wins whenever it is non-empty; the stored UUID is used only when it is null
		// or empty.
		if (StringUtil.isEmpty(id)) {
			id = PreferencesService.getString(KEY_DEVICE_ID);
			if (StringUtil.isEmpty(id)) {
				// A random UUID without hyphens is 32 hexadecimal characters; it is saved at once
				// so the next call reads it back.
				id = UUID.randomUUID().toString().replace("-", "");
				PreferencesService.putString(KEY_DEVICE_ID, id);
			}
		}
		return id;
	}

	/**
	 * 本机第一个非回环IPv4地址，没有时返回""
	 */
	public static String getIp() {
		try {
			// Interfaces and addresses are taken in the order the system lists them, so with
			// several networks the first IPv4 address found wins, not a chosen one.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// A failure while listing interfaces is printed and falls through to "".
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 第一个有硬件地址的网卡的MAC，形如00:11:22:AA:BB:CC；没有时返回""
	 */
	public static String getMacAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] mac = ni.getHardwareAddress();
				// Only 6-byte hardware addresses on non-loopback interfaces count; a null address
				// is skipped.
				if (mac != null && mac.length == 6 && !ni.isLoopback()) {
					StringBuilder sb = new StringBuilder();
					for (byte b : mac) {
						if (sb.length() > 0) {
							sb.append(':');
						}
						sb.append(Hex.int2Hex(b, 1));
					}
					return sb.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 终端型号
	 */
	public static String getMode() {
		return Build.MODEL;
	}

	@SuppressWarnings("deprecation")
	public static String getSerialNumber(Context context) {
		return Build.SERIAL;
	}

	/**
	 * 应用的versionCode，取不到时为"0"
	 */
	@SuppressWarnings("deprecation")
	public static String getVersionCode(Context context) {
		try {
			return String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}

	/**
	 * 文字按默认TextView字体绘制时的宽度(像素)
	 */
	public static int getTextWidth(String text) {
		// A new TextView is built on each call just to borrow its default paint.
		return (int) new TextView(LibAppApplication.getInstance()).getPaint().measureText(text);
	}

	/**
	 * 调起系统安装程序安装apk
	 */
	public static void installPkg(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// NEW_TASK lets a non-activity context, such as the application, start the installer.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 把assets中的文件复制到targetPath，成功返回true
	 */
	public static boolean retrieveApkFromAssets(Context context, String assetName, String targetPath) {
		// Both streams close when the block exits, also after an exception, which returns false;
		// an existing target file is overwritten.
		try (InputStream in = context.getAssets().open(assetName);
				OutputStream out = new FileOutputStream(targetPath)) {
			byte[] buf = new byte[8192];
			int len;
			// The asset is copied in 8 KB chunks until read reports no more data.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 短振动一次，作为手势操作的反馈
	 */
	@SuppressWarnings("deprecation")
	public static void viberate() {
		Vibrator vibrator = (Vibrator) LibAppApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
		// The single-argument vibrate runs for 50 ms.
		vibrator.vibrate(50);
	}
}
