/*
 * Sends JSON bodies to a push server and hands each outcome to a MsgPushCallBack. Each method
 * starts its own thread, POSTs the body to a fixed path appended to the given base URL, and
 * reports a type tag ("register" or "getPushResource") with either the joined response body or the
 * string "error". The two methods differ only in the endpoint, the tag and whether the request
 * body is logged. The static map is shared with MyReceiver, which fills it when a push message
 * arrives and reads it when a notification is opened.
 */
package com.torsazo.sanping.phone.msgpush;

import com.umeng.socom.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class MsgPush {
	
	/** 消息推送消息标识和推送资源标识之间的映射关系 */
	public static HashMap<String, String> mMsgIDResourceIdMap = new HashMap<String, String>();
	
	/** 注册
	 * @param msg 注册用的json串
	 * @param listener 回调
	 * @param url 消息推送注册服务器路径 */
	public static void register(final String msg, final MsgPushCallBack listener, final String url) {
		// The caller returns at once; the listener is invoked on this background thread, not on
		// the caller's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStream outputStream = null;
				HttpURLConnection httpURLConnection = null;
				BufferedReader in = null;
				
				InputStream inputStream;
				// The base is used exactly as given, so base "X" becomes
				// "X/httpservice/terminal/insert", and a base ending in "/" yields a double slash.
				String path = url +	"/httpservice/terminal/insert";
				String result = "";
				
				try {
					URL reqUrl = new URL(path);
					httpURLConnection = 
						(HttpURLConnection) reqUrl.openConnection();
	
					// Only the connect timeout is set; reading the response has no timeout here.
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setDoInput(true);
					// Enabling output makes HttpURLConnection send the request as a POST once the
					// body is written.
					httpURLConnection.setDoOutput(true);
					
					Log.e("MSG_PUSH", "register jsonStr = " + msg);
					// getBytes() uses the platform default charset, and the length header counts
					// these bytes rather than characters.
					byte[] mydata = msg.getBytes();
					httpURLConnection.setRequestProperty("Content-Type", "application/json");
					httpURLConnection.setRequestProperty("Content-Lenth", String.valueOf(mydata.length));
					outputStream = httpURLConnection.getOutputStream();
					outputStream.write(mydata);
					
					// getResponseCode() completes the exchange; any status other than 200,
					// including other 2xx codes, is reported as "error".
					if (httpURLConnection.getResponseCode() == 200) {  
                      inputStream = httpURLConnection.getInputStream();  
                      in = new BufferedReader(new InputStreamReader(inputStream));  
                      
                      String line = null;  
                      // readLine drops line terminators, so a multi-line body arrives joined with
                      // no separators, and an empty body gives "".
                      while((line = in.readLine()) != null) {  
                          result += line;  
                      }
                      
                      if (listener != null) {
                    	  listener.onMsgBack("register", result);
                      }
                      
                	}
                	else {
                		if (listener != null) {
                			listener.onMsgBack("register", "error");
                		}
                	}
					
					// On a non-200 status the result is still "", so the log line shows an empty
					// result.
					Log.e("MSG_PUSH", "register result = " + result);
					
				} catch (IOException e) {
					// A malformed URL also lands here, because MalformedURLException is an
					// IOException; runtime exceptions such as a null msg are not caught and end
					// the thread without a callback.
					Log.e("MSG_PUSH", "register exception");
					
					if (listener != null) {
            			listener.onMsgBack("register", "error");
            		}
				} finally {
					// The connection is released before the streams are closed, and a failure
					// while closing is only printed.
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
					try{      
		                if (outputStream != null) {
		                	outputStream.close();
		                }      
		                if (in != null){
		                	in.close();
		                }      
		            }
		            catch(IOException ex){
		                ex.printStackTrace();
		            }
				}
			}
		}).start();
	}
	
	/**
     * @param msg 消息json串
     * @param listener 回调
     * @param url 消息推送服务器路径 */
	public static void getPushResource(final String msg, final MsgPushCallBack listener, final String url) {
		// Same flow as register, but it posts to the push-resource endpoint, tags results
		// "getPushResource" and does not log the request body.
		new Thread(new Runnable() {
			@Override
			public void run() {
				OutputStream outputStream = null;
				HttpURLConnection httpURLConnection = null;
				BufferedReader in = null;
				
				InputStream inputStream;
				String path = url +	"/httpservice/push/getPushResource";
				String result = "";
				
				try {
					URL reqUrl = new URL(path);
					httpURLConnection = 
						(HttpURLConnection) reqUrl.openConnection();
	
					httpURLConnection.setConnectTimeout(5000);
					httpURLConnection.setDoInput(true);
					httpURLConnection.setDoOutput(true);
					
					byte[] mydata = msg.getBytes();
					httpURLConnection.setRequestProperty("Content-Type", "application/json");
					httpURLConnection.setRequestProperty("Content-Lenth", String.valueOf(mydata.length));
					outputStream = httpURLConnection.getOutputStream();
					outputStream.write(mydata);
					
					if (httpURLConnection.getResponseCode() == 200) {  
                      inputStream = httpURLConnection.getInputStream();  
                      in = new BufferedReader(new InputStreamReader(inputStream));  
                      
                      String line = null;  
                      while((line = in.readLine()) != null) {  
                          result += line;  
                      }
                      
                      if (listener != null) {
                    	  listener.onMsgBack("getPushResource", result);
                      }
                      
                	}
                	else {
                		if (listener != null) {
                			listener.onMsgBack("getPushResource", "error");
                		}
                	}
					
					Log.e("MSG_PUSH", "getPushResource result = " + result);
					
				} catch (IOException e) {
					Log.e("MSG_PUSH", "getPushResource exception");
					
					if (listener != null) {
            			listener.onMsgBack("getPushResource", "error");
            		}
				} finally {
					if (httpURLConnection != null) {
						httpURLConnection.disconnect();
					}
					try{      
		                if (outputStream != null) {
		                	outputStream.close();
		                }      
		                if (in != null){
		                	in.close();
		                }      
		            }
		            catch(IOException ex){
		                ex.printStackTrace();
		            }
				}
			}
		}).start();
	}
}
