/*
 * Checks a user's playback right against the DRM server over HTTP and reports the result through
 * an OnDrmCheckListener. checkRight builds a query from the current User's token and uid, the
 * platform, optional program or channel ids and the device id, then sends it asynchronously.
 * parseUrl splits the reply, which is shaped like a URL query, into a map. The acl bit mask from
 * that reply is cached in DrmUtil and tested for the play type, and on success buildUrl extends
 * the caller's playUrl with user fields and the server's sid values.
 */
package com.torsazo.ivideo.drm;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.SumaHttpClient;
import com.torsazo.ivideo.data.User;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.datastructure.DConfig;

import java.util.HashMap;

import org.apache.http.Header;

public class DrmCheckAAA implements IDrmCheck {
	/**
	 * Base address of the DRM query, read once from the DConfig bean when the class loads; if that
	 * lookup throws, the exception is swallowed and the field stays null.
	 */
	private static String drmUrl;
	static{
		try{
			drmUrl = DataManager.getInstance().getData(DConfig.class).getBean().getDrmUrl();
		}catch(Exception e){
			
		}
	}

	@Override
	public void checkRight(final HashMap<String,String> params,final OnDrmCheckListener listener){
			// With no listener nothing is sent, since there is nobody to report to.
			if(listener!=null){
				//参数错误
				if(params==null){
					listener.notify(IDrmCheck.MSG_FAIL, "null");
					return;
				}
				StringBuffer buf = new StringBuffer();
				buf.append(drmUrl)
				.append("?")
				.append("token=").append(Uri.encode(User.getInstance().getToken()))
				.append("&userid=").append(User.getInstance().getUid())
				.append("&platform=").append(AppConfig.PLATFORM_TYPE);
				// Each id is appended only when the caller supplied it under these lowercase keys.
				if(params.get("programid")!=null){
					buf.append("&programid=")
					.append(params.get("programid"));
				}
				if(params.get("channelid")!=null){
					buf.append("&channelid=")
					.append(params.get("channelid"));
				}
				buf.append("&deviceid=").append(AndroidSystem.getDeviceID());
				// checkRight returns right after queuing the request; the result arrives later
				// through this handler.
				SumaHttpClient.get(buf.toString(), null, new AsyncHttpResponseHandler(){
					// Set once onSuccess runs; onFinish, which the handler calls after success or
					// failure, reports a failure only while this is still false, so a network
					// error yields one MSG_FAIL with "http exeption".
					boolean flag = false;
					@Override
					public void onFinish() {
						super.onFinish();
						if(!flag){
							listener.notify(IDrmCheck.MSG_FAIL, "http exeption");
						}
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						flag = true;
						// The body is parsed as a query string, so "x?errorcode=0&acl=9&sid=s1"
						// gives errorcode "0", acl "9" and sid "s1".
						HashMap<String,String> map = parseUrl(new String(responseBody));
						String code = map.get("errorcode");
						// Any errorcode other than "0", including a missing one (null), is passed
						// to the listener as the failure info.
						if(!"0".equalsIgnoreCase(code)){
							listener.notify(IDrmCheck.MSG_FAIL, code);
							return;
						}
						String right = map.get("acl");
						// An empty or missing acl leaves the right at 0, which fails every bit
						// test below unless the check switch is off.
						int iRight = 0;
						if(!StringUtil.isEmpty(right)){
							try{
								iRight = Integer.parseInt(right);
							}catch(Exception e){
								listener.notify(IDrmCheck.MSG_FAIL, "parse drm right error");
							}
						}
						// The acl is cached under the type prefix plus the id and then tested with
						// the type's bit: with acl 9 (binary 1001), vod and live pass while shift
						// and lookBack fail.
						if(DrmUtil.VOD.equals(params.get("type"))){
							DrmUtil.putRight(DrmUtil.VOD+params.get("programId"), iRight);
							if(DrmUtil.hasVod(iRight)){
								listener.notify(IDrmCheck.MSG_OK, buildUrl(params,map));
							}else{
								listener.notify(IDrmCheck.MSG_FAIL, DrmConstants.USER_NO_RIGHT);
							}
						}else if(DrmUtil.LIVE.equals(params.get("type"))){
							DrmUtil.putRight(DrmUtil.LIVE+params.get("channelId"), iRight);
							if(DrmUtil.hasLive(iRight)){
								listener.notify(IDrmCheck.MSG_OK, buildUrl(params,map));
							}else{
								listener.notify(IDrmCheck.MSG_FAIL, DrmConstants.USER_NO_RIGHT);
							}
						}else if(DrmUtil.SHIFT.equals(params.get("type"))){
							DrmUtil.putRight(DrmUtil.LIVE+params.get("channelId"), iRight);
							if(DrmUtil.hasShit(iRight)){
								listener.notify(IDrmCheck.MSG_OK, buildUrl(params,map));
							}else{
								listener.notify(IDrmCheck.MSG_FAIL, DrmConstants.USER_NO_RIGHT);
							}
						}else if(DrmUtil.LOOKBACK.equals(params.get("type"))){
							DrmUtil.putRight(DrmUtil.LIVE+params.get("channelId"), iRight);
							if(DrmUtil.hasBackLook(iRight)){
								listener.notify(IDrmCheck.MSG_OK, buildUrl(params,map));
							}else{
								listener.notify(IDrmCheck.MSG_FAIL, DrmConstants.USER_NO_RIGHT);
							}
						}
					}
				});
			}
	}
	
	/**
	 * Turns a "base?k=v&k=v" string into a map with the base under "url". A string without exactly
	 * one "?" followed by text yields an empty map. Any pair that "=" does not split into exactly
	 * two parts, such as "k=" or "a=b=c", is skipped, and a later duplicate key overwrites an
	 * earlier one.
	 */
	private HashMap<String, String> parseUrl(String url){
		HashMap<String, String> map = new HashMap<String, String>();
		if(!StringUtil.isEmpty(url)){
			String[] urls = url.split("\\u003F");
			if(urls.length==2){
				map.put("url", urls[0]);
				String[] params = urls[1].split("&");
				if(params.length>0){
					for(int i=0;i<params.length;i++){
						String param = params[i];
						String[] pair = param.split("=");
						if(pair.length==2){
							map.put(pair[0], pair[1]);
						}
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * Appends the user's token, uid and platform, the content id, the location code and the device
	 * id to the caller's playUrl. When the server reply held a sid, it also adds the signature
	 * fields. playUrl must be present, since it is dereferenced.
	 */
	private String buildUrl(HashMap<String,String> requestMap,HashMap<String,String> rightMap){
		String url = "";
		StringBuffer buf = new StringBuffer();
		url = requestMap.get("playUrl");
		String type = requestMap.get("type");
		
		if("live".equals(type)){
			// For live play the "?DVR" marker is removed first, so "c.m3u8?DVR" becomes "c.m3u8"
			// and then gets "?" rather than "&" below.
			url = url.replace("?DVR", "");
		}
		
		buf.append(url);
		// Picks the separator so the added fields join any query the play url already has.
		if(!url.contains("?")){
			buf.append("?");
		}else{
			buf.append("&");
		}
			buf.append("token=").append(Uri.encode(User.getInstance().getToken()))
			.append("&userid=").append(User.getInstance().getUid())
			.append("&platform=").append(AppConfig.PLATFORM_TYPE)
			.append("&");
		// The id key follows the type: programId for vod, channelId for live.
		if(DrmUtil.VOD.equals(type)){
			buf.append("programId=").append(Uri.encode(requestMap.get("programId")));
		}else if(DrmUtil.LIVE.equals(type)){
			buf.append("channelId=").append(Uri.encode(requestMap.get("channelId")));
		}
		buf.append("&location=").append(Uri.encode(PreferencesService.getString("current.location.code")))
		.append("&deviceid=").append(AndroidSystem.getDeviceID());
		// lookBack also carries the epgId from the request.
		if(DrmUtil.LOOKBACK.equals(type)){
			buf.append("&epgid=").append(requestMap.get("epgId"));
		}
		// The sid, reqtime, expiredtime, nonce and acl fields are copied only when the server
		// reply contained a sid.
		if(rightMap!=null&&rightMap.get("sid")!=null){
			buf.append("&sid=").append(rightMap.get("sid"))
			.append("&reqtime=").append(rightMap.get("reqtime"))
			.append("&expiredtime=").append(rightMap.get("expiredtime"))
			.append("&nonce=").append(rightMap.get("nonce"))
			.append("&acl=").append(rightMap.get("acl"));
		}
		return buf.toString();
	}
}
