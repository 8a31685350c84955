/*
 * Reacts to JPush broadcasts in two steps. When a custom message arrives, it stores that message's
 * id against the "id" field of its JSON extras in MsgPush's shared map. When the user opens a
 * notification, it looks up the resource id by the notification's message id. If the app is on
 * top, it fetches the resource and lets mCb open a screen; otherwise it starts MainActivity with
 * the resource id. All other actions are ignored.
 */
package com.torsazo.sanping.phone.msgpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.sanping.phone.MainActivity;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			String str = bundle.getString(JPushInterface.EXTRA_EXTRA);
			
			String id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			try {
				// A missing "id" key or unparsable extras throws JSONException, which is caught,
				// so no mapping is stored.
				JSONObject obj = new JSONObject(str);
				
				/** 建立消息推送消息标识和推送资源标识之间的映射关系 */
				MsgPush.mMsgIDResourceIdMap.put(id, obj.getString("id"));
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 收到通知时不做处理
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			String id = bundle.getString(JPushInterface.EXTRA_MSG_ID);
			
			// The lookup only succeeds if a custom message with the same id was received earlier
			// in this process.
			String resourceId = MsgPush.mMsgIDResourceIdMap.get(id);
			
			// With no mapping or an empty resource id, opening the notification does nothing.
			if (!TextUtils.isEmpty(resourceId)) {
				try {
					JSONObject jObj = new JSONObject();
					jObj.put("resourceId", resourceId);
					
					/** APP在前台时 */
					if (isTopApp(context)) {
						MsgPush.getPushResource(jObj.toString(), mCb, AppConfig.pushServerUrl);
					}
					/** APP不在前台时 */
					else {
						Intent it = new Intent(context, MainActivity.class);
						it.putExtra("resourceId", resourceId);
						// NEW_TASK is required because the start comes from a receiver context,
						// not from an Activity.
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// 不做处理
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// 不做处理
		}
	}
	
	/**
	 * Acts only on successful getPushResource replies shaped like {"content":{"type":...}}. Type
	 * "1" opens the VODDETAIL action with pid and aid, type "3" opens the LIFE action with
	 * templateUrl, and other types are ignored. Missing keys throw JSONException, which is caught
	 * and printed. It runs on MsgPush's worker thread.
	 */
	private MsgPushCallBack mCb = new MsgPushCallBack() {
		
		@Override
		public void onMsgBack(String type, String msg) {
			if ("getPushResource".equals(type) && !"error".equals(msg)) {
				try {
					JSONObject jObj = new JSONObject(msg);
					JSONObject jContent = jObj.getJSONObject("content");
					
					String resourceType = jContent.getString("type");
					
					/** 点播 */
					if ("1".equals(resourceType)) {
						/** 不弹出"是否退出"的提示框 */
						BaseSlidingMenuActivity.exitWithoutHint = true;
						
						String pid = jContent.getString("pid");
						String aid = jContent.getString("aid");
						
						Intent it = new Intent();
						it.putExtra("providerId", pid);
						it.putExtra("assertId", aid);
						it.setAction("com.torsazo.sanping.phone.VODDETAIL");
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The launch uses the application context, which is why NEW_TASK is added.
						LibAppApplication.getInstance().startActivity(it);
					}
					/** 模板页面 */
					else if ("3".equals(resourceType)) {
						/** 不弹出"是否退出"的提示框 */
						BaseSlidingMenuActivity.exitWithoutHint = true;
						
						String url = jContent.getString("templateUrl");
						
						Intent it = new Intent();
						it.putExtra("url", url);
						it.setAction("com.torsazo.sanping.phone.LIFE");
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						LibAppApplication.getInstance().startActivity(it);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Asks only for the single most recent task and compares its top activity's package with the
	 * fixed package name; an empty task list yields false.
	 */
	private boolean isTopApp(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			return ("com.torsazo.sanping.shandong".equals(tasksInfo.get(0).topActivity.getPackageName()));
		}
		
		return false;
	}
}
