/*
 * Collects NotifyItem objects from any thread and shows them only when the ACTION_NOTIFY broadcast
 * arrives. The singleton's constructor registers a receiver on the application context, and that
 * receiver empties the queue through show, which posts one status-bar notification per item. Each
 * item's notice id is both the PendingIntent request code and the notification id, so an item with
 * a repeated id replaces the earlier notification. INSTALL items open the file named by their
 * extra data as a package archive, and every other type opens the update dialog action.
 */
package com.torsazo.ivideo.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import com.torsazo.ivideo.LibAppApplication;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 待发的状态栏通知队列。调用方addNotify后发送广播ACTION_NOTIFY，
 * 本类注册的接收器收到广播后把队列中的通知全部发到状态栏。
 */
public class NotifyQueue {

	public static final String ACTION_NOTIFY = "torsazo.broadcast.notify";
	private static final String CHANNEL_ID = "ivideo_notify";
	/** 升级对话框的action */
	private static final String ACTION_UPDATE = "com.torsazo.ivideo.dialog.DialogUpdate";

	private static NotifyQueue instance;

	/**
	 * Lock-free queue, so addNotify may run on any thread while the receiver drains it.
	 */
	private final ConcurrentLinkedQueue<NotifyItem> mQueue = new ConcurrentLinkedQueue<NotifyItem>();

	private NotifyQueue() {
		Context context = LibAppApplication.getInstance();
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				NotifyItem item;
				// Polls until empty, so items added while draining are shown in the same pass.
				while ((item = mQueue.poll()) != null) {
					show(context, item);
				}
			}
		};
		IntentFilter filter = new IntentFilter(ACTION_NOTIFY);
		// On API 33 and above the receiver is registered as not exported, so other apps cannot
		// trigger the drain.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Synchronized so concurrent first calls create one instance and register one receiver.
	 */
	public static synchronized NotifyQueue getInstance() {
		if (instance == null) {
			instance = new NotifyQueue();
		}
		return instance;
	}

	public void addNotify(NotifyItem item) {
		mQueue.add(item);
	}

	@SuppressWarnings("deprecation")
	private void show(Context context, NotifyItem item) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent;
		if (item.getType() == NotificationType.INSTALL) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(item.getExtraData())),
					"application/vnd.android.package-archive");
		} else {
			// 升级对话框把通知id传给下载进度界面，下载完成的INSTALL通知用同一id替换本通知
			intent = new Intent(ACTION_UPDATE);
			intent.putExtra(NotifyItem.class.getSimpleName(), item.getNoticeId());
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context, item.getNoticeId(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getPackageName(),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(item.getIcon()).setTicker(item.getTickerText())
				.setContentTitle(item.getContentTitle()).setContentText(item.getContentText())
				.setContentIntent(pi).setAutoCancel(true);
		nm.notify(item.getNoticeId(), builder.build());
	}
}
