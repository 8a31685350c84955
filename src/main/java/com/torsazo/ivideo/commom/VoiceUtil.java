/*
 * Turns spoken phrases into set-top box actions. Speech input comes from either the system
 * recogniser, with a bundled recogniser APK installed when none exists, or an in-app voice
 * activity. handleRemoteVoice then checks each candidate phrase against live channels, on-demand
 * programs and business entries, and pushes a command to StbManager on the first hit. A phrase
 * matches a name by case-insensitive equality, by the built-in alias table tvData, or by keyword
 * maps from the server. Those maps are saved in preferences with a version number and reloaded
 * into the static fields whenever a newer version is saved.
 */
package com.torsazo.ivideo.commom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanBusiness;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListByHot;
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListPrograms;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DRemoteBusiness;
import com.torsazo.ivideo.datacore.datastructure.DWelcomeListByHot;
import com.torsazo.ivideo.stb.AbsCommand;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.ivideo.stb.dto.ServiceDTO;
import com.torsazo.ivideo.widget.SanpingToast;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceUtil {
	
	public static final String VOD_KEYWORDS = "vodKeywords";
	public static final String LIVE_KEYWORDS = "liveKeywords";
	public static final int VOICE_RECOGNITION_REQUEST_CODE = 0x1000001;
	
	/**
	 * This also passes VOICE_RECOGNITION_REQUEST_CODE, so onActivityResult sees the same code
	 * from either recogniser.
	 */
	public static void startMyVoiceRecognition(Activity activity){
		// Launches an in-app activity through a custom action string instead of RecognizerIntent,
		// so it does not depend on a system recogniser being installed.
		Intent intent =new Intent("com.torsazo.ivideo.activity.MyVoice");
		activity.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	}
	
	public static void startVoiceRecognition(Activity activity) {
		// Checks whether any activity can handle ACTION_RECOGNIZE_SPEECH before launching, because
		// starting an intent with no handler would fail instead of showing recognition.
		PackageManager pm = LibAppApplication.getInstance().getPackageManager();  
		List<ResolveInfo> activities = pm.queryIntentActivities(  
		          new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		if (activities.size() != 0) {
			startVoiceRecognitionActivity(activity);
		} else {
			// With no recogniser installed, the APK bundled in assets is copied to the cache
			// directory and an install is started. The calling activity is then finished, so no
			// recognition result will come back to it from this call.
			File cacheDir = activity.getCacheDir();
	        String targetFilePath = cacheDir.getAbsolutePath() + "/temp.apk";
	        AndroidSystem.retrieveApkFromAssets(activity, "com.google.android.voicesearch.apk", targetFilePath);
	        AndroidSystem.installPkg(LibAppApplication.getInstance(), targetFilePath);  
	        activity.finish();
		}
	}
	
	private static void startVoiceRecognitionActivity(Activity activity) {  
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		// The free-form model suits arbitrary channel and program names rather than short
		// web-search queries.
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM); 
		//识别的时候的提示语   
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, ""); 
		activity.startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
	} 
	
	//电视台名称与其别名的对应表
	private static Map<String, String[]> tvData;
	static {
		if (tvData == null) {
            tvData = new HashMap<String, String[]>();
        } 
		tvData.put("广东珠江", new String[]{"珠江台"});
		tvData.put("广东新闻", new String[]{""});
		tvData.put("南方经视", new String[]{""});
		tvData.put("南方卫视", new String[]{""});
		tvData.put("南方综艺", new String[]{""});
		tvData.put("南方影视", new String[]{""});
		tvData.put("南方少儿", new String[]{""});
		tvData.put("CCTV-1", new String[]{"中央一台", "中央1台", "中央一套", "cctv 1" , "cctv 一"});
		tvData.put("CCTV-2", new String[]{"中央二台", "中央2台", "中央二套", "cctv 2" , "cctv 二"});
		tvData.put("CCTV-3", new String[]{"中央三台", "中央3台", "中央三套", "cctv 3" , "cctv 三"});
		tvData.put("CCTV-4", new String[]{"中央四台", "中央4台", "中央四套", "cctv 4" , "cctv 四"});
		tvData.put("CCTV-5", new String[]{"中央五台", "中央5台", "中央五套", "cctv 5" , "cctv 五"});
		tvData.put("CCTV-6", new String[]{"中央六台", "中央6台", "中央六套", "cctv 6" , "cctv 六"});
		tvData.put("CCTV-7", new String[]{"中央七台", "中央7台", "中央七套", "cctv 7" , "cctv 七"});
		tvData.put("CCTV-8", new String[]{"中央八台", "中央8台", "中央八套", "cctv 8" , "cctv 八"});
		tvData.put("CCTV-9", new String[]{"中央九台", "中央9台", "中央九套", "cctv 9" , "cctv 九"});
		tvData.put("CCTV-10", new String[]{"中央十台", "中央10台", "中央十套", "cctv 10" , "cctv 十"});
		tvData.put("CCTV-11", new String[]{"中央十一台", "中央11台", "中央十一套", "cctv 11" , "cctv 十一"});
		tvData.put("CCTV-12", new String[]{"中央十二台", "中央12台", "中央十二套", "cctv 12" , "cctv 十二"});
		tvData.put("CCTV-13", new String[]{"中央十三台", "中央13台", "中央十三套", "cctv 13" , "cctv 十三"});
		
		// The HD names reuse the aliases of the plain CCTV entries, so a phrase such as 中央一台 can
		// match both CCTV-1 and CCTV-1综合高清. Which one plays depends on which comes first in the
		// channel list.
		tvData.put("CCTV-1综合高清", new String[]{"中央一台", "中央1台", "中央一套", "cctv 1" , "cctv 一" , "cctv1"});
		tvData.put("CCTV-2经济高清", new String[]{"中央二台", "中央2台", "中央二套", "cctv 2" , "cctv 二" , "cctv2"});
		tvData.put("CCTV-3综艺高清", new String[]{"中央三台", "中央3台", "中央三套", "cctv 3" , "cctv 三" , "cctv3"});
		tvData.put("CCTV-4国际", new String[]{"中央四台", "中央4台", "中央四套", "cctv 4" , "cctv 四" , "cctv4"});
		tvData.put("CCTV-5体育高清", new String[]{"中央五台", "中央5台", "中央五套", "cctv 5" , "cctv 五" , "cctv5"});
		tvData.put("CCTV-5+体育赛事", new String[]{"中央五加台", "中央5+台", "中央五加"
				, "cctv 5+" , "cctv 五加" , "体育赛事" , "cctv5加" , "cctv五加" , "cctv5家"});
		tvData.put("CCTV-6电影高清", new String[]{"中央六台", "中央6台", "中央六套", "cctv 6" , "cctv 六" , "cctv6"});
		tvData.put("CCTV-7军事高清", new String[]{"中央七台", "中央7台", "中央七套", "cctv 7" , "cctv 七" , "cctv7"});
		tvData.put("CCTV-8电视剧高清", new String[]{"中央八台", "中央8台", "中央八套", "cctv 8" , "cctv 八" , "cctv8"});
		tvData.put("CCTV-9记录高清", new String[]{"中央九台", "中央9台", "中央九套", "cctv 9" , "cctv 九" , "cctv9"});
		tvData.put("CCTV-10科教高清", new String[]{"中央十台", "中央10台", "中央十套", "cctv 10" , "cctv 十" , "cctv10"});
		tvData.put("CCTV-11戏曲", new String[]{"中央十一台", "中央11台", "中央十一套", "cctv 11" , "cctv 十一" , "cctv11"});
		tvData.put("CCTV-12社会与法高清", new String[]{"中央十二台", "中央12台", "中央十二套", "cctv 12" , "cctv 十二" , "cctv12"});
		tvData.put("CCTV-13新闻", new String[]{"中央十三台", "中央13台", "中央十三套", "cctv 13" , "cctv 十三" , "cctv13"});
		tvData.put("CCTV-14少儿高清", new String[]{"中央十四台", "中央14台", "中央十四套", "cctv 14" , "cctv 十四" , "cctv14"});
		tvData.put("CCTV-15音乐", new String[]{"中央十五台", "中央15台", "中央十五套", "cctv 15" , "cctv 十五" , "cctv15"});
	
		tvData.put("CCTV-NEWS", new String[]{"中央新闻台", "cctv news", "cctv 新闻"});
		tvData.put("CCTV-第一剧场", new String[]{"第一剧场", "cctv 第一剧场", "中央台第一剧场"});
		tvData.put("CCTV-国防军事", new String[]{"国防军事", "cctv 国防军事", "中央台国防军事"});
		tvData.put("CCTV-世界地理", new String[]{"世界地理", "cctv 世界地理", "中央台世界地理"});
		tvData.put("CCTV-发现之旅", new String[]{"发现之旅", "cctv 发现之旅", "中央台发现之旅"});
		tvData.put("CCTV-怀旧剧场", new String[]{"怀旧剧场", "cctv 怀旧剧场", "中央台怀旧剧场"});
		tvData.put("山东卫视高清", new String[]{"山东台", "山东卫视"});
		tvData.put("北京卫视高清", new String[]{"北京台", "北京卫视"});
		tvData.put("浙江卫视高清", new String[]{"浙江台", "浙江卫视"});
		tvData.put("安徽卫视高清", new String[]{"安徽台", "安徽卫视"});
		tvData.put("江苏卫视高清", new String[]{"江苏台", "江苏卫视"});
		tvData.put("深圳卫视高清", new String[]{"深圳台", "深圳卫视"});
		tvData.put("湖南卫视高清", new String[]{"湖南台", "湖南卫视"});
		tvData.put("广东卫视高清", new String[]{"广东台", "广东卫视"});
		tvData.put("东方卫视高清", new String[]{"东方台", "东方卫视"});
		tvData.put("天津卫视高清", new String[]{"天津台", "天津卫视"});
		tvData.put("辽宁卫视高清", new String[]{"辽宁台", "辽宁卫视"});
		tvData.put("黑龙江卫视高清", new String[]{"黑龙江台", "黑龙江卫视"});
		tvData.put("湖北卫视高清", new String[]{"湖北台", "湖北卫视"});
		tvData.put("重庆卫视高清", new String[]{"重庆台", "重庆卫视"});
		
		tvData.put("CCTV高清", new String[]{"cctv 高清" });
		tvData.put("凤凰卫视", new String[]{"凤凰台"});
		tvData.put("香港翡翠", new String[]{"翡翠台"});
		tvData.put("香港亚视", new String[]{"亚视台"});
		tvData.put("香港明珠", new String[]{"明珠台"});
		tvData.put("香港国际", new String[]{"香港国际"});
		// An empty alias array makes match return false at the length check, so these names match
		// only when spoken exactly.
		tvData.put("华娱卫视", new String[]{});
		tvData.put("星空卫视", new String[]{"星空台"});
		tvData.put("MTV", new String[]{});
		tvData.put("澳亚卫视", new String[]{});
		tvData.put("东方卫视", new String[]{});
		
		tvData.put("广东卫视", new String[]{"广东台"});
		tvData.put("深圳卫视", new String[]{"深圳台"});
		tvData.put("安徽卫视", new String[]{"安徽台"});
		tvData.put("天津卫视", new String[]{"天津台"});
		tvData.put("广西卫视", new String[]{"广西台"});
		tvData.put("山东卫视", new String[]{"山东台"});
		tvData.put("四川卫视", new String[]{"四川台"});
		tvData.put("江西卫视", new String[]{"江西台"});
		tvData.put("北京卫视", new String[]{"北京台"});
		tvData.put("湖南卫视", new String[]{"湖南台"});
		tvData.put("浙江卫视", new String[]{"浙江台"});
		tvData.put("黑龙江卫视", new String[]{"黑龙江台"});
		tvData.put("江苏卫视", new String[]{"江苏台"});
		tvData.put("新视觉", new String[]{});
		tvData.put("高清探索", new String[]{});
		tvData.put("高清影视", new String[]{});
		tvData.put("高清体育", new String[]{});
		tvData.put("高清综艺", new String[]{});
		// STB_TO_PHONE is a compile-time constant, so its value is already available here even
		// though it is declared at the end of the class.
		tvData.put(VoiceUtil.STB_TO_PHONE, new String[]{"拉屏", "U互动", "拉平","电视上正在放什么", "电视上在放什么"});
	}
	
	/**
	 * These initialisers run after the static block above, in textual order, and load any saved
	 * keyword JSON from preferences when the class is first used.
	 */
	private static Map<String, String[]> vodKeywords = readVodKeywords();
	private static Map<String, String[]> liveKeywords = readLiveKeywords();
	/**
	 * Returns true when the phrase equals the name ignoring case, or equals one of that name's
	 * aliases in tvData. For example, "cctv 5" matches key "CCTV-5" through the alias list. A name
	 * absent from tvData returns false unless the phrase equals it directly.
	 */
	public static boolean match(String voiceKeywords, String key) {
        if (voiceKeywords.equalsIgnoreCase(key)) {
            return true;
        }

        // 别名匹配检查
        String[] values = tvData.get(key);
        if (values == null || values.length < 1)
            return false;

        for (int i = 0; i < values.length; ++i) {
            if (voiceKeywords.equalsIgnoreCase(values[i])) {
                return true;
            }
        }

        return false;
    }
	/**
	 * Works like match, but the aliases come from the live keyword map last loaded from
	 * preferences. A saved keyword set only takes effect here after saveLivekeywords replaces
	 * liveKeywords.
	 */
	public static boolean isLiveMatch(String voiceKeywords, String key){		
		if (voiceKeywords.equalsIgnoreCase(key)) {
            return true;
        }
		
		
		// 已保存的关键字匹配
		String[] values = liveKeywords.get(key);
		if (values == null || values.length < 1)
            return false;

        for (int i = 0; i < values.length; ++i) {
            if (voiceKeywords.equalsIgnoreCase(values[i])) {
                return true;
            }
        }
		return false;
	}
	/**
	 * Same steps as isLiveMatch, using the VOD keyword map, which is keyed by program name.
	 */
	public static boolean isVodMatch(String voiceKeywords, String key){
		if (voiceKeywords.equalsIgnoreCase(key)) {
            return true;
        }
		
		
		// 已保存的关键字匹配
		String[] values = vodKeywords.get(key);
		if (values == null || values.length < 1)
            return false;

        for (int i = 0; i < values.length; ++i) {
            if (voiceKeywords.equalsIgnoreCase(values[i])) {
                return true;
            }
        }
		return false;
	}
	
	//遥控器语音识别直接播放指定的电视台节目
	public static void handleRemoteVoice(List<String> pV) {
		// Candidate phrases are tried in the order given, and each one runs through three stages:
		// live channels, then VOD programs, then business entries. The first hit in any stage
		// sends its command, shows a toast and returns. A later phrase is only tried after the
		// earlier one fails all three stages.
		List<BeanChannelInfoList> lstChannels = DataManager.getInstance()
    			.getData(DChannelInfoList.class).getBean();
		
		List<BeanWelcomeListByHot> allPrograms = DataManager.getInstance()
    			.getData(DWelcomeListByHot.class).getBean();
		
		for (int i = 0; i < pV.size(); i++) {
			if (lstChannels != null) {
				for (BeanChannelInfoList bean : lstChannels) {
					
					// A live match needs a hit in either the saved live keywords or the built-in
					// alias table. Because the loop stops at the first channel that matches, a
					// shared alias selects whichever channel appears first in lstChannels.
					if (isLiveMatch(pV.get(i), bean.getChannelName()) || 
							match(pV.get(i), bean.getChannelName())) {
						// The tuning parameters of the matched channel are wrapped in a LiveDTO
						// and sent to the box as a MiddleAppCommand.
						LiveDTO liveInfo = new LiveDTO(bean.getFreq(),
            					bean.getSymbolRate(),
            					bean.getModulation(),
            					bean.getServiceID(), 
            					bean.getVideoPID(),
            					bean.getAudioPID());
						
						AbsCommand command = new MiddleAppCommand(liveInfo);
						StbManager.getInstance().push(command);
						SanpingToast.postShow("即将为您播放：" + bean.getChannelName());
						return;
					}
				}
			}
			
			//语音点播
			if (allPrograms != null) {
				for (BeanWelcomeListByHot beanList : allPrograms) {
					
					// Programs are grouped under each hot-list entry, so every group's program
					// list is scanned in turn.
					List<BeanWelcomeListPrograms> list = beanList.getPrograms().getBean();
					for (BeanWelcomeListPrograms bean : list) {
						if (isVodMatch(pV.get(i), bean.getProgramName()) || 
								match(pV.get(i), bean.getProgramName())) {
							StbManager.getInstance().pushVod(bean.getProgramId(), 0);
							SanpingToast.postShow("即将为您播放：" + bean.getProgramName());
							return;
						}
					}
				}
			}
			
			//业务
			List<BeanBusiness> mLstServices = null;
			// Business entries are compared with equals, which is case-sensitive and uses no alias
			// table, so the phrase must equal the entry name exactly.
			if (DataManager.getInstance().getData(DRemoteBusiness.class) != null) {
				mLstServices = DataManager.getInstance().getData(DRemoteBusiness.class).getBean();
			}
			
			if (mLstServices != null) {
				for (BeanBusiness business : mLstServices) {
					if (business.getName().equals(pV.get(i))) {
						HashMap<String, String> params = new HashMap<String, String>();
						// The URL is split at the first "?" into an appUrl and query pairs. For
						// example, "x/app?id=5&flag" gives appUrl "x/app", id "5" and flag "". In
						// a pair such as "a=b=c", only "b" is kept as the value.
						String[] strs = business.getUrl().split("\\?");
						params.put("appUrl",strs[0]);
						if (strs.length > 1) {
							String[] strs2 = strs[1].split("&");
							for (int i2 = 0; i2 < strs2.length; i2++) {
								String[] t = strs2[i2].split("=");
								params.put(t[0], t.length > 1 ? t[1] : "");
							}
						}
						ServiceDTO sd = new ServiceDTO(business.getUrl(), params);
						AbsCommand command = new MiddleAppCommand(sd);
						if (command != null) {
							StbManager.getInstance().push(command);
						}
						
						SanpingToast.postShow("即将为您跳转到：" + business.getName());
						return;
					}
				}
			}
		}
		
		// Reached only when no phrase matched in any stage. The first candidate is quoted in the
		// toast.
		String mString = "没有找到匹配的节目！";
		if (pV != null && pV.size() > 0) {
			mString = "\"" + pV.get(0) + "\""  + mString;
		}
		
		SanpingToast.postShow(mString);
	
	}
	
	/**
	 * Keywords are stored only when version is strictly greater than the saved one, so repeating
	 * the same version leaves preferences and the in-memory map unchanged. For example, saving
	 * version 3 over version 3 does nothing.
	 */
	public static void saveVodkeywords(int version, String json){
		int curVersion = PreferencesService.getInt("vodKeywordsVersion");
		if(version > curVersion){
			PreferencesService.putInt("vodKeywordsVersion", version);
			PreferencesService.putString(VOD_KEYWORDS, json);
			// The static map is rebuilt from the JSON just stored, so isVodMatch sees the new
			// keywords at once.
			vodKeywords = readVodKeywords();
		}
	}
	
	public static void saveLivekeywords(int version, String json){
		int curVersion = PreferencesService.getInt("liveKeywordsVersion");
		if(version > curVersion){
			PreferencesService.putInt("liveKeywordsVersion", version);
			PreferencesService.putString(LIVE_KEYWORDS, json);
			liveKeywords = readLiveKeywords();
		}
	}
	
	/**
	 * Expects a JSON object whose keys are names and whose values are comma-separated keyword
	 * strings. Full-width commas are turned into ASCII commas before splitting, so "珠江台，珠江"
	 * becomes ["珠江台", "珠江"]. Spaces are not trimmed, so "a, b" yields " b", which will not equal a
	 * spoken "b".
	 */
	public static HashMap<String, String[]> parseLiveVoiceKeywords(String json){
		HashMap<String, String[]> hashMap = new HashMap<String, String[]>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<?> i = jsonObject.keys();
			while (i.hasNext()) {
				String key = i.next().toString();
				String[] value = jsonObject.get(key).toString().replaceAll("，", ",").split(",");
				hashMap.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	public static HashMap<String, String[]> readLiveKeywords(){
		String json = PreferencesService.getString(VoiceUtil.LIVE_KEYWORDS);
		return parseLiveVoiceKeywords(json);
	}
	/**
	 * The VOD keywords are parsed with parseLiveVoiceKeywords, which has the same steps as
	 * parseVodVoiceKeywords.
	 */
	public static HashMap<String, String[]> readVodKeywords(){
		String json = PreferencesService.getString(VoiceUtil.VOD_KEYWORDS);
		return parseLiveVoiceKeywords(json);
	}

	public static HashMap<String, String[]> parseVodVoiceKeywords(String json) {
		HashMap<String, String[]> hashMap = new HashMap<String, String[]>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			Iterator<?> i = jsonObject.keys();
			while (i.hasNext()) {
				String key = i.next().toString();
				String[] value = jsonObject.get(key).toString().replaceAll("，", ",").split(",");
				hashMap.put(key, value);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hashMap;
	}
	
	/**
	 * Used as a key in tvData with phrases such as 拉屏 as aliases. match only finds those aliases
	 * when a channel or program name equals this key.
	 */
	public static final String STB_TO_PHONE = "stbToPhone";
}
