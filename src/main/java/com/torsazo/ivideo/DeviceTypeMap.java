/*
 * Maps a numeric device-type string to a Chinese display name: 1, 3 and 6 give phone, 2 and 4 give
 * tablet, 5 and 7 give laptop, 8 gives TV, and other numbers give unknown. Integer.valueOf throws
 * for null or non-numeric input.
 */
package com.torsazo.ivideo;

public class DeviceTypeMap {
	
	public static String getDeviceName(String type) {
		String nameString = "";
		switch (Integer.valueOf(type)) {
		case 1:
			nameString = "手机";
			break;
		case 2:
			nameString = "平板";
			break;
		case 3:
			nameString = "手机";
			break;
		case 4:
			nameString = "平板";
			break;
		case 5:
			nameString = "笔记本";
			break;
		case 6:
			nameString = "手机";
			break;
		case 7:
			nameString = "笔记本";
			break;
		case 8:
			nameString = "电视机";
			break;

		default:
			nameString = "未知设备";
			break;
		}
		return nameString;
	}
}
