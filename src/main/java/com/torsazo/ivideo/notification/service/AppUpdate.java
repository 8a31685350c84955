/*
 * Checks whether a newer app version exists and, if the server reports a higher versionCode,
 * queues an update notification and opens the update dialog. getUpdateStatus records the installed
 * versionCode, clears the retry flag and sends a request carrying versionCode, mode and device
 * serial through DataManager. DataManager reports back on this object's listener methods. A
 * success compares versions, and a load error re-sends once. One shared instance holds the
 * context, installed version and retry state between the request and its callbacks.
 */
package com.torsazo.ivideo.notification.service;

import android.content.Context;
import android.content.Intent;

import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DUpdateInfo;
import com.torsazo.ivideo.notification.NotificationType;
import com.torsazo.ivideo.notification.NotifyItem;
import com.torsazo.ivideo.notification.NotifyQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdate implements OnDataManagerListener {
	
	/**
	 * Set to the application instance by getUpdateStatus; the callbacks and the retry use it, so
	 * getUpdateStatus must run before any callback arrives.
	 */
	private Context mContext;
	
	private static AppUpdate mUpdate;
	
	/**
	 * Installed versionCode, set on each update check; -1 until the first check.
	 */
	private int mVersionCode = -1;
	
	/**
	 * Cleared by getUpdateStatus, so each check allows at most one re-sent request.
	 */
	private boolean mRetried;
	
	/**
	 * Created lazily on first call; every caller shares the same version and retry state.
	 */
	public static AppUpdate getInstance(){
		if(mUpdate == null){
			mUpdate = new AppUpdate();
		}
		return mUpdate;
	}
	
	public void getUpdateStatus(Context context){
		mContext = LibAppApplication.getInstance();
		// Converts whatever getVersionCode returns through its string form, e.g. 12 becomes "12"
		// and then 12.
		mVersionCode = Integer.parseInt(String.valueOf(AndroidSystem.getVersionCode(context)));
		mRetried = false;
		getUpdate(context);
	}
	
	private void getUpdate(Context context){
		 JSONObject vars = new JSONObject();
		 try {
			vars.put("versionCode",AndroidSystem.getVersionCode(context));
			vars.put("mode",AndroidSystem.getMode());
			vars.put("serialNumber",AndroidSystem.getDeviceID());
			 // The result comes back through onDataSaveCompletion or onDataLoaderError on this
			 // listener.
			 DataManager.getInstance().setData(this, "getUpdateInfo", DUpdateInfo.class, vars);
		 } catch (JSONException e) {
			e.printStackTrace();
		 }
	}
	
	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object object) {
		// Matching by simple name ignores callbacks for other data types.
		if(clazz.getSimpleName().equals(DUpdateInfo.class.getSimpleName())){
			// Reads the stored DUpdateInfo from DataManager instead of using the object argument.
			DUpdateInfo tmp = DataManager.getInstance().getData(DUpdateInfo.class);
			int versionCode = Integer.valueOf(tmp.getBean().getVersionCode()); 
			// With installed 12 and server "13", 12 < 13 shows the update; an equal or lower
			// server value does nothing.
			if(mVersionCode < versionCode){
				NotifyItem item = new NotifyItem();
				item.setType(NotificationType.UPDATE);//类型
				item.setNoticeId(16777200); //id
				item.setIcon(R.drawable.ic_update);//布局icon
				item.setTickerText(LibAppApplication.getInstance().getApplicationContext().getString(R.string.software_update));//滚动文字
				item.setContentTitle(LibAppApplication.getInstance().getApplicationContext().getString(R.string.ivideo_update));//标题
				item.setContentText(LibAppApplication.getInstance().getApplicationContext().getString(R.string.find_update));
				NotifyQueue.getInstance().addNotify(item);
				// The broadcast goes out after the item is queued, so receivers can find it in
				// NotifyQueue.
				mContext.sendBroadcast(new Intent("torsazo.broadcast.notify"));
				Intent updateIntent = new Intent("com.torsazo.ivideo.dialog.DialogUpdate");
				// mContext is the application, not an Activity, so Android requires
				// FLAG_ACTIVITY_NEW_TASK to start an activity from it.
				updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(updateIntent);
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> clazz, String tag, Integer code,
			String message, String result) {
		if(clazz.getSimpleName().equals(DUpdateInfo.class.getSimpleName())){
			// A load error for this type re-sends the request once per update check.
			if(!mRetried){
				mRetried = true;
				getUpdate(mContext);
			}
		}
	}

	/**
	 * A cancel neither retries nor notifies.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> clazz, String tag) {}
}
