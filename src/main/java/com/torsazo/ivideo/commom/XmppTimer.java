/*
 * Runs a countdown of about five seconds for one request on its own Timer thread, checking the
 * shared DataManager cache each second for the matching packet ID. If the ID appears first, the
 * timer stops quietly. Otherwise the static listener gets the ID and a toast shows the message.
 * Construct it, then call startTimer once.
 */
package com.torsazo.ivideo.commom;

import android.util.Log;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.widget.SanpingToast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * XMPP 协议超时处理定时器
 * 
 * 
 */
public class XmppTimer extends Timer {

	private int mTime = 5;
	
	private String msg = "请求超时，请重试！";
	
	private Timer timer;
	
	private TimerTask task;
	
	private String packetID;

	/**
	 * 通知客户端超时
	 */
	public interface XmppTimerOutTimeListener {
		/**
		 * PacketID用于判断XMPP任务是否过期
		 * @param packetID
		 */
		public void OutTimeCallBack(String packetID);
	}

	/*
	 * 超时回调函数
	 */
	private static XmppTimerOutTimeListener listener;

	/**
	 * The listener is static, so one listener serves every instance and the latest call replaces
	 * it.
	 */
	public static void setXmppTimerOutTimeListener(XmppTimerOutTimeListener listener) {
		XmppTimer.listener = listener;
	}

	/**
	 * 初始化
	 * 
	 * @param packetID
	 * @param msg
	 *            超时提示语
	 */
	public XmppTimer(final String packetID, String msg) {
		this.msg = msg;
		timer = this;
		this.packetID = packetID;
		task = new TimerTask() {
			public void run() {

				// Ticks at 1 to 4 seconds leave mTime at 4 to 1 and only check the cache; the tick
				// at 5 seconds brings it to 0 and fires the timeout.
				mTime--;

				if (mTime > 0) {

					if (timer != null) {
						String cachedPacketId = (String) DataManager.getInstance().getCacheData("packetID");
						if (packetID.equals(cachedPacketId)) {
							timer.cancel();
							timer = null;
						}
					}

				} else {
					if (timer != null) {

						if (listener != null) {
							listener.OutTimeCallBack(packetID);
						} else {
							Log.d("XmppTimer", "listener 为 null");
						}

						SanpingToast.postShow(msg);
						timer.cancel();
						timer = null;
					}
				}
			}
		};
	}

	public void startTimer() {
		timer.schedule(task, 1000, 1000);
	}

}
