/*
 * Listens for connectivity broadcasts and, while this app's activity is on top, asks DataManager
 * for the network type via getNetWorkTypeByDNS once Wi-Fi or mobile data is connected. The answer
 * returns through onDataSaveCompletion, which reads the stored SDGetNetWorkType and opens
 * NetworkChangeDlg when the value is "1" and that dialog is not already showing. The context from
 * the latest broadcast is kept in mCtx for use in that later callback.
 */
package com.torsazo.sanping.phone;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.SDGetNetWorkType;

import java.util.List;

import org.json.JSONObject;

public class NetWorkChangeReceiver extends BroadcastReceiver implements
		OnDataManagerListener {
	private NetworkInfo netInfo;
	private ConnectivityManager mConnectivityManager;
	private Context mCtx;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		mCtx = ctx;
		// Only react while the application is in the foreground
		if (isApplicationBroughtToBackground(mCtx))
			return;
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			mConnectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			netInfo = mConnectivityManager.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isAvailable()) {
				return;
			}
			NetworkInfo.State stateWifi = netInfo.getState();
			 // CONNECTED is read through the instance but is the static enum constant, so this
			 // compares the current state with CONNECTED; ethernet connections fall through
			 // without a request.
			 if (stateWifi.CONNECTED == stateWifi) {
				if ((netInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
					getNetWorkStatus();
				} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
				} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				 getNetWorkStatus();
				}
			}
		}

	}
	
	public static  boolean isApplicationBroughtToBackground(final Context context) {
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Checks only the single top task: true when it belongs to another package, false when it
	    // is ours or the list is empty.
	    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
	    if (!tasks.isEmpty()) {
	        ComponentName topActivity = tasks.get(0).topActivity;
	        if (!topActivity.getPackageName().equals(context.getPackageName())) {
	            return true;
	        }
	    }
	    return false;
	}

	private void getNetWorkStatus() {
		JSONObject obj = new JSONObject();
		DataManager.getInstance().setData(this, "getNetWorkTypeByDNS",
				SDGetNetWorkType.class, obj);
	}

	@Override
	public void onDataSaveCompletion(Class<?> className, Object data) {
		if(className.getName().equals(SDGetNetWorkType.class.getName())){
			// The type is read back from DataManager's store rather than from the data argument.
			String networkType = DataManager.getInstance().getData(SDGetNetWorkType.class)
					.getBean();
			if ("1".equals(networkType)&&!NetworkChangeDlg.isTop) {
				Intent it = new Intent(mCtx,
						NetworkChangeDlg.class);
				// FLAG_ACTIVITY_NEW_TASK is needed because mCtx is the receiver's context, not an
				// activity.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mCtx.startActivity(it);
			
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> className, String method,
			Integer tag, String errName, String errMsg) {		
	}

	@Override
	public void onDataLoaderCannel(Class<?> className, String method) {
	}
}
