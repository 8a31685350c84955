/*
 * Finds the device position and resolves it to province, city and district, publishing results in
 * static fields that callers poll through mGetLocFinished. A cached fix from any enabled provider
 * is used first; otherwise one update is requested from the first enabled provider on the main
 * looper, with a timeout that gives up. Address lookup runs on a new thread and sets the finished
 * flag when done, whether or not an address was found.
 */
package com.torsazo.ivideo.lbs;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.ivideo.commom.PreferencesService;

import java.util.List;
import java.util.Locale;

/**
 * 终端所在地：取系统定位，再用Geocoder反查省、市、区。
 * getTerminalAddress异步进行，结束(无论是否取到)后mGetLocFinished为true；未取到位置时省、市、区为空串（调用方把它们直接做URL编码）。
 * 取到的城市同时保存在设置"GPS_LOCATION_CITY"中。
 */
public class LocationUtils {

	/**
	 * volatile because it is written on the main looper and on the geocoding thread and read by
	 * pollers on other threads.
	 */
	public static volatile boolean mGetLocFinished = false;
	/** 等待新定位的最长时间，与启动页等待定位的时间(10次×500毫秒)相同 */
	private static final long LOC_TIMEOUT = 5000;
	public static String pProvince = "";
	public static String pCity = "";
	public static String pDistrict = "";
	/**
	 * Set from the fix before geocoding; null until a position has been found.
	 */
	public static String pLatitude;
	public static String pLongitude;

	public static void getTerminalAddress(Context context) {
		// The application context is used so the listener and thread hold no activity.
		final Context appContext = context.getApplicationContext();
		// Reset so a repeated call makes pollers wait again; the place fields from an earlier call
		// are not cleared.
		mGetLocFinished = false;
		final LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
		try {
			// Enabled providers only; without location permission these calls throw
			// SecurityException, handled at the end.
			List<String> providers = lm.getProviders(true);
			// 先用最近一次的定位结果
			for (String provider : providers) {
				Location last = lm.getLastKnownLocation(provider);
				if (last != null) {
					onLocation(appContext, last);
					return;
				}
			}
			if (providers.isEmpty()) {
				mGetLocFinished = true;
				return;
			}
			// 没有历史结果时等待一次新的定位，最多等LOC_TIMEOUT毫秒
			final Handler handler = new Handler(Looper.getMainLooper());
			final LocationListener listener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// Cancels the pending timeout and further updates so only one fix is handled.
					handler.removeCallbacksAndMessages(null);
					lm.removeUpdates(this);
					onLocation(appContext, location);
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			// Only the first provider is asked; zero interval and zero distance take the first
			// update as soon as it comes.
			lm.requestLocationUpdates(providers.get(0), 0, 0, listener, Looper.getMainLooper());
			// 一直取不到位置(如在室内)时停止定位，按未取到结束
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lm.removeUpdates(listener);
					mGetLocFinished = true;
				}
			}, LOC_TIMEOUT);
		} catch (SecurityException e) {
			// 没有定位权限
			mGetLocFinished = true;
		}
	}

	private static void onLocation(final Context context, final Location location) {
		// Coordinates are set on the calling thread before geocoding starts.
		pLatitude = String.valueOf(location.getLatitude());
		pLongitude = String.valueOf(location.getLongitude());
		// 反查地址需要联网，放在工作线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(context, Locale.getDefault())
							.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						Address address = list.get(0);
						pProvince = address.getAdminArea() != null ? address.getAdminArea() : "";
						pCity = address.getLocality() != null ? address.getLocality() : "";
						pDistrict = address.getSubLocality() != null ? address.getSubLocality() : "";
						if (address.getLocality() != null) {
							// Written only when a locality was found, so an empty city never
							// overwrites the saved value.
							PreferencesService.putString("GPS_LOCATION_CITY", pCity);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set after the try so a geocoding failure still ends the wait.
				mGetLocFinished = true;
			}
		}).start();
	}
}
