/*
 * Listens on the shared XMPP connection for ShareScreen packets for as long as the service exists.
 * Each payload is Base64-decoded and its first byte decides whether it is a pull request, which is
 * passed on by broadcast, or JSON, which is routed by command. Both playback paths first call
 * preparePlay, which looks the channel up in the channel list cached by DataManager and fills the
 * shared PlayDTO. play then either signals the foreground player or starts one. A failure anywhere
 * in handling a packet is logged and that packet is dropped.
 */
package com.torsazo.sanping.phone.asmack;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.stb.dto.LiveShiftDTO;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.activity.DlgShareHint;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.ShareScreen;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

/**
 * XMPP登录后启动：接收别的设备发来的共看数据（ShareScreen），交给界面处理。
 * <ul>
 * <li>拉屏请求（机顶盒格式的CurrentAppCommand数据）：广播PullBroadcastAction（From为自己、To为对方、Id），
 * 正在播放的直播界面回复当前节目（SumaPlayerController.getPullResData）。</li>
 * <li>拉屏回复（JSON，command 2）：停止请求方的超时计时（缓存"packetID"），按回复的频道播放。</li>
 * <li>推送/共看邀请（JSON，command 1）：按"xmpp.receive"设置直接播放、忽略或询问（直播界面在前台时广播
 * PushBroadcastAction，否则打开DlgShareHint）。</li>
 * </ul>
 * JSON的parameters：type 1直播/5时移，ChannelID，ChannelName，programName，时移的absoluteTime(yyyyMMddHHmmss)。
 */
public class XMPPIQReceiverService extends Service {

	private static final String TAG = "XMPPIQReceiverService";

	private static final String PULL_ACTION = "PullBroadcastAction";
	private static final String SHARE_ACTION = "ShareBroadcastAction";
	private static final String PUSH_ACTION = "PushBroadcastAction";

	/**
	 * Bad JSON, a missing key or an unparsable number throws inside onShareScreen. The exception
	 * is only logged here.
	 */
	private PacketListener mShareListener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			try {
				onShareScreen((ShareScreen) packet);
			} catch (Exception e) {
				Log.e(TAG, "share screen packet: " + e.toString());
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and removed in onDestroy, so ConnectionUtils.getConnection() must return
		// a connection at both points.
		ConnectionUtils.getConnection().addPacketListener(mShareListener,
				new PacketTypeFilter(ShareScreen.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system does not recreate this service until it is started
		// again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		ConnectionUtils.getConnection().removePacketListener(mShareListener);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void onShareScreen(ShareScreen packet) throws Exception {
		byte[] data = Base64.decode(packet.getBase64String());
		// A payload that decodes to nothing is ignored.
		if (data == null || data.length == 0) {
			return;
		}
		// JSON object text starts with '{'. Any other first byte, including leading whitespace, is
		// treated as a pull request.
		if (data[0] != '{') {
			// 拉屏请求：由正在播放的界面回复
			Intent it = new Intent(PULL_ACTION);
			// Addresses are swapped, so the responder sends its reply back to the requester.
			it.putExtra("From", packet.getTo());
			it.putExtra("To", packet.getFrom());
			it.putExtra("Id", packet.getPacketID());
			sendBroadcast(it);
			return;
		}
		String shareMsg = new String(data, "UTF-8");
		JSONObject json = new JSONObject(shareMsg);
		// Read before the command is checked, so a JSON packet without parameters throws and is
		// dropped for any command.
		JSONObject params = json.getJSONObject("parameters");
		if (json.getInt("command") == 2) {
			// 拉屏回复
			DataManager.getInstance().setCacheData("packetID", packet.getPacketID());
			// optInt gives 0 when result is absent, so a missing result counts as a failure.
			if (params.optInt("result") != 1) {
				SanpingToast.postShow(getString(R.string.msg_pull_failed));
			} else if (preparePlay(params)) {
				play();
			}
			return;
		}
		// Compared against string resources. Any other value, including an unset one, falls
		// through to asking the user.
		String setting = PreferencesService.getString("xmpp.receive");
		// The ignore check runs first, so ignored invites never touch PlayDTO. In ask mode
		// preparePlay already runs here, so an unknown channel shows its toast before any prompt.
		if (getString(R.string.pull_setting_ignore).equals(setting) || !preparePlay(params)) {
			return;
		}
		if (getString(R.string.pull_setting_play).equals(setting)) {
			play();
			return;
		}
		String hint = getNickName(packet.getFrom());
		// Falls back to ChannelName, then to an empty string. For example, parameters with only
		// ChannelName "X" give "X".
		String programName = params.optString("programName", params.optString("ChannelName"));
		String top = getTopActivity();
		// getTopActivity returns "" when nothing is known, which matches no class name, so the
		// dialog path is taken.
		if (top.contains("LivePlayerActivity")) {
			Intent it = new Intent(PUSH_ACTION);
			it.putExtra("HINTMESSAGE", hint);
			it.putExtra("PROGRAMNAME", programName);
			sendBroadcast(it);
		} else {
			Intent it = new Intent(this, DlgShareHint.class);
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The dialog receives the whole JSON text so that it can act on the invite later.
			it.putExtra("SHAREMESSAGE", shareMsg);
			it.putExtra("HINTMESSAGE", hint);
			it.putExtra("PROGRAMNAME", programName);
			it.putExtra("TOPACTIVITY", top);
			startActivity(it);
		}
	}

	/**
	 * 按ChannelID找到频道，设置直播或时移的播放数据；找不到频道时提示并返回false
	 */
	private boolean preparePlay(JSONObject params) throws Exception {
		String channelId = params.getString("ChannelID");
		BeanChannelInfoList channel = null;
		// Linear search in which the first matching ChannelID wins. A missing list or bean leads
		// to the toast below.
		DChannelInfoList channels = DataManager.getInstance().getData(DChannelInfoList.class);
		if (channels != null && channels.getBean() != null) {
			for (BeanChannelInfoList item : channels.getBean()) {
				if (channelId.equals(item.getChannelID())) {
					channel = item;
					break;
				}
			}
		}
		if (channel == null) {
			SanpingToast.postShow(getString(R.string.msg_pull_no_channel));
			return false;
		}
		PlayDTO dto = PlayDTO.getInstance();
		dto.initLivePlay(channel);
		// Only the time-shift type adds shift data; any other type plays live.
		if (params.getInt("type") == LiveShiftDTO.TYPE) {
			String absoluteTime = params.getString("absoluteTime");
			// Seconds behind server time. For example, a server time of 10:00:00 and an
			// absoluteTime of 09:58:30 give 90000 ms / 1000 = 90.
			int offset = (int) ((DateUtil.getServerTime()
					- DateUtil.getTimeFromDateString(absoluteTime, DateUtil.DATE_FORMAT)) / 1000);
			dto.initTimeShift(channel);
			dto.setShift(true);
			dto.calculateTimeshiftUrlForCDN(offset);
			dto.setAbsoluteTime(absoluteTime);
		}
		dto.setDestorySurface(true);
		return true;
	}

	/**
	 * 直播界面在前台时让它换台，否则打开直播界面
	 */
	private void play() {
		if (getTopActivity().contains("LivePlayerActivity")) {
			sendBroadcast(new Intent(SHARE_ACTION));
		} else {
			Intent it = new Intent(ConfigBuilder.builder(AppConfig.VERSION).getLivePlayIntentAction());
			// Starting an activity from a Service context requires a new task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(it);
		}
	}

	private String getTopActivity() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// The empty fallback makes every contains check on the result false.
		if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
			return "";
		}
		return tasks.get(0).topActivity.getClassName();
	}

	/**
	 * JID的资源为"设备类型_设备号_Base64昵称"，取出昵称；取不到时用用户名
	 */
	private String getNickName(String jid) {
		String resource = StringUtils.parseResource(jid);
		// Finds the second '_'. For "a_b_XYZ" the first is at 1 and the second at 3, so the Base64
		// text is "XYZ". With fewer than two underscores indexOf yields -1 and the user name is
		// used.
		int index = resource.indexOf('_', resource.indexOf('_') + 1);
		if (index > 0) {
			byte[] nick = Base64.decode(resource.substring(index + 1));
			if (nick != null && nick.length > 0) {
				return new String(nick);
			}
		}
		// parseName takes the part of the JID before '@'.
		return StringUtils.parseName(jid);
	}
}
