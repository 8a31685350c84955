/*
 * Starts the service bound to the TIMESERVICE action string through the application object
 * whenever this receiver gets a broadcast. The class comment ties that broadcast to system boot.
 */
package com.torsazo.sanping.phone.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsazo.sanping.phone.AppApplication;

/**
 * 监听系统启动事件，启动定时提醒
 */
public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 启动定时提醒
		AppApplication.getInstance().startService(new Intent("com.torsazo.sanping.phone.TIMESERVICE"));
	}

}
