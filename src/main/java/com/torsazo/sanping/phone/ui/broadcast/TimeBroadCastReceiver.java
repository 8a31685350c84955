/*
 * On each minute tick, finds unfinished reminders and posts a system notification for every one
 * due in the next minute. When AppApplication.isStart is set, the list is read on every tick from
 * the DTableRemind singleton. Otherwise the first tick builds a query filter and hands the query
 * to DataManager with this receiver as listener. onDataSaveCompletion then stores the rows in the
 * shared list field and checks them. Later ticks reuse that cached list without querying again.
 * Resources and the notification service come from the Context given to the constructor, not the
 * one passed to onReceive.
 */
package com.torsazo.sanping.phone.ui.broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanReminds;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DTableRemind;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.SanpingActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

@SuppressLint("SimpleDateFormat")
public class TimeBroadCastReceiver extends BroadcastReceiver implements OnDataManagerListener {
	/**
	 * Base notification id. Each post adds an offset from the clock so that successive reminders
	 * do not replace each other.
	 */
	private int notification_id = 286326784;
    private NotificationManager nm;
    private Context mContext;
    /**
     * Null until the first load. In the non-started path, once set it is only read again and never
     * reloaded.
     */
    private List<BeanReminds> list;
    
    /**
	 * 定义构造函数，构造函数为传过来的Context设置为mContext
	 * this.mContext = Context
	 */
	public TimeBroadCastReceiver(Context comtext){
		this.mContext = comtext;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// ACTION_TIME_TICK arrives once per minute, which matches the minute granularity used in
		// checkRemind.
		if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			if(AppApplication.isStart){
				list = DTableRemind.getInstance().getBean();
				checkRemind();
			}else{
				if(list==null){
					DTableRemind tmp = DataManager.getInstance().getData(DTableRemind.class);
					// The "freeuser" account filters only on status and time. Any other user also
					// filters on uid.
					if("freeuser".equals(DataManager.getInstance().getUniversalVars().getUser())){
						tmp.selection = "status = ? and remindTime > ?";
						tmp.selectionArgs = new String[2];
						tmp.selectionArgs[0] = "0";
						// Status "0" marks an unfinished reminder. The time bound keeps only
						// reminders later than now, in epoch milliseconds.
						tmp.selectionArgs[1] = String.valueOf(System.currentTimeMillis());
						// Passes this receiver as the listener; the loaded rows are picked up in
						// onDataSaveCompletion.
						DataManager.getInstance().query(this, DTableRemind.class);
					}else{
						tmp.selection = "uid = ? and status = ? and remindTime > ?";
						tmp.selectionArgs = new String[3];
						tmp.selectionArgs[0] = DataManager.getInstance().getUniversalVars().getUser();
						tmp.selectionArgs[1] = "0";//未完成的提醒
						tmp.selectionArgs[2] = String.valueOf(System.currentTimeMillis());
						DataManager.getInstance().query(this, DTableRemind.class);
					}
					
				}else{
					checkRemind();
				}
			}
		}
	}
	
	/**
	 * The resource string is a format with two slots: the reminder time as " MM/dd HH:mm ", then
	 * the program name.
	 */
	private String getRemindInfo(BeanReminds item){
		String sInfoFormat = mContext.getResources().getString(R.string.notify_info);
		return String.format(sInfoFormat, DateUtil.parseTime(item.getRemindTime(), " MM/dd HH:mm "),item.getProgramName());
	}
	
	/**
     * 创建一个节目提醒通知
     */
    public void showNotification(int icon,String tickertext,String title,String content,String date,String channelId) {
    	// The manager is fetched again on every call and kept in nm.
    	nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(icon, tickertext, System.currentTimeMillis());
        // 常用标志
        notification.defaults = Notification.DEFAULT_ALL;
        // AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // 设置要跳转的界面，这里去的是SanpingActivity
        Intent openintent = new Intent(mContext, SanpingActivity.class);
        openintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 添加额外参数
        openintent.putExtra("CHANNEL_ID", channelId);
        // The extras carry the channel id and the reminder time formatted as yyyyMMddHHmmss.
        openintent.putExtra("DATE", date);
        // 每个通知使用不同的requestCode，避免PendingIntent被复用
        int requestCode = new Random().nextInt();
		PendingIntent pt = PendingIntent.getActivity(mContext, requestCode,
                openintent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(mContext, title, content, pt);
        // The offset is 0 to 65534. For example, at 1000070000 ms the offset is 1000070000 % 65535
        // = 6695, so the id is 286333479. Two posts in the same millisecond would share an id.
        nm.notify(notification_id+(int)(System.currentTimeMillis()%65535), notification);
    }

	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object obj) {
		
		// The class is matched by simple name, so results for other tables are ignored.
		if(clazz.getSimpleName().equals(DTableRemind.class.getSimpleName())){
			list = DataManager.getInstance().getData(DTableRemind.class).getBean();
			checkRemind();
		}
		
	}

	@Override
	public void onDataLoaderError(Class<?> clazz, String method, Integer what,
			String msgCode, String msg) {
		
	}

	@Override
	public void onDataLoaderCannel(Class<?> clazz, String method) {
		
	}
	
	private void checkRemind(){
		// A null list means nothing has loaded yet, and the tick does nothing.
		if(list!=null){
			for(BeanReminds item : list){
				// Fires only when the current whole minute equals the minute before the reminder's.
				// For example, a reminder at 120000 ms gives 1, which matches a clock time of
				// 60000 to 119999 ms.
				long rTime = item.getRemindTime()/60000-1;
				long cTime = new Date().getTime()/60000;
				if(rTime==cTime){
					String info = getRemindInfo(item);
					// A reminder whose text comes out empty is skipped without a notification.
					if(!StringUtil.isEmpty(info)){
						try{
							Date date=new Date(item.getRemindTime());
							DateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
							String remindTime = sdf.format(date);
							showNotification(R.drawable.ic_launcher,item.getChannelName() + info,item.getChannelName(),info,remindTime,item.getChannelId());
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
}
