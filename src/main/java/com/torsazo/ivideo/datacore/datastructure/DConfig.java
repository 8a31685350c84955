/*
 * Parses the getConfig response into configuration values, choosing what to read by the request's
 * "what" variable: "0" loads the full set and "31" refreshes only the Android config entry. Most
 * URLs and limits live in static fields, so every DConfig instance reads the values from the
 * latest parse, while a few fields stay per instance. Several values are also pushed into
 * AppConfig, and one into PreferencesService, while parsing, so those globals reflect the server
 * only after parse has run. The numeric getters convert the stored strings on each call.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DConfig extends BaseDataStructure {

	public static final String METHOD = "getConfig";	 //请求参数

    public static final String ANDROID_COLUMNS_ID = "31"; //部分配置内容栏目ID
	
	/**
	 * Matches the "what" value that triggers the full parse; ANDROID_COLUMNS_ID matches the branch
	 * that reads only key "31".
	 */
	public static final String CONFIG = "0"; //请求的参数
	/**
	 * Static, like the fields below it: one value shared by all instances and overwritten by
	 * whichever instance parses last.
	 */
	private static String vodUrl;
	private static String payUrl;
	private static String checkSwitch;
	private static String liveUrl;
	private static String photoUrl;
	private static String androidConfig;
	
	private static String drmUrl = "";

    /**
     * Defaults kept as strings and converted by the int getters; each is replaced only when its
     * key is present and not null.
     */
    private static String maxDay = "7";
    private static String maxHour = "14400";
    private static String adDuration = "5";
    private static String adUpdateInterval = "900";
	//snsServer提供接口
	private static String snsServerPath = "";
	
	private static String xmppIp = "";
	private static String xmppName = "";
	
	private static String isShowVodConstruction = "0";
	
	/**
	 * From here on the fields are per instance, so a fresh DConfig sees these defaults even after
	 * another instance has parsed.
	 */
	private String ubaReceiveUrl;
	
	private String isPlayingAds = "0";
	private String noticeUrl = "";
	
	//套餐到期前提示天数
	private int expireThreshold = 7;
	private boolean displayComment = false; //点播评论
	
    private String pushServerServer = "";
	
	@Override
	public void parse(JSONObject json) throws JSONException {
        JSONObject jo = MyJsonObject.getMyJSONObject(json);
		// A missing "what" variable throws here, before any field changes; any value other than
		// "0" or "31" leaves everything untouched.
		String require = this.getVars().getString("what");
		if (require.equals("0")) {
            setNoticeUrl(jo.optString("208"));
			// Keys "1", "11", "21", "2", "3", "31" and "4" use getString, so a missing one throws
			// and stops the parse, keeping the assignments made before it.
			vodUrl = jo.getString("1");
			payUrl = jo.getString("11");
			checkSwitch = jo.getString("21");
			liveUrl = jo.getString("2");
			photoUrl = jo.getString("3");
			androidConfig = jo.getString("31");
            if (!jo.isNull("41")) {
                maxDay = jo.getString("41");
            }//周期
            if (!jo.isNull("42")) {
                maxHour = jo.getString("42");
            }//时长
            if (!jo.isNull("43")) {
                adDuration = jo.getString("43");
            }
            if (!jo.isNull("44")) {
                adUpdateInterval = jo.getString("44");
            }//更新间隔
			drmUrl = jo.getString("4");
            
            if (!jo.isNull("201")) {
            	snsServerPath = jo.getString("201");
            }
            if (!jo.isNull("202")) {
            	xmppIp = jo.getString("202");
            }
            if (!jo.isNull("203")) {
            	xmppName = jo.getString("203");
            }
             
            if (!jo.isNull("211")) {
            	ubaReceiveUrl = jo.getString("211");
            }
            
            if (!jo.isNull("213")) {
            	isPlayingAds = jo.getString("213");
            	// Also stored in preferences under "freeuserAdsSecurity", so the value outlives
            	// this object.
            	PreferencesService.putString("freeuserAdsSecurity", isPlayingAds);
            }
			
			if(!jo.isNull("301")){
				String days=jo.getString("301");
				try{
					// A non-numeric value is swallowed and the previous threshold, 7 by default,
					// is kept.
					expireThreshold=Integer.valueOf(days);
				}catch(Exception e){					
				}
			}
			if(!jo.isNull("212")){
				String status=jo.getString("212");
				// Only a case-insensitive "true" enables comments; "1" or "yes" give false. The
				// result is copied into AppConfig.VOD_COMMENT.
				if("true".equalsIgnoreCase(status)){
					displayComment=true;
				}else{
					displayComment=false;	
				}
				AppConfig.VOD_COMMENT=displayComment;
			}
			if(!jo.isNull("513")){
				String status=jo.getString("513");
				AppConfig.aPhoneDownloadUrl=status;		
			}
			if(!jo.isNull("514")){
				String status=jo.getString("514");
				AppConfig.aPadDownloadUrl=status;
			}
			
			if(!jo.isNull("515")){
				String status=jo.getString("515");
				if("true".equalsIgnoreCase(status)){
					AppConfig.isTest=true;
				}else{
					AppConfig.isTest=false;
				}
			}
			
			if (!jo.isNull("516")) {
		        String livePosterRefresh = jo.getString("516");
		        AppConfig.livePosterRefresh = livePosterRefresh;
            }

            if (!jo.isNull("517")) {
		        String leTvUrl = jo.getString("517");
		        AppConfig.leTvUrl = leTvUrl;
            }
			
            if (!jo.isNull("518")) {
		        String liveCircleUrl = jo.getString("518");
		        AppConfig.liveCircleUrl = liveCircleUrl;
            }

            if (!jo.isNull("pushService")) {
            	pushServerServer = jo.optString("pushService");
            	AppConfig.pushServerUrl = pushServerServer;
            }
            
            // Read with optString rather than getString, so an absent "214" does not abort the
            // parse; an empty result makes isShowVodConstruction return false.
            isShowVodConstruction = jo.optString("214");
		}
		else if (require.equals("31")) {
			androidConfig = jo.getString("31");
		}
	}

	public String getVodUrl() {
		return vodUrl;
	}
	
	public String getPayUrl() {
		return payUrl;
	}
	
	public String getCheckSwitch() {
		return checkSwitch;
	}
	
	public String getLiveUrl() {
		return liveUrl;
	}
	
	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getAndroidConfig() {
		return androidConfig;
	}
	
	/**
	 * 获取规定columnId对应的数据列表
	 * @param columnId
	 */
	public Map<String, String> getListValueByKey(String columnId){
		Map<String, String> list = new HashMap<String, String>();
		try {
			String[] array=mResultStr.getString(columnId).split(",");
			for(int i=0;i<array.length;i++){
				list.put(String.valueOf(i), array[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 获取规定columnId对应的值
	 * @param columnId
	 */
	public String getValueByKey(String columnId){
		String result = null;
		try {
			result = mResultStr.getString(columnId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public boolean getFlag(String columnId){
		return false;
	}
	
	public String getSnsServerPath(){
		return snsServerPath;
	}
	
	public int getMaxDay(){
		// Converted on every call; a non-numeric value stored from key "41" would throw
		// NumberFormatException here rather than in parse.
		return Integer.valueOf(maxDay);
	}
	
	public int getMaxHour(){
		return Integer.valueOf(maxHour);
	}
	
	public int getAdDuration(){
		return Integer.valueOf(adDuration);
	}
    public String getUbaReceiveUrl() {
    	return ubaReceiveUrl;
    }
	
	public int getAdUpdateInterval(){
		return Integer.valueOf(adUpdateInterval);
	}
	
	public String getXmppIp(){
		return xmppIp;
	}
	
	public String getXmppName(){
		return xmppName;
	}

    public DConfig getBean() {
        return this;
    }
    
	public int getExpireThreshold(){
		return expireThreshold;
	}
	
	public boolean getCommentFlag() {
		return displayComment;
	}

	public String getPushServerServer() {
		return pushServerServer;
	}
	
	public String getDrmUrl() {
		return drmUrl;
	}

	/**
	 * Writes the static field, so the new URL is seen by every instance.
	 */
	public void setDrmUrl(String drmUrl) {
		DConfig.drmUrl = drmUrl;
	}

	public boolean isShowVodConstruction() {
		// True for any non-empty value other than "0", e.g. "1"; an empty value or "0" gives
		// false.
		if (!StringUtil.isEmpty(isShowVodConstruction) && !"0".equals(isShowVodConstruction)) {
			return true;
		}
		return false;
	}
	
	public String isPlayingAds() {
		return isPlayingAds;
	}
	
	public void setPlayingAds(String isPlayingAds) {
		this.isPlayingAds = isPlayingAds;
	}
	
	public String getNoticeUrl() {
		return noticeUrl;
	}
	
	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}
}
