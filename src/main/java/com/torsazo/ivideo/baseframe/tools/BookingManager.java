package com.torsazo.ivideo.baseframe.tools;

import java.util.HashMap;

/**
 * A missing key counts as not booked.
 */
public class BookingManager {
	// 用来保存预约状态列表 key 是节目单id value是boolean TRUE是已预约 FALSE是未预约
	public static HashMap<String, Boolean>	bookingMap	= new HashMap<String, Boolean>();
}
