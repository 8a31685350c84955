/*
 * Caches the acl bit mask per content key in a static map and tests it per play type: 0x1 live,
 * 0x2 shift, 0x4 lookBack, and 0x8 for both vod and vod download. Each test passes outright when
 * the DConfig check switch is the string "false". The map is static state shared by all callers.
 */
package com.torsazo.ivideo.drm;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import java.util.HashMap;

public class DrmUtil {
	private static final int MAX_CACHE_SIZE = 50;
	private static HashMap<String,Integer> rightMap = new HashMap<String,Integer>();
	public static final String VOD = "vod";			//点播
	public static final String LIVE = "live";		//直播
	public static final String SHIFT = "shift";		//时移
	public static final String LOOKBACK = "lookBack";		//回看
	
	//记录鉴权结果
	public static void putRight(String stampId,int right){
		// Once more than 50 entries are held, the whole cache is dropped before the new entry goes
		// in, so the 52nd put leaves just one entry.
		if(rightMap.size()>MAX_CACHE_SIZE){
			rightMap.clear();
		}
		rightMap.put(stampId, Integer.valueOf(right));
	}
	/**
	 * 如果已经校验过返回true
	 * @param stampId
	 * @return
	 */
	public static boolean haveChecked(String stampId){
		return rightMap.containsKey(stampId);
	}
	
	public static int getRight(String stampId){
		// A key that was never stored reads as 0, the same as having no right.
		return rightMap.containsKey(stampId)?rightMap.get(stampId).intValue():0;
	}
	
	public static void clearRight(String stampId){
		// Stores 0 rather than removing the key, so haveChecked stays true for it.
		putRight(stampId, 0);
	}
	
	public static boolean hasLive(int right){
		if(DataManager.getInstance().getData(DConfig.class)!=null)
		{
			// When the check switch is "false", the right is granted regardless of the mask; a
			// missing DConfig falls through to the bit test.
			if("false".equals(DataManager.getInstance().getData(DConfig.class).getCheckSwitch()))
			{
				return true;
			}
		}
		// Live is bit 0x1, so right 5 (0x4|0x1) passes here and in hasBackLook.
		return (right&0x1)>0;
	}
	
	public static boolean hasShit(int right){
		if(DataManager.getInstance().getData(DConfig.class)!=null)
		{
			if("false".equals(DataManager.getInstance().getData(DConfig.class).getCheckSwitch()))
			{
				return true;
			}
		}
		return (right&0x2)>0;
	}

	public static boolean hasBackLook(int right){
		if(DataManager.getInstance().getData(DConfig.class)!=null)
		{
			if("false".equals(DataManager.getInstance().getData(DConfig.class).getCheckSwitch()))
			{
				return true;
			}
		}
		return (right&0x4)>0;
	}
	public static boolean hasVod(int right){
		if(DataManager.getInstance().getData(DConfig.class)!=null)
		{
			if("false".equals(DataManager.getInstance().getData(DConfig.class).getCheckSwitch()))
			{
				return true;
			}
		}
		return (right&0x8)>0;
	}

	public static boolean hasVodDownload(int right){
		if(DataManager.getInstance().getData(DConfig.class)!=null)
		{
			if("false".equals(DataManager.getInstance().getData(DConfig.class).getCheckSwitch()))
			{
				return true;
			}
		}
		// Tests the 0x8 bit, as hasVod does.
		return (right&0x8)>0;
	}
}
