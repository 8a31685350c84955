/*
 * Keeps one process-wide list of discovered devices, created on the first getInstance call, plus
 * the device the user selected. Entries are keyed by IP. reset empties the list but leaves the
 * selection as it was.
 */
package com.torsazo.ivideo.stb;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理搜索后的DLNA设备
 */
public class DlnaDeviceManager {

	private DlnaDeviceInfo mSelectedDevice;
	private List<DlnaDeviceInfo> mList = new ArrayList<DlnaDeviceInfo>();
	private static DlnaDeviceManager instance;

	private DlnaDeviceManager() {

	}

	public static DlnaDeviceManager getInstance() {
		if (instance == null) {
			instance = new DlnaDeviceManager();
		}
		return instance;
	}

	public void reset() {
		mList.clear();
	}

	/**
	 * A repeat reply from a known IP only renames that entry, so addDevice never adds a second
	 * entry for the same IP.
	 */
	public void addDevice(String deviceName, String ip) {
		if (mList != null && mList.size() > 0) {
			for (DlnaDeviceInfo deviceInfo : mList) {
				if (deviceInfo.getIp().equals(ip)) {
					deviceInfo.setDeviceName(deviceName);
					return;
				}
			}
		}
		DlnaDeviceInfo mDeviceInfo = new DlnaDeviceInfo(deviceName, ip);
		mList.add(mDeviceInfo);
	}

	public DlnaDeviceInfo getmSelectedDevice() {
		return mSelectedDevice;
	}

	public void setmSelectedDevice(DlnaDeviceInfo mSelectedDevice) {
		this.mSelectedDevice = mSelectedDevice;
	}

	public List<DlnaDeviceInfo> getmList() {
		return mList;
	}

	public void setmList(List<DlnaDeviceInfo> mList) {
		this.mList = mList;
	}

}
