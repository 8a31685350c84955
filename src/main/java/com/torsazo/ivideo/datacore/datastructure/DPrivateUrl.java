/*
 * Holds one URL string per bitrate, built from a JSON array or a single URL. Keys are mapped from
 * resolution IDs to bitrates and kept in insertion order. With flag 2 the playlist suffix is
 * appended to non-CDN URLs. A default URL is chosen from the map, and getDefaultUrl(boolean, int)
 * selects by bitrate, falling back through the other bitrates, key "0", and that default.
 */
package com.torsazo.ivideo.datacore.datastructure;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.data.json.MyJsonObject;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;
import com.torsazo.ivideo.datacore.beans.BeanResolution;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DPrivateUrl implements Serializable{
    private static final long serialVersionUID = -6356887729177234555L;
    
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
    private Map<String , String> url;
    
    /**
     * 默认URL
     */
    private String defaultUrl;
    
    private String mStrUrl;
    
    public DPrivateUrl(BaseDataStructure thiz,
            JSONArray json, int flag) {
        // LinkedHashMap keeps insertion order, so with flag 1 the default is the first key read
        // from the JSON.
        url = new LinkedHashMap<String, String>();
        try {

            for (int i = 0; i < json.length(); i++) {
                JSONObject tmp = MyJsonObject.getMyJSONObject(json
                        .getJSONObject(i));
                
                Iterator<String> it = tmp.keys();
                while(it.hasNext()) {
                    String key = it.next();
                    // Only flag 2 appends the playlist suffix; other flags store the raw string,
                    // including CDN-style ones.
                    if (2 == flag) {
                        if (AppConfig.isCDNPlayBack(tmp.getString(key))) {
                            url.put(getBitrate(key), tmp.getString(key));
                        } else {
                            url.put(getBitrate(key), tmp.getString(key)+LOOKING_BACK_SUFFIX);
                        }
                    } else {
                        url.put(getBitrate(key), tmp.getString(key));
                    }
                    
                }

            }
            setDefaultImage(thiz, flag);
            mStrUrl = json.toString();
        } catch (JSONException e) {
            // Parsing stops at the first JSONException, skipping setDefaultImage and mStrUrl;
            // defaultUrl stays null and keys already read remain in the map.
            e.printStackTrace();
        }
    }
    
    public DPrivateUrl(String url) {
        defaultUrl = url;
        // Always true in this constructor, so the map here is a plain HashMap holding just key
        // "0".
        if (null == this.url) {
            this.url = new HashMap<String, String>();
        }
        this.url.put("0", url);
    }
    
    public String getStrUrl() {
        return mStrUrl;
    }
    
    /**
     * Returns the bitrate of the resolution whose ID equals strId, from the DResolution data in
     * DataManager; if there is none, strId is used unchanged as the key.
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
    public String getDefaultUrl(boolean isFromMin, int bitrare) {
        String url2Ret;
        
        // Bitrates 1 to 4 are looked up directly and may yield null; only 0 or out-of-range values
        // use the fallbacks below.
        if(bitrare > 0 && bitrare <= 4) {
            url2Ret = url.get(bitrare+"");
        } else {
            url2Ret = null;
            if (isFromMin) {
                for(int i=1; i <5; i++) {
                    url2Ret = url.get(i+"");
                    // StringUtil.isEmpty treats a missing entry and an empty string alike, so the
                    // scan moves on past both.
                    if(!StringUtil.isEmpty(url2Ret)) {
                        break;
                    }
                }
            } else {
                for(int i=4; i > 0; i--) {
                    url2Ret = url.get(i+"");
                    if(!StringUtil.isEmpty(url2Ret)) {
                        break;
                    }
                }
            }
            
            
            // Falls back first to key "0", which the single-URL constructor fills, and then to the
            // chosen default.
            if (StringUtil.isEmpty(url2Ret)) {
                url2Ret = url.get("0");
            }
            
            if (StringUtil.isEmpty(url2Ret)) {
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
    private String setDefaultImage(BaseDataStructure thiz, int flag) {
        String value = null;
        Integer bitrate;
        Integer bitrateOld = Integer.MIN_VALUE;
        
        // With flag 1 the first key in insertion order wins; otherwise the smallest numeric key
        // wins, so keys "4" and "2" give the URL of "2".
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
                // A non-numeric key aborts selection and returns null without setting defaultUrl.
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
    public String getDefaultUrl() {
        return defaultUrl;
    }

    /**
     * 所有码率的回看地址
     * @return
     */
    public Map<String,String> getAllUrl() {
        return url;
    }

    /**
     * 根据码率ID获取回看地址
     * @param id
     * @return
     */
    public String getUrlById(String id){
        // Direct lookup by the exact key string with no fallback, so "0" returns only what was
        // stored under "0".
        return url.get(id);
    }
    
    /**
     * 回看地址后缀
     */
    public static final String LOOKING_BACK_SUFFIX = "/playlist.m3u8";
}
