/*
 * Parses a channel list response into three views sharing the same beans: an ordered list, a map
 * by channel ID, and an index from each channel type to its channels. channelType stays as raw
 * JSON array text such as "[1,3]". getListBeanByChannelType matches that text against the list,
 * while getMultiListBeanByChannelType reads the index.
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

public class DChannelInfoList extends BaseDataStructure {
	List<BeanChannelInfoList> bean = new ArrayList<BeanChannelInfoList>();
	Map<String, BeanChannelInfoList> mapBean = new HashMap<String, BeanChannelInfoList>();
	Map<String, List<BeanChannelInfoList>> mTypeBean = new HashMap<String, List<BeanChannelInfoList>>();
	public static final String METHOD = "getChannelInfoListCoke";

	@Override
	public void parse(JSONObject jsonObject) throws JSONException {
		// When bean is not null, all three views are emptied together, so none mixes channels from
		// two responses.
		if (bean != null) {
			bean.clear();
			mapBean.clear();
			mTypeBean.clear();
		}

		JSONArray delArray = jsonObject.getJSONArray("channelInfos");

		for (int i = 0; i < delArray.length(); i++) {
			JSONObject item = delArray.getJSONObject(i);
			item = MyJsonObject.getMyJSONObject(item);

			BeanChannelInfoList listChannelInfo = new BeanChannelInfoList();
			listChannelInfo.setChannelID(item.getString("channelID"));
			listChannelInfo.setChannelName(item.getString("channelName"));

			DPrivateUrl urlTemp = new DPrivateUrl(this,
					item.getJSONArray("channelUrl"), 0);
			listChannelInfo.setChannelUrl(urlTemp);

			// timeshiftUrl is read only when present and not JSON null, while the channelUrl and
			// imageUrl arrays are always read.
			if (!item.isNull("timeshiftUrl")) {
				listChannelInfo.setTimeshiftUrl(new DPrivateUrl(this, item
						.getJSONArray("timeshiftUrl"), 0));
			}

			listChannelInfo.setChannelDes(item.getString("channelDes"));
			listChannelInfo.setImageUrl(new DPrivateUrl(this, item
					.getJSONArray("imageUrl"), 1));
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

			if (item.has("charges")) {
				listChannelInfo.setCharges(item.getString("charges"));
			}

			if (item.has("liveRealImg")) {
				listChannelInfo.setRealImg(item.getString("liveRealImg"));
			}

			String adIds = item.optString("adIds");
			if(adIds != null){
				listChannelInfo.setConfigedAds(adIds);
			}

			bean.add(listChannelInfo);
			// A repeated channelID keeps both entries in the list, but the map holds only the
			// later one.
			mapBean.put(listChannelInfo.getChannelID(), listChannelInfo);
			
			buildSubBeanByType(listChannelInfo);
		}
	}

	/**
	 * Decodes channelType as a JSON array and adds the channel under each element's string form,
	 * so "[1,3]" files it under "1" and "3"; the contains check keeps "[2,2]" from adding it
	 * twice. Text that is not an array is printed and skipped, and the channel stays in the list
	 * and map.
	 */
	private void buildSubBeanByType(BeanChannelInfoList listChannelInfo) {
		String type = listChannelInfo.getChannelType();
		
		try {
			JSONArray obj = new JSONArray(type);
			
			for (int i = 0; i < obj.length(); i ++){
				if (mTypeBean.containsKey(String.valueOf(obj.get(i)))){
					List<BeanChannelInfoList> tmp = mTypeBean.get(String.valueOf(obj.get(i)));
					if (!tmp.contains(listChannelInfo)){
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

	public List<BeanChannelInfoList> getBean() {
		return bean;
	}

	public Map<String, BeanChannelInfoList> getMapBean() {
		return mapBean;
	}

	/**
	 * Matches the stored text for the first, middle, last and only positions. For "3", "[3,5]",
	 * "[1,3,5]", "[1,3]" and "[3]" match, while "[13]" and "[1, 3]" do not.
	 */
	public List<BeanChannelInfoList> getListBeanByChannelType(String channelType) {
		String str1 = "[" + channelType + ",";
		String str2 = "," + channelType + ",";
		String str3 = "," + channelType + "]";
		String str4 = "[" + channelType + "]";

		List<BeanChannelInfoList> resultByType = new ArrayList<BeanChannelInfoList>();

		for (int i = 0; i < bean.size(); i++) {
			if (bean.get(i).getChannelType() != null) {
				if (bean.get(i).getChannelType().contains(str1)
						|| bean.get(i).getChannelType().contains(str2)
						|| bean.get(i).getChannelType().contains(str3)
						|| bean.get(i).getChannelType().contains(str4)) {
					resultByType.add(bean.get(i));
				}
			}
		}

		return resultByType;
	}
	
	/**
	 * Takes JSON array text such as "[1,2]", gathers the index lists of the listed types, and
	 * keeps each channel's first occurrence by List.contains. Unknown types add nothing; malformed
	 * text is printed and gives an empty list.
	 */
	public List<BeanChannelInfoList> getMultiListBeanByChannelType(String channelType){
		List<BeanChannelInfoList> resultByTypeTmp = new ArrayList<BeanChannelInfoList>();
		List<BeanChannelInfoList> resultByType = new ArrayList<BeanChannelInfoList>();
		
		try {
			JSONArray obj = new JSONArray(channelType);
			
			for (int i = 0; i < obj.length(); i ++){
				if (mTypeBean.get(String.valueOf(obj.get(i))) != null){
					resultByTypeTmp.addAll(mTypeBean.get(String.valueOf(obj.get(i))));
				}
			}
			
			//去掉重复项
			for (int j = 0; j < resultByTypeTmp.size(); j ++){
				if (!resultByType.contains(resultByTypeTmp.get(j))){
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
	 * Replaces only the list, so getMapBean and getMultiListBeanByChannelType still reflect the
	 * last parse.
	 */
	public void setBean(List<BeanChannelInfoList> bean) {
		this.bean = bean;
	}
}
