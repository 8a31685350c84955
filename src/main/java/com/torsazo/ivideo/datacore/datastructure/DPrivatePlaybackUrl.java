/*
 * Holds playback URLs by bitrate, each bitrate mapping to an array of time segments. The JSON
 * constructor builds the map: keys are mapped from resolution IDs to bitrates, values are split on
 * "|", suffixed, and sorted by the record time taken from each URL. A default array is then
 * chosen. The lookup methods pick an array by bitrate, falling back to the default when the
 * bitrate is 0. getCurrentUrl, getCurrentIndex and isLastUrl then find the segment for a given
 * time by scanning the sorted array from the end.
 */
package com.torsazo.ivideo.datacore.datastructure;

import android.annotation.SuppressLint;
import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanResolution;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回看URL
 *
 */
public class DPrivatePlaybackUrl implements Serializable{
    private static final long serialVersionUID = -6356887729177234555L;
    
    private static final String TAG = "DPrivatePlaybackUrl";
    
    public static final int BITRATE_AUTO = 0;
    
    
    /**
     * 流畅
     */
    public static final int BITRATE_SMOOTH = 1;
    
    /**
     * 标清
     */
    public static final int BITRATE_SD = 2;
    /**
     * 高清
     */
    public static final int BITRATE_HD = 3;
    
    /**
     * 超清
     */
    public static final int BITRATE_SUPER = 4;

    /**
     * URL 中与码率的对应关系
     */
    private Map<String, String[]> url;
    
    /**
     * 默认URL
     */
    private String[] defaultUrl;
    
    private String mStrUrl;
    
    public DPrivatePlaybackUrl(BaseDataStructure thiz,
            JSONArray json, int flag) {
        // Each JSON element may contribute several keys; a later key mapping to the same bitrate
        // replaces the earlier array.
        url = new HashMap<String, String[]>();
        try {

            for (int i = 0; i < json.length(); i++) {
                JSONObject tmp = MyJsonObject.getMyJSONObject(json
                        .getJSONObject(i));
                
                Iterator<String> it = tmp.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    // Only flag 2 stores URLs; any other flag records the bitrate keys with null
                    // arrays.
                    if (2 == flag) {
                        String playbackUrls = tmp.getString(key);
                        String[] arrPlaybackUrls = new String [0];
                        if (null != playbackUrls) {
                            // 多时间段时，服务器返回以|分隔的字窜！
                            arrPlaybackUrls = playbackUrls.split("\\|");
                        }
                        
                        for (int j = 0; j < arrPlaybackUrls.length; j++) {
                            // CDN URLs keep their form; others get the playlist suffix, which
                            // getRecordTimeFromUrl later needs to locate the timestamp.
                            if (AppConfig.isCDNPlayBack(arrPlaybackUrls[j])) {
                                arrPlaybackUrls[j] = arrPlaybackUrls[j];
                            } else {
                                arrPlaybackUrls[j] = arrPlaybackUrls[j] + LOOKING_BACK_SUFFIX;
                            }
                        }
                    	//按照回看的时间段来对这些url的播放顺序排序
                        sortPlaybackUrlByTime(arrPlaybackUrls);
                        url.put(getBitrate(key), arrPlaybackUrls);
                    } else {
                        url.put(getBitrate(key), null);
                    }
                    
                }
            }
            // Runs only if the loop completed; a JSONException or NullPointerException skips it
            // and mStrUrl, leaving defaultUrl null and the map partly filled.
            setDefaultImage(thiz, flag);
            mStrUrl = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    
    public String getStrUrl() {
        return mStrUrl;
    }
    
    /**
     * Looks up the resolution list held by DataManager and returns the bitrate of the entry whose
     * ID equals strId; with no data or no match the ID itself becomes the map key.
     */
    private String getBitrate(String strId) {
        DResolution dResolution = DataManager.getInstance()
                .getData(DResolution.class);
        if (null != dResolution && null != dResolution.getAllResolutions()) {
            for(BeanResolution item : dResolution.getAllResolutions()) {
                if (!StringUtil.isEmpty(item.getResolutionId()) && item.getResolutionId().equals(strId)) {
                    return item.getBitrate();
                }
            }
        }
        
        return strId;
    }
    
    /**
     * 根据码率是否取默认的回看地址地址
     * @param isFromMin
     * @param bitrare
     * @return
     */
    public String [] getDefaultUrl(boolean isFromMin, int bitrare) {
        String [] url2Ret;
        
        // An explicit bitrate from 1 to 4 is looked up directly and may return null, with no
        // fallback. Only other values scan the map.
        if(bitrare > 0 && bitrare <= 4) {
            url2Ret = url.get(bitrare+"");
        } else {
            url2Ret = null;
            if (isFromMin) {
                // Ascending scan returns the lowest of keys "1" to "4" that holds a non-empty
                // array; with "2" and "3" present it picks "2", while the descending branch picks
                // "3".
                for(int i=1; i <5; i++) {
                    url2Ret = url.get(i+"");
                    if(url2Ret != null && url2Ret.length > 0) {
                        break;
                    }
                }
            } else {
                for(int i=4; i > 0; i--) {
                    url2Ret = url.get(i+"");
                    if(url2Ret != null && url2Ret.length > 0) {
                        break;
                    }
                }
            }
            
            
            // If none of 1 to 4 has URLs, key "0" is tried, and then the stored default.
            if (null == url2Ret || url2Ret.length == 0) {
            	url2Ret = url.get("0");
            }
            
            if (null == url2Ret || url2Ret.length == 0) {
            	url2Ret = defaultUrl;
            }
        }
        
        return url2Ret;
    }
    
    /**
     * flag为1时取第一个地址为默认地址，否则取码率最低的地址；码率非数字时返回null
     * @param thiz
     * @param flag
     * @return
     */
    private String [] setDefaultImage(BaseDataStructure thiz, int flag) {
        String [] value = null;
        Integer bitrate;
        Integer bitrateOld = Integer.MIN_VALUE;
        
        // With flag 1 the first key of the HashMap's iteration becomes the default. Otherwise the
        // numerically smallest key wins: keys "3" and "1" give the array of "1".
        Iterator it =   url.keySet().iterator();
        for (;it.hasNext();) {
            String key = it.next().toString();
            if (1 == flag) {
                defaultUrl = url.get(key);
                return defaultUrl;
            }
            
            try {
                bitrate = Integer.valueOf(key).intValue();
                if (null == value) {
                    bitrateOld = bitrate;
                    value = url.get(key);
                } else {
                    if (bitrate < bitrateOld) {
                        bitrateOld = bitrate;
                        value = url.get(key);
                    }
                }
            } catch (Exception e) {
                // A non-numeric key ends the scan early, returning null and leaving defaultUrl
                // unassigned.
                return null;
            }
        }
        defaultUrl = value;
        return defaultUrl;
    }

    /**
     * 默认URL
     * @return
     */
    public String [] getDefaultUrl() {
        return defaultUrl;
    }

    /**
     * 所有码率的回看地址
     * @return
     */
    public Map<String,String []> getAllUrl() {
        return url;
    }

    /**
     * 根据码率ID获取回看地址
     * @param id
     * @return
     */
    public String [] getUrlById(String id){
        // A non-numeric id leaves bitrate at 0 and so takes the default path. A numeric id is
        // looked up by the original string, so "02" finds nothing under key "2".
        int bitrate = 0;
        try {
            bitrate = Integer.parseInt(id);
        } catch (Exception e) {
        }

        if (0 == bitrate) {
            return getDefaultUrl(true, 0);
        } else {
            return url.get(id);
        }
    }
    
    /**
     * Storing the array under "0" lets getDefaultUrl find it through its key-"0" fallback when
     * bitrate keys 1 to 4 are absent.
     */
    public DPrivatePlaybackUrl(String [] url) {
        defaultUrl = url;
        if (null == this.url) {
            this.url = new HashMap<String, String[]>(); 
        }
        this.url.put("0", url);
    }
    
    /**
     * 按照回看的时间段来给回看的url排序，时间在前的排在前面
     * (url数组按照index的由小到大来播放回看)
     * @param url 保存回看url的数组，此数组中每个元素代表一个时间段对应的回看地址
     */
    private void sortPlaybackUrlByTime(String[] url){
    	//此排序为简单的交换排序
        for (int i = 0; i < url.length; i++) {
            // Swaps in place whenever an earlier slot has a later time, giving ascending order by
            // record time. Times are re-parsed on each comparison, and unparseable URLs count as
            // 0, so they sort first.
            for (int j = i+1; j < url.length; j++) {
                long recTimeI = getRecordTimeFromUrl(url[i]);
                long recTimeJ = getRecordTimeFromUrl(url[j]);
                if (recTimeI > recTimeJ){
                	String tmp;
                	tmp = url[i];
                	url[i] = url[j];
                	url[j] = tmp;
                }
            }
		}
    }
    
    /**
     * 获取回看url中包含的录制时间信息，录制文件名中带有时间，
     * 便于获取两个回看地址的先后顺序
     * @param url 回看csm地址 e.g.:http://203.0.113.1/xxx-20130628010203-20130628110608.mp4/playlist.m3u8
     * @return url中的录制时间信息，若地址格式不符或时间无法解析则返回0
     */
    @SuppressLint("SimpleDateFormat")
    private long getRecordTimeFromUrl(String url){
        if(null == url || url.length() == 0){
            return 0;
        }
        long recTime = 0;
        //先说定义约定：录制文件的文件名中,结束时间紧接在后缀之前
        //e.g.: http://203.0.113.1/xxx-20130628010203-20130628110608.mp4/playlist.m3u8
        String endFlag = ".mp4/playlist.m3u8";
        // indexOf gives -1 when the suffix is absent, as for CDN URLs, and -1 is below 14, so such
        // URLs return 0.
        int playUrlTimeEnd = url.indexOf(endFlag);
        //后缀之前须有14位时间
        if(playUrlTimeEnd < 14){//先判断是否结束时间格式正确 
            return 0;
        }
        String playUrlTime = url.substring(playUrlTimeEnd-14, playUrlTimeEnd);
        try {
            // Parsed in the device's default time zone, so the result is epoch milliseconds for
            // that local time.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            recTime = simpleDateFormat.parse(playUrlTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recTime;
    } 
    
    /**
     * 根据回看时间段来获取当前时间点对应的回看地址
     * @param bitrate 码率
     * @param absTime 绝对时间
     * @return 回看地址
     */
    public String getCurrentUrl(int bitrate , long absTime){
        String urlRet = "";
        String [] urlQue;
        if (0 == bitrate) {
            urlQue = getDefaultUrl(true, 0);
        } else {
            urlQue = url.get(bitrate+"");
        }
        if(null == urlQue || urlQue.length == 0){
            Log.i(TAG, "urlQue is empty");
            return urlRet;
        }
        //倒序获取url
        for(int i=urlQue.length; i>0; i--){
            long recTime = getRecordTimeFromUrl(urlQue[i-1]);
            if(recTime < absTime){
                Log.i(TAG, "url matched.");
                urlRet = urlQue[i-1];
                break;
            }
        }
        
        // When no segment is earlier than absTime, the first segment is returned rather than an
        // empty string.
        if(StringUtil.isEmpty(urlRet)){
            Log.i(TAG, "return first url.");
            urlRet = urlQue[0];
        }
        return urlRet;
    }
    
    /**
     * 通过校时和码率的系列，获取当前时间对应回看列表里的索引值
     * @param bitrate 当前码率
     * @param absTime 当前时间
     * @return 当前url对应的索引值 -1为未找到
     */
    public int getCurrentIndex(int bitrate, long absTime){
        // Same scan as getCurrentUrl, but it returns -1 instead of falling back to the first
        // entry.
        int index = -1;
        String [] urlQue;
        if (0 == bitrate) {
            urlQue = getDefaultUrl(true, 0);
        } else {
            urlQue = url.get(bitrate+"");
        }
        //倒序获取url
        if (null != urlQue && urlQue.length != 0) {
            for(int i=urlQue.length; i>0; i--){
                long recTime = getRecordTimeFromUrl(urlQue[i-1]);
                if(recTime < absTime){
                    Log.i(TAG, "url matched.");
                    index = i-1;
                    break;
                }
            }
        } else {
            Log.i(TAG, "urlQue is empty");
        }
        

        return index;
    }
    
    /**
     * 判断当前回看已经到最后一条了
     * @param bitrate
     * @param absTime
     * @return true回看已经播到最后一个视频文件
     */
    public boolean isLastUrl(int bitrate, long absTime){
        boolean isLast = true;
        int idx = getCurrentIndex(bitrate, absTime);
        String [] urlQue = (0 == bitrate) ? getDefaultUrl(true, 0) : url.get(bitrate+"");
        // Reports false only for a found index before the final slot: with three segments, index 1
        // gives false, and index 2 or -1 gives true.
        if(idx >= 0 && null != urlQue && idx < urlQue.length-1){
            isLast = false;
        }
        return isLast;
    }
    
    /**
     * 判断当前回看已经到最后一条了
     * @param bitrate
     * @param curUrl
     * @return true回看已经播到最后一个视频文件
     */
    public boolean isLastUrl(int bitrate, String curUrl){
        boolean isLast = true;
        //CDN回看地址直接视为最后一条
        if (AppConfig.isCDNPlayBack(curUrl)) {
            return isLast;
        }
        
        String [] urlQue = null;
        if (0 == bitrate) {
            urlQue = getDefaultUrl(true, 0);
        } else {
            urlQue = url.get(bitrate+"");
        }
        
        int idx = -1;
        for (int i = 0; null != urlQue && i < urlQue.length; i++) {
           // Matches the first array entry contained anywhere in curUrl, so curUrl may carry extra
           // text around the stored URL.
           if(curUrl.indexOf(urlQue[i]) >= 0) {
               idx = i;
               break;
           }
        }
        
        if(idx >= 0 && null != urlQue && idx < urlQue.length-1){
            isLast = false;
        }
        return isLast;
    }
    
    /**
     * 回看地址后缀
     */
    public static final String LOOKING_BACK_SUFFIX = "/playlist.m3u8";
}
