/*
 * Runs process-wide startup and exposes the Application as a static singleton. onCreate stores the
 * instance first, then starts the support libraries and time service and records package info. It
 * applies the saved skin, or the app's own package when none is saved. It resolves the server
 * host, port and service name from preferences, falling back to string resources and saving them.
 * Finally it publishes the screen size to two static places and starts image loading, downloads
 * and push messaging.
 */
package com.torsazo.sanping.phone;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torsazo.hlsdownloader.DownloadTaskManager;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.ui.service.TimeService;

import im.fir.sdk.FIR;

public class AppApplication extends Application {
	/**
	 * Set when the class loads, which happens before onCreate runs.
	 */
	public static long serverTime = DateUtil.getServerTime();

	/**
	 * Null until onCreate runs, so any earlier call to getInstance receives null.
	 */
	private static AppApplication instance = null;

	public static boolean isStart = false;

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static boolean IS_WIFI_NECESSARY = false;

	public PackageInfo packageInfo;

	public static AppApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else because the server lookups below and the download manager read
		// this static field.
		instance = this;
		new LibAppApplication(this);
		FIR.init(this);
		startService(new Intent(this, TimeService.class));// 启动时间服务

		setPackageInfo();

		// 这里设置app的现有皮肤
		SkinManager.getManager().setSkinSuit(getPackageName(),
				AppConfig.SKIN_FENTA, AppConfig.SKIN_SPRITE);

		// 这里只是简单演示了程序启动时，读取存储的皮肤配置信息，并应用皮肤
		String lastPkgName = PreferencesService
				.getString("skinPackage");
		// With no saved choice, the app's own package is used as the skin.
		if (StringUtil.isEmpty(lastPkgName)) {
			lastPkgName = getPackageName();
		}
		SkinManager.getManager().setSkinPackage(this, lastPkgName);

		// 设置服务器地址，端口，服务名
		String host = PreferencesService.getStringById(instance,
				"backdoor.host");
		String port = PreferencesService.getStringById(instance,
				"backdoor.port");
		String vars = PreferencesService.getStringById(instance,
				"backdoor.vars");
		// Only a null result falls back to the resource value, which is then stored. Later
		// launches therefore read the saved value, and a changed resource does not affect installs
		// that already saved one.
		if (host == null) {
			host = instance.getString(R.string.app_server_ip);
			PreferencesService.setValueById(instance, "backdoor.host", host);
		}
		if (port == null) {
			port = instance.getString(R.string.app_server_port);
			PreferencesService.setValueById(instance, "backdoor.port", port);
		}
		if (vars == null) {
			vars = instance.getString(R.string.app_server_service);
			PreferencesService.setValueById(instance, "backdoor.vars", vars);
		}

		DataManager.getInstance().setHost(host, port, vars);

		// 获取屏幕分辨率
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Pixels for the orientation at startup, also copied into the library's AppConfig under
		// its field names as they stand.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		com.torsazo.ivideo.AppConfig.screenWidht = screenWidth;
		com.torsazo.ivideo.AppConfig.screenHeight = screenHeight;

		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this);
		ImageLoader.getInstance().init(configuration);

		// 下载
		DownloadTaskManager.getInstance(AppApplication.instance);

		/** 初始化JPush极光推送 */
		JPushInterface.init(this);
	}

	/**
	 * Returns false on a device without Wi-Fi; otherwise true for any Wi-Fi state other than
	 * DISCONNECTED, including CONNECTING and UNKNOWN.
	 */
	public boolean checkWifiStatus() {
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo == null) {
			return false;
		}
		NetworkInfo.State wifi = wifiInfo.getState();
		if (wifi == NetworkInfo.State.DISCONNECTED) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	public void setPackageInfo() {
		PackageManager packageManager = this.getPackageManager();
		try {
			// Flag 0 requests only basic package data; if the lookup fails, packageInfo stays
			// null.
			packageInfo = packageManager.getPackageInfo(this.getPackageName(),
					0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
