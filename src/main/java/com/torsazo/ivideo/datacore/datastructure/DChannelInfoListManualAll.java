/*
 * Builds channel records from a reply and keeps them as a list in reply order, a map by channel ID
 * and an index from type code to channels. parse must come first and empties then refills the
 * collections in place, so earlier getter results change with it. Callers pick channels by type
 * either through text search over raw type strings or through index lookups.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频道列表
 * 不评分，不过滤隐藏
 *
 */
public class DChannelInfoListManualAll extends BaseDataStructure {
	public static final String METHOD = "getChannelInfoListCoke";
	public DChannelInfoListManualAll() {
		super();
	}
	List<BeanChannelInfoList> bean = new ArrayList<BeanChannelInfoList>();
	/**
	 * A repeated channelID keeps only the last item in this map; the list still holds both.
	 */
	Map<String, BeanChannelInfoList> mapBean = new HashMap<String, BeanChannelInfoList>();
	Map<String, List<BeanChannelInfoList>> mTypeBean = new HashMap<String, List<BeanChannelInfoList>>();
		
	@Override
	public void parse(JSONObject json) throws JSONException {
		if(bean != null){
			bean.clear();
			mapBean.clear();
			mTypeBean.clear();
		}
		// Without a channelInfos array this throws before any item is added, leaving the
		// collections empty.
		JSONArray delArray = json.getJSONArray("channelInfos");
		
		for (int i = 0; i < delArray.length(); i++) {
			final JSONObject item = MyJsonObject.getMyJSONObject(delArray.getJSONObject(i));
			
			
			BeanChannelInfoList listChannelInfo = new BeanChannelInfoList();
			// Each getString here throws JSONException when its key is missing, stopping the parse
			// with earlier items kept.
			listChannelInfo.setChannelID(item.getString("channelID"));
			listChannelInfo.setChannelName(item.getString("channelName"));
			listChannelInfo.setChannelUrl(new DPrivateUrl(this, item.getJSONArray("channelUrl"), 0));
			// Missing and JSON-null values both skip the time-shift URL.
			if(!item.isNull("timeshiftUrl")){
				listChannelInfo.setTimeshiftUrl(new DPrivateUrl(this, item.getJSONArray("timeshiftUrl"), 0));
			}
			listChannelInfo.setChannelDes(item.getString("channelDes"));
			listChannelInfo.setImageUrl(new DPrivateUrl(this, item.getJSONArray("imageUrl"), 1));
			listChannelInfo.setOtherInfo(item.getString("otherInfo"));
			
			listChannelInfo.setOnetID(item.getString("onetID"));
			listChannelInfo.setFreq(item.getString("freq"));
			listChannelInfo.setNetworkID(item.getString("networkID"));
			listChannelInfo.setTsID(item.getString("tsID"));
			listChannelInfo.setServiceID(item.getString("serviceID"));
			listChannelInfo.setModulation(item.getString("modulation"));
			listChannelInfo.setSymbolRate(item.getString("symbolRate"));
			listChannelInfo.setProgramNumber(item.getString("programNumber"));
			listChannelInfo.setVideoPID(item.getString("videoPID"));
			listChannelInfo.setAudioPID(item.getString("audioPID"));
			
			listChannelInfo.setRank(item.getString("rank"));
			listChannelInfo.setChannelType(item.getString("channelType"));
			listChannelInfo.setHdFlag(item.getString("hdFlag"));
			if(item.has("charges")){
				listChannelInfo.setCharges(item.getString("charges"));
			}
			if(item.has("liveRealImg")){
				listChannelInfo.setRealImg(item.getString("liveRealImg"));
			}
			//配置的广告
			String adIds = item.optString("adIds");
			// optString returns an empty string rather than null for a missing key, and that empty
			// string is still stored.
			if(adIds != null){
				listChannelInfo.setConfigedAds(adIds);
			}
			
			
			bean.add(listChannelInfo);
			
			mapBean.put(listChannelInfo.getChannelID(), listChannelInfo);
			
			// Runs last, so a failed type parse still leaves the channel in the list and map.
			buildSubBeanByType(listChannelInfo);
		}
	}

	
	/**
	 * Each element of the channelType array becomes a key via String.valueOf; "[2,5]" adds the
	 * channel under "2" and "5". A JSONException is printed and swallowed.
	 */
	private void buildSubBeanByType(final BeanChannelInfoList listChannelInfo){
		String type = listChannelInfo.getChannelType();

		try {
			JSONArray obj = new JSONArray(type);
			
			for (int i = 0; i < obj.length(); i++) {
				if(mTypeBean.containsKey(String.valueOf(obj.get(i)))){
					List<BeanChannelInfoList> tmp = mTypeBean.get(String.valueOf(obj.get(i)));
					// Keeps one entry per channel even if a code repeats inside its array.
					if(!tmp.contains(listChannelInfo)){
						tmp.add(listChannelInfo);
					}
				}else{
					List<BeanChannelInfoList> tmp = new ArrayList<BeanChannelInfoList>();
					tmp.add(listChannelInfo);
					mTypeBean.put(String.valueOf(obj.get(i)), tmp);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public List<BeanChannelInfoList> getBean(){
		return bean;
	}
	
	public Map<String, BeanChannelInfoList> getMapBean(){
		return mapBean;
	}
	/**
	 * @param channelType 过滤某列中的类型相符的频道
	 */
	public List<BeanChannelInfoList> getListBeanByChannelType(String channelType){
		// A code must be bounded by a bracket or comma on both sides, so "4" matches "[4]" and
		// "[1,4,6]" but not "[14]".
		String str1 = "["+channelType+",";
		String str2 = ","+channelType+",";
		String str3 = ","+channelType+"]";
		String str4 = "["+channelType+"]";

		List<BeanChannelInfoList> resultByType = new ArrayList<BeanChannelInfoList>();;
		for(int i=0; i<bean.size(); i++){
			if(bean.get(i).getChannelType()!=null && (bean.get(i).getChannelType().contains(str1) || bean.get(i).getChannelType().contains(str2) 
					|| bean.get(i).getChannelType().contains(str3) || bean.get(i).getChannelType().contains(str4))){
				resultByType.add(bean.get(i));
			}
		}	
		
		return resultByType;
	}
	
	/**
	 * For "[2,5]" the lists under "2" and "5" are joined in that order, then duplicates are
	 * removed keeping the first position. Codes missing from the index are skipped, and malformed
	 * text returns an empty list.
	 */
	public List<BeanChannelInfoList> getMultiListBeanByChannelType(String channelType){
		List<BeanChannelInfoList> resultByTypeTmp = new ArrayList<BeanChannelInfoList>();;
		List<BeanChannelInfoList> resultByType = new ArrayList<BeanChannelInfoList>();;

		try {
			JSONArray obj = new JSONArray(channelType);
			
			for (int i = 0; i < obj.length(); i++) {
				if(mTypeBean.get(String.valueOf(obj.get(i))) != null){
					resultByTypeTmp.addAll(mTypeBean.get(String.valueOf(obj.get(i))));
				}
			}
			for (int j = 0; j < resultByTypeTmp.size(); j++) {
				if(!resultByType.contains(resultByTypeTmp.get(j))){
					resultByType.add(resultByTypeTmp.get(j));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		resultByTypeTmp.clear();
		return resultByType;
	}

	/**
	 * Only the list is replaced; mapBean and mTypeBean are untouched, and a later parse clears the
	 * given list.
	 */
	public void setBean(List<BeanChannelInfoList> bean) {
		this.bean = bean;
	}

	
}
