/*
 * Keeps the host Application in a static field so that static helpers can reach it, and holds two
 * shared goods lists. Constructing it stores the Application, opens the "ivideo" database through
 * SQLiteManager and creates the image directory. checkWifiStatus reads the stored Application, so
 * it needs that construction to happen first.
 */
package com.torsazo.ivideo;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.database.SQLiteManager;

import java.io.File;
import java.util.ArrayList;

public class LibAppApplication {
	private static Application instance;
	private static ArrayList<SBeanGoods> mGoodsList;
	/**
	 * 来源于立即下单和购物车的物品.
	 */
	private static ArrayList<SBeanGoods> mConfirmList;


	public LibAppApplication(Application instance) {
		LibAppApplication.instance = instance;
		initDataBase(instance);
		// mkdir creates only the last directory, so the parent of IMAGE_PATH must already exist.
		File fpath = new File(CoreIvideoConfig.IMAGE_PATH);
		if (!fpath.exists()) {
			fpath.mkdir();
		}
	}

	public static Application getInstance() {
		return instance;
	}

	private void initDataBase(Context context) {
		SQLiteManager.getInstance(context, "ivideo", null, 1);
	}

	/**
	 * Returns true for every Wi-Fi state except DISCONNECTED, so CONNECTING also counts; when
	 * there is no Wi-Fi network info it returns false.
	 */
	public static boolean checkWifiStatus() {
		ConnectivityManager con = (ConnectivityManager) instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo == null) {
			return false;
		}
		NetworkInfo.State mobile = wifiInfo.getState();
		if (mobile == NetworkInfo.State.DISCONNECTED) {
			return false;
		} else {
			return true;
		}
	}

	public static User getUser() {
		// Falls back to User.getInstance() when DataManager holds no User.
		User dUser = DataManager.getInstance().getData(User.class);
		if (dUser == null) {
			dUser = User.getInstance();
		}
		return dUser;
	}

	/**
	 * 设置立即下单或购物车的物品列表.
	 */
	public static void setAddCartList(ArrayList<SBeanGoods> list) {
		// Keeps the caller's list reference, so later changes to that list show through
		// getAddCartList.
		mGoodsList = list;
	}

	public static ArrayList<SBeanGoods> getAddCartList() {
		return mGoodsList;
	}

	/**
	 * 设置立即下单或购物车的物品列表.
	 */
	public static void setConfirmList(ArrayList<SBeanGoods> list) {
		mConfirmList = list;
	}

	public static ArrayList<SBeanGoods> getConfirmList() {
		return mConfirmList;
	}

}
