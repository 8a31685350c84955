/*
 * Keeps the reminder receiver registered for the per-minute time-tick broadcast for as long as
 * this service lives, registering it in onCreate and unregistering it in onDestroy.
 */
package com.torsazo.sanping.phone.ui.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.torsazo.sanping.phone.ui.broadcast.TimeBroadCastReceiver;

/**
 * 时间服务：ACTION_TIME_TICK只能在代码里注册，服务存活期间注册节目提醒的TimeBroadCastReceiver（每分钟检查一次提醒）。
 */
public class TimeService extends Service {

	private TimeBroadCastReceiver mReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		mReceiver = new TimeBroadCastReceiver(this);
		registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, and that runs
		// onCreate again, which registers the receiver again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
