/*
 * Drives a set-top box from the app through commands run by StbUtil, and turns the box's replies
 * into MSG_* codes posted to a Handler. The public entry methods start a worker thread (except
 * getStbCACardNo). Each first tries a match command when no "stb_ip" preference is stored, then
 * sends its own command and reads the typed receiver reply. Pull results for VOD, companion and
 * lookback finish asynchronously: PortalManager requests call back into onDataSaveCompletion with
 * this object as listener, and that posts the final code. handlerMessage maps a code to a toast
 * and, for pull successes, fills the PlayDTO singleton and opens the matching play activity. The
 * static isFromCompanion flag and comPanionKeyWord link an entry call to its later callbacks, and
 * mBeanChannelInfoList links pullLookBack to the EPG callback.
 */
package com.torsazo.ivideo.stb;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.baseframe.tools.MsgManager;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.config.ConfigBuilder;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.baseclass.BaseSoapImplClient;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DChannelInfoList;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.datacore.factory.BaseFactory;
import com.torsazo.ivideo.stb.command.CurrentAppCommand;
import com.torsazo.ivideo.stb.command.MatchCommand;
import com.torsazo.ivideo.stb.command.MiddleAppCommand;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.ivideo.stb.dto.LiveShiftDTO;
import com.torsazo.ivideo.stb.dto.LookBackDTO;
import com.torsazo.ivideo.stb.dto.VodDTO;
import com.torsazo.ivideo.stb.receiver.CurrentAppReceiver;
import com.torsazo.ivideo.stb.receiver.MatchReceiver;
import com.torsazo.ivideo.stb.receiver.MiddleAppReceiver;
import com.torsazo.ivideo.widget.SanpingToast;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机顶盒管理
 *
 */
public class StbManager implements OnDataManagerListener {
	
	/**
	 * 操作结果基础值 
	 */
	public static final int MSG_BASE = 0x20000;
	/**
	 * 匹配成功消息
	 */
	public static final int MSG_MATCH_SUCCESS = MSG_BASE+1;
	/**
	 * 匹配失败消息
	 */
	public static final int MSG_MATCH_FAILED = MSG_BASE+2;
	/**
	 * 拉取直播成功消息
	 */
	public static final int MSG_PULL_LIVE_SUCCESS = MSG_BASE+3;
	/**
	 * 拉取点播成功消息
	 */
	public static final int MSG_PULL_VOD_SUCCESS = MSG_BASE+4;
	/**
	 * 拉取失败消息
	 */
	public static final int MSG_PULL_FAILED = MSG_BASE+5;
	/**
	 * 推送成功消息
	 */
	public static final int MSG_PUSH_SUCCESS = MSG_BASE+6;
	/**
	 * 推送失败消息
	 */
	public static final int MSG_PUSH_FAILED = MSG_BASE+7;
	/**
	 * 直播拉去没有频道消息
	 */
	public static final int MSG_PULL_LIVE_NO_CHANNEL = MSG_BASE+11;
	/**
	 * 点播拉取没有对应OTT节目消息
	 */
	public static final int MSG_PULL_VOD_NO_OTT_PROGRAM = MSG_BASE+12;
	/**
	 * 拉取伴视成功消息
	 */
	public static final int MSG_PULL_COMPANION_SUCCEED = MSG_BASE+14;
	/**
	 * 拉取伴视失败消息
	 */
	public static final int MSG_PULL_COMPANION_FAILED = MSG_BASE+13;
	/**
     * 推送超时
     */
    public static final int MSG_PUSH_TIMEOUT = MSG_BASE + 15;
    /**
     * 拉取超时
     */
    public static final int MSG_PULL_TIMEOUT = MSG_BASE + 16;
    /**
     * 机顶盒未在播放
     */
    public static final int MSG_NOT_PLAYING = MSG_BASE + 17;
    /**
     * 时移拉取成功消息
     */
    public static final int MSG_PULL_LIVE_SHIFT_SUCCESS = MSG_BASE+8;
    /**
     * 回看拉取成功消息
     */
    public static final int MSG_PULL_LOOKBACK_SUCCESS = MSG_BASE+10;
	/**
	 * 重试次数
	 */
	private static final int RETRY_COUNT = 1;

	/**
	 * Created on the first getInstance call and reused for the whole process; the portal callbacks
	 * also reach it through this field.
	 */
	private static StbManager instance;

	/**
	 * Receives every result code; stays null until setmHandler, and codes sent while it is null
	 * are dropped because nearly every send first checks for null.
	 */
	private Handler mHandler;
	
	/**
	 * Only pullCompanion sets it to true; every other entry method and every getInstance call set
	 * it to false. The companion branches in showMessage, handlerMessage, pullLive, pullLiveShit
	 * and onDataSaveCompletion read it when their results arrive.
	 */
	private static boolean isFromCompanion = false;//是否是伴视拉取
	
	/**
	 * Built in onDataSaveCompletion as "vod_" or "live_" followed by the first program name, e.g.
	 * "vod_News", and sent with the tablet broadcast in handlerMessage.
	 */
	private static String comPanionKeyWord = "";//伴视要拉取的节目
	
	/**
	 * getInstance clears the keyword, so read it before any later getInstance call or it returns
	 * "".
	 */
	public static String getCmPanionKeyWord() {
		return comPanionKeyWord;
	}
	
	/**
	 * 回看时保存匹配到的频道信息，EPG请求成功后写入缓存
	 */
	private BeanChannelInfoList mBeanChannelInfoList;

	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private StbManager() {
		
	}

	/**
	 * The reset below runs on every call, not just the first. A getInstance call made while a
	 * companion pull is still waiting for its portal callbacks sends those callbacks down the
	 * ordinary, non-companion path.
	 */
	public static StbManager getInstance() {
		if (instance == null) {
			instance = new StbManager();
		}
		isFromCompanion = false;
		comPanionKeyWord = "";
		return instance;
	}

	/**
	 * Set this before calling match, pull or push, or their results are lost.
	 */
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * 
	 * Description:处理Activity的执行结果
	 * @param activity
	 * @param msg 消息ID
	 *
	 */
	public void handlerMessage(Activity activity, int msg) {
		// The toast comes first for every code; the side effects below only run for the
		// pull-success codes.
		showMessage(msg);
		// 点播或直播拉取成功时，通过反射将mSmallViewShow置为false
		if (activity != null && (msg == MSG_PULL_VOD_SUCCESS || msg == MSG_PULL_LIVE_SUCCESS)) {
			// getDeclaredField looks only at fields declared by the activity's own runtime class.
			// If that class has no such field, the exception is printed and the switch below still
			// runs.
			try {
				Field field = activity.getClass().getDeclaredField("mSmallViewShow");
				field.setAccessible(true);
				field.setBoolean(activity, false);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// Each success case finishes the calling activity, prepares PlayDTO and starts the play
		// activity from the application context. Starting an activity from a non-Activity context
		// needs FLAG_ACTIVITY_NEW_TASK.
		switch (msg) {
		case MSG_PULL_LIVE_SUCCESS:// 直播拉取成功
			if (activity != null) {
				activity.finish();
			}
			// Live pulls are marked with the live type and the pull-live enter way before the live
			// play action is launched.
			PlayDTO.getInstance().setType(PlayDTO.TYPE_LIVE);
			PlayDTO.getInstance().setEnterWay(PlayDTO.ENTER_WAY_PULL_LIVE);
			PlayDTO.getInstance().setDestorySurface(true);
			LibAppApplication
					.getInstance()
					.startActivity(
							new Intent(ConfigBuilder.builder(AppConfig.VERSION)
									.getLivePlayIntentAction())
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case MSG_PULL_VOD_SUCCESS:// 点播拉取成功
			if (activity != null) {
				activity.finish();
			}
			// No enter way is set here; onDataSaveCompletion already set ENTER_WAY_PULL_VOD before
			// it posted this code.
			PlayDTO.getInstance().setType(PlayDTO.TYPE_VOD);
			PlayDTO.getInstance().setDestorySurface(true);

			LibAppApplication
					.getInstance()
					.startActivity(
							new Intent(ConfigBuilder.builder(AppConfig.VERSION)
									.getVodPlayIntentAction())
									.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			break;
		case MSG_PULL_COMPANION_SUCCEED:
			// The broadcast is sent only when the flag is false and the package name contains the
			// tablet module name. A companion-initiated pull, where the flag is true, always opens
			// the companion screen activity instead.
			if (!isFromCompanion&&LibAppApplication.getInstance().getApplicationContext().getPackageName().contains("com.torsazo.ivideo.tab")) {//平板电脑发广播到Tab平板模块
				// The receiver gets TYPE "COMPANION" and the keyword built by the earlier portal
				// callback.
				Intent intent = new Intent("PullBroadcastAction");
				intent.putExtra("TYPE", "COMPANION");
				intent.putExtra("comPanionKeyWord", comPanionKeyWord);
				LibAppApplication.getInstance().sendBroadcast(intent);
			}else{
				// Opens the companion screen by its action string as a new task.
				Intent intent = new Intent("com.torsazo.sanping.phone.ui.activity.CompanionScreen");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				LibAppApplication.getInstance().startActivity(intent);
			}
			break;
		// Time shift launches the same live play action as a live pull. pullLiveShit has already
		// set the absolute time and the shift flag on PlayDTO.
		case MSG_PULL_LIVE_SHIFT_SUCCESS:// 直播时移拉取成功
            if (activity != null) {
                activity.finish();
            }
            PlayDTO.getInstance().setType(PlayDTO.TYPE_LIVE);
            PlayDTO.getInstance().setEnterWay(PlayDTO.ENTER_WAY_PULL_LIVE_SHIFT);
            PlayDTO.getInstance().setDestorySurface(true);
            LibAppApplication
                    .getInstance()
                    .startActivity(
                            new Intent(ConfigBuilder.builder(AppConfig.VERSION)
                                    .getLivePlayIntentAction())
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            break;
		case MSG_PULL_LOOKBACK_SUCCESS:// 回看拉取成功
            if (activity != null) {
                activity.finish();
            }
            // Lookback also uses the live play action, with the lookback type and enter way 6, the
            // same value the EPG callback sets.
            PlayDTO.getInstance().setType(PlayDTO.TYPE_LOOKING_BACK);
            PlayDTO.getInstance().setEnterWay(6);
            PlayDTO.getInstance().setDestorySurface(true);
            Intent intent = new Intent(ConfigBuilder.builder(AppConfig.VERSION)
                            .getLivePlayIntentAction());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            LibAppApplication.getInstance().startActivity(intent);
            break;
		}
	}

	/**
	 * 
	 * Description:显示消息内容
	 * @param msg 消息类型常量
	 *
	 */
	private void showMessage(int msg) {
		// Codes with no case below, such as MSG_PULL_COMPANION_SUCCEED and
		// MSG_PULL_LOOKBACK_SUCCESS, leave info empty, so no toast is shown for them.
		String info = "";
		switch (msg) {
		case MSG_MATCH_SUCCESS:// 自动匹配成功
			info = LibAppApplication.getInstance().getString(R.string.msg_match_success);
			break;
		case MSG_MATCH_FAILED:// 自动匹配失败
			info = LibAppApplication.getInstance().getString(R.string.msg_match_failed);
			break;
		case MSG_PULL_LIVE_SUCCESS:// 直播拉取成功
		case MSG_PULL_VOD_SUCCESS:// 点播拉取成功
		case MSG_PULL_LIVE_SHIFT_SUCCESS://时移拉取成功
			info = LibAppApplication.getInstance().getString(R.string.msg_pull_success);
			break;
		case MSG_PULL_FAILED:// 拉取失败
		    // A failed pull started by pullCompanion shows the companion failure text instead of
		    // the generic one.
		    if (!isFromCompanion) {
		        info = LibAppApplication.getInstance().getString(R.string.msg_pull_failed);
			}else {
			    info = LibAppApplication.getInstance().getString(R.string.pull_companion_fail_msg);
			}
			break;
		case MSG_PUSH_SUCCESS:// 推送成功
			// When the cached "isAutoImage" flag is true, the early return skips the push toast. A
			// missing flag (null) counts as false.
			Boolean isAuto2 = (Boolean) DataManager.getInstance().getCacheData("isAutoImage");
			if (isAuto2!=null&&isAuto2) {
				return;
			}
		info = LibAppApplication.getInstance().getString(R.string.msg_push_success);
			break;
		case MSG_PUSH_FAILED:// 推送失败
		    Boolean isAuto=(Boolean) DataManager.getInstance().getCacheData("isAutoImage");
		    if (isAuto!=null&&isAuto) {
				return;
			}
			info = LibAppApplication.getInstance().getString(R.string.msg_push_failed);
			break;
		case MSG_PULL_LIVE_NO_CHANNEL:// 直播拉去没有频道
			info = LibAppApplication.getInstance().getString(R.string.msg_pull_no_channel);
			break;
		case MSG_PULL_VOD_NO_OTT_PROGRAM:// 点播拉取没有对应OTT节目
			info = LibAppApplication.getInstance().getString(R.string.msg_pull_no_ott_program);
			break;
		case MSG_PULL_COMPANION_FAILED:
		    info = LibAppApplication.getInstance().getString(R.string.pull_companion_fail_msg);
		    break;
		case MSG_PUSH_TIMEOUT:
		    info = LibAppApplication.getInstance().getString(R.string.msg_push_timeout);
		    break;
		case MSG_PULL_TIMEOUT:
		    info = LibAppApplication.getInstance().getString(R.string.msg_pull_timeout);
		    break;
		case MSG_NOT_PLAYING:
		    info = LibAppApplication.getInstance().getString(R.string.msg_pull_not_playing);
		    break;
		}
		if (!StringUtil.isEmpty(info)) {
			SanpingToast.show(info);
		}
	}

	/**
	 * 
	 * Description: 匹配
	 * 
	 */
	public void match() {
		// Runs on a new thread so the caller does not wait for the box's reply.
		isFromCompanion = false;
		new Thread(new Runnable() {
			AbsCommand command=new MatchCommand();
			public void run() {
				// RETRY_COUNT is 1, so this loop makes exactly one attempt. A reply whose result
				// is 1 counts as a successful match.
				for (int i = 0; i < RETRY_COUNT; i++) {
					MatchReceiver receiver = (MatchReceiver) StbUtil.executeAndReciever(MatchReceiver.class, command);
					if (receiver != null && 1 == receiver.getResult()) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(MSG_MATCH_SUCCESS);
						}
						return;
					}
				}
				if (mHandler != null) {
					// Only when a handler is set, a failed match also clears the stored IP. That
					// makes the next pull, push or send try matching again first.
					PreferencesService.putString("stb_ip", "");
					mHandler.sendEmptyMessage(MSG_MATCH_FAILED);
				}
			}
		}).start();
	}

	/**
	 * 
	 * Description: 拉取
	 */
	public void pull() {
		isFromCompanion = false;
		new Thread(new Runnable() {
			AbsCommand commandMatch=new MatchCommand();
			
			public void run() {
				// Matching is tried only when no IP is stored. The second check re-reads the
				// preference, so the pull goes ahead only if an IP is present after that attempt.
				if (StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {		// 没有IP先自动匹配
					for (int i = 0; i < RETRY_COUNT; i++) {
						MatchReceiver receiver = (MatchReceiver) StbUtil.executeAndReciever(MatchReceiver.class, commandMatch);
						if (receiver != null && 1 == receiver.getResult()) {		// 自动匹配成功
							break;
						} 
					}
				}
				if(!StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
					for (int i = 0; i < RETRY_COUNT; i++) {
						// Each attempt builds a fresh command and marks it as a pull request
						// before sending it.
						CurrentAppCommand commandPull=new CurrentAppCommand();	
						commandPull.setPull(true);
						CurrentAppReceiver r = (CurrentAppReceiver) StbUtil.executeAndReciever(CurrentAppReceiver.class, commandPull);
						if (r != null) {
						    Log.i("peng", "result: "+ r.getResult() + ",type: " + r.getType() +",message: "+ r.getMessage());
							// Sets the "pull" marker in the shared message map whenever the box
							// answers at all, whatever the result.
							MsgManager.myMsgMap.put("pull", true);
							// Result 1 is dispatched by type: 2 is VOD, 1 is live, 5 is time shift
							// and 3 is lookback. VOD success is not posted here; it comes later
							// from onDataSaveCompletion once both portal lookups have finished.
							if (r.getResult() == 1) {
								if (mHandler != null) {
									if (r.getType() == 2) {// 点播类型
										VodDTO vodDTO = (VodDTO) r.getDetail();
										if (!pullVod(vodDTO)) {
											mHandler.sendEmptyMessage(MSG_PULL_VOD_NO_OTT_PROGRAM);
										}
										return;
									} else if (r.getType() == 1) {// 直播类型
										LiveDTO liveDTO = (LiveDTO) r.getDetail();
										if (pullLive(liveDTO)) {
											mHandler.sendEmptyMessage(MSG_PULL_LIVE_SUCCESS);
										}else {
											mHandler.sendEmptyMessage(MSG_PULL_LIVE_NO_CHANNEL);
										}
										return;
									} else if (r.getType() == 5) {//时移
									    LiveShiftDTO liveShiftDTO = (LiveShiftDTO) r.getDetail();
                                        if (!pullLiveShit(liveShiftDTO)) {
                                            mHandler.sendEmptyMessage(MSG_PULL_LIVE_NO_CHANNEL); // 直播拉去没有频道
                                        }
                                        return;
									} else if (r.getType() == 3) {//回看
                                        LookBackDTO lookBackDTO = (LookBackDTO) r.getDetail();
                                        // 将回看的开始时间和绝对时间保存到缓存中
                                        DataManager.getInstance().setCacheData("lookBack_startTime", lookBackDTO.getStartTime());
                                        DataManager.getInstance().setCacheData("lookBack_absoluteTime", lookBackDTO.getAbsoluteTime());
                                        pullLookBack(lookBackDTO);
                                        return;
                                    }
								}
								// Result 1 with an unlisted type, or with no handler set, ends the
								// pull without posting any message.
								return;
							} else if(r.getResult() == 0) {
							    // Result 0 with message "1" means the box is not playing anything.
							    // Any other message with result 0 is a plain failure. Results
							    // other than 0 and 1 fall through to the final MSG_PULL_FAILED.
							    if ("1".equals(r.getMessage())) {
                                    if (mHandler != null) {
                                        mHandler.sendEmptyMessage(MSG_NOT_PLAYING);
                                    }
                                    return;
                                }
								if (mHandler != null) {
									mHandler.sendEmptyMessage(MSG_PULL_FAILED); 
								}
								return;
							}
						} else {
						    // When the box gives no reply, a fresh match command is sent and its
						    // reply is discarded; the loop then ends because it allows only one
						    // attempt.
						    commandMatch=new MatchCommand();
	                        StbUtil.executeAndReciever(CurrentAppReceiver.class, commandMatch);
						}
					}
				}
				
				// Reached when there is still no IP, when the box gave no reply, or when the
				// result was neither 0 nor 1.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_PULL_FAILED);
				}
			}
		}).start();
	}
	
	/**
	 * 获取机顶盒智能卡号
	 * @return
	 * 机顶盒智能卡号
	 */
	public String getStbCACardNo() {
	    // Unlike the other operations, this runs on the caller's thread and blocks until the box
	    // replies. It returns the card number only when the result is 1, and null otherwise.
	    isFromCompanion = false;
	    AbsCommand commandMatch=new MatchCommand();
	    if(StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {       // 没有IP先自动匹配
            for(int i = 0; i < RETRY_COUNT; i++) {
                MatchReceiver receiver = (MatchReceiver)StbUtil.executeAndReciever(MatchReceiver.class, commandMatch);
                if(receiver != null && 1 == receiver.getResult()) {     // 自动匹配成功
                    break;
                }
            }
        }
        if(!StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
            for(int i = 0; i < RETRY_COUNT; i++) {
                // This command is not marked as a pull; only the card number is read from the
                // reply.
                CurrentAppCommand commandPull = new CurrentAppCommand();
                CurrentAppReceiver r = (CurrentAppReceiver) StbUtil.executeAndReciever(CurrentAppReceiver.class, commandPull);
                if (r != null) {
                    if (r.getResult() == 1) {
                        // 智能卡号
                        return r.getCaCardNo();  
                    }
                } else {
                    commandMatch = new MatchCommand();
                    StbUtil.executeAndReciever(CurrentAppReceiver.class, commandMatch);
                }
            }
        }
        return null;
	}
	
	/**
	 * Sends the caller's command and reads the reply as a MiddleAppReceiver. Result 1 posts
	 * MSG_PUSH_SUCCESS; a missing IP, no reply or any other result ends in MSG_PUSH_FAILED.
	 */
	public void push(final AbsCommand fCommand) {
		isFromCompanion = false;
		new Thread(new Runnable() {
			AbsCommand command=new MatchCommand();
			public void run() {
				if (StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {		// 没有IP先自动匹配
					for (int i = 0; i < RETRY_COUNT; i++) {
						MatchReceiver receiver = (MatchReceiver) StbUtil.executeAndReciever(MatchReceiver.class, command);
						if (receiver != null && 1 == receiver.getResult()) {		// 自动匹配成功
							break;
						} 
					}
				}
				if(!StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
					for (int i = 0; i < RETRY_COUNT; i++) {
						MiddleAppReceiver r = (MiddleAppReceiver) StbUtil.executeAndReciever(MiddleAppReceiver.class, fCommand);
						if (r != null ) {
							// Sets the "push" marker whenever a reply arrives, even if the push
							// itself failed.
							MsgManager.myMsgMap.put("push", true);
							if (r.getResult() == 1) {
								if (mHandler != null) {
									mHandler.sendEmptyMessage(MSG_PUSH_SUCCESS);
								}
								return;
							}
						} else {
                            command=new MatchCommand();
                            StbUtil.executeAndReciever(CurrentAppReceiver.class, command);
						}
					}
				}
				
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_PUSH_FAILED);
				}
			}
		}).start();
	}
	
	public void pullCompanion() {
		// Set before the thread starts, so that the callbacks triggered by the pull* helpers below
		// take their companion branches.
		isFromCompanion = true;
		new Thread(new Runnable() {
			AbsCommand commandMatch=new MatchCommand();
			public void run() {
				// 没有IP先自动匹配
				if (StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
					for (int i = 0; i < RETRY_COUNT; i++) {
						MatchReceiver receiver = (MatchReceiver) StbUtil.executeAndReciever(MatchReceiver.class, commandMatch);
						if (receiver != null && 1 == receiver.getResult()) {		// 自动匹配成功
							break;
						}
					}
				}
				
				if(!StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
					// Follows the same type dispatch as pull, but posts MSG_MATCH_SUCCESS first
					// and ignores the helpers' return values. The keyword and
					// MSG_PULL_COMPANION_SUCCEED come later from the EPG or program-info callback.
					for (int i = 0; i < RETRY_COUNT; i++) {
						CurrentAppCommand commandPull=new CurrentAppCommand();	
						commandPull.setPull(true);
						CurrentAppReceiver r = (CurrentAppReceiver) StbUtil.executeAndReciever(CurrentAppReceiver.class, commandPull);
						if (r != null) {
							if (r.getResult() == 1) {
								if (mHandler != null) {
									mHandler.sendEmptyMessage(MSG_MATCH_SUCCESS);
									if (r.getType() == 2) {// 点播类型
										VodDTO vodDTO = (VodDTO) r.getDetail();
										pullVod(vodDTO);
										return;
									} else if (r.getType() == 1) {
									    LiveDTO liveDTO = (LiveDTO) r.getDetail();
										pullLive(liveDTO);
										return;
									} else if (r.getType() == 5) {//时移
									    LiveShiftDTO liveShiftDTO = (LiveShiftDTO) r.getDetail();
                                        pullLiveShit(liveShiftDTO);
                                        return;
									} else if (r.getType() == 3) {//回看
                                        LookBackDTO lookBackDTO = (LookBackDTO) r.getDetail();
                                        pullLookBack(lookBackDTO);
                                        return;
                                    }
								}
								// A reply with result 1 but an unlisted type, or with no handler,
								// returns without posting a failure.
								return;
							}
						}
					}
				}
				
				// Reached with no IP, no reply, or a result other than 1. Unlike pull, a missing
				// reply does not trigger a rematch here.
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_PULL_COMPANION_FAILED);
				}
			}
		}).start();
	}

	/**
	 * 
	 * Description: 发送
	 * @param fCommand
	 *
	 */
	public void send(final AbsCommand fCommand) {
		// Fire-and-forget: the command is executed once an IP is known, no reply is read and no
		// result code is posted.
		isFromCompanion = false;
		new Thread(new Runnable() {
			AbsCommand command=new MatchCommand();
			public void run() {
				if(StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {	// 没有IP先自动匹配
					for (int i = 0; i < RETRY_COUNT; i++) {
						MatchReceiver receiver = (MatchReceiver) StbUtil.executeAndReciever(MatchReceiver.class, command);
						if (receiver != null && 1 == receiver.getResult()) {		// 自动匹配成功
							break;
						}
					}
				}
				if(!StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
					StbUtil.execute(fCommand);
				}
			}
		}).start();
	}

	/**
	 * 根据机顶盒IP向机顶盒发送
	 */
	public void sendToTarget(final AbsCommand fCommand, final String ip, final int port) {
		// Skips matching and the stored IP entirely, and sends straight to the given address and
		// port.
		isFromCompanion = false;
		new Thread(new Runnable() {
			public void run() {
				StbUtil.executeExatAddress(fCommand, ip, port);
			}
		}).start();
	}

	/**
	 * 
	 * Description: 操作机顶盒
	 * @param fCommand
	 *
	 */
	public void keyTouch(final AbsCommand fCommand) {
		// Same sequence as send: match if needed, then execute the key command with no reply
		// handling.
		isFromCompanion = false;
		new Thread(new Runnable() {
			AbsCommand command=new MatchCommand();
			public void run() {
				if (StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {		// 没有IP先自动匹配
					for (int i = 0; i < RETRY_COUNT; i++) {
						MatchReceiver receiver = (MatchReceiver) StbUtil.executeAndReciever(MatchReceiver.class, command);
						if (receiver != null && 1 == receiver.getResult()) {		// 自动匹配成功
							break;
						}
					}
				}
				if (!StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
					StbUtil.execute(fCommand);
				}
			}
		}).start();
	}

	/**
	 * 输入
	 */
	public void input(final AbsCommand fCommand) {
		// Same sequence as send, for text input commands.
		isFromCompanion = false;
		new Thread(new Runnable() {
			AbsCommand command=new MatchCommand();
			public void run() {
				if(StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {		// 没有IP先自动匹配
					for (int i = 0; i < RETRY_COUNT; i++) {
						MatchReceiver receiver = (MatchReceiver) StbUtil.executeAndReciever(MatchReceiver.class, command);
						if (receiver != null && 1 == receiver.getResult()) {		// 自动匹配成功
							break;
						}
					}
				}
				if (!StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
					StbUtil.execute(fCommand);
				}
			}
		}).start();
	}

	/**
	 * Description: 推送点播
	 * @param programID 节目ID，唯一标识
	 */
	public void pushVod(final String programID, final int index) {
		// Resolves programID to one episode through a "getProgramInfoItem" SOAP call and takes the
		// item at index. It then builds a VodDTO with offset 0 from that item's asset and provider
		// IDs and pushes it to the box. For example, index 2 needs at least three items in the
		// reply.
		isFromCompanion = false;
		new Thread(new Runnable() {
		    AbsCommand command=new MatchCommand();
			@Override
			public void run() {
				if (StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {		// 没有IP先自动匹配
					for (int i = 0; i < RETRY_COUNT; i++) {
						MatchReceiver receiver = (MatchReceiver) StbUtil.executeAndReciever(MatchReceiver.class, command);
						if (receiver != null && 1 == receiver.getResult()) {		// 自动匹配成功
							break;
						}
					}
				}
				//				根据programID获取分集信息ASSETID
				JSONObject vars = new JSONObject();
				try {
					vars.put("programId",programID);
					vars.put("assetID", "");
					vars.put("providerID", "");
					vars.put("episodeID", "");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This local variable shadows the matching command field. It stays null unless the
				// response status is "0" and the item at index comes back.
				AbsCommand command = null;
				// The method name is set on the shared header first, so the header that fillHeader
				// adds to vars names this request.
				DataManager.getInstance().getmImplHeader().setMethod("getProgramInfoItem");
				vars = DataManager.getInstance().fillHeader(vars);
				BaseFactory<BaseSoapImplClient<DProgramInfoItem>> soapFactory = new BaseFactory<>();
				BaseSoapImplClient<DProgramInfoItem> soapClient = soapFactory
						.getInstance("com.torsazo.ivideo.datacore.baseclass.BaseSoapImplClient");
				DProgramInfoItem dProgramInfoItem = new DProgramInfoItem();
				soapClient.setEnvVars(dProgramInfoItem);
				String result = soapClient.doRequest(vars.toString());
				// With no SOAP response, the push fails at once and nothing is sent to the box.
				if (null == result) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_PUSH_FAILED);
					}
				} else {
					JSONObject mJsonObj;
					try {
						mJsonObj = new JSONObject(result);
						String mResStatus = mJsonObj.getString("status");
						// Only status "0" is read as success. Any other status, or an index past
						// the end of the list, leaves command null.
						if (mResStatus.equals("0")) {
							JSONObject mResultStr = mJsonObj.getJSONObject("data");
							dProgramInfoItem.parse(mResultStr);
							if (dProgramInfoItem.getBean() != null && dProgramInfoItem.getBean().size() > index) {
								BeanProgramInfoItem beanProgramInfoItem = dProgramInfoItem
										.getBean().get(index);
								VodDTO vodDTO = new VodDTO(0, beanProgramInfoItem.getMovieAssertID(),
										beanProgramInfoItem.getMovieProviderID());
								command = new MiddleAppCommand(vodDTO);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Uses the command built above; result 1 posts success, and every other path
					// falls through to MSG_PUSH_FAILED.
					if (!StringUtil.isEmpty(PreferencesService.getString("stb_ip"))) {
						for (int i = 0; i < RETRY_COUNT; i++) {
						    MiddleAppReceiver r = (MiddleAppReceiver) StbUtil.executeAndReciever(MiddleAppReceiver.class,
						    		command);
							if (r != null) {
								if (r.getResult() == 1) {
									if (mHandler != null) {
										mHandler.sendEmptyMessage(MSG_PUSH_SUCCESS);
									}
									return;
								}
							}
						}
					}
					
					if (mHandler != null) {
						mHandler.sendEmptyMessage(MSG_PUSH_FAILED);
					}
				}
			}
		}).start();
	}

	/**
	 * 
	 * Description: 拉取点播
	 * @param vodDTO 点播机顶盒数据DTO
	 *
	 */
	private boolean pullVod(VodDTO vodDTO) {		
		// Bitrate is reset to 0 and the box's offset is scaled by 1000 (an offset of 90 becomes
		// 90000). The asset lookup is then started and true is returned without waiting; its
		// answer arrives in onDataSaveCompletion.
		PlayDTO.getInstance().setBitrate(0);		// 设置码率
		PlayDTO.getInstance().setLastPlayTime(vodDTO.getOffset_time() * 1000);
		PortalManager.getInstance().getProgramInfoItem(this, "", vodDTO.getAssetID(), vodDTO.getProviderID(), "");
		return true;
	}

	/**
	 * 
	 * Description: 拉取直播
	 * @param liveDTO 直播机顶盒数据DTO
	 * 
	 */
	private boolean pullLive(LiveDTO liveDTO) {
		// Matches against the cached channel list; if the list has not been loaded, the result is
		// false and no channel is set.
		if (DataManager.getInstance().getData(DChannelInfoList.class) != null) {
			List<BeanChannelInfoList> list = DataManager.getInstance().getData(DChannelInfoList.class).getBean();
			// The match rule depends on the build version. The VERSION_CIK build matches on
			// channel ID and name; other builds compare frequency and program number as strings.
			// For example, freq 259000 with program 101 matches an item with freq "259000" and
			// serviceID "101".
			if (AppConfig.VERSION == AppConfig.VERSION_CIK) {
				if (list != null) {
					for (BeanChannelInfoList item : list) {
						if (liveDTO.getChannelId().equals(item.getChannelID()) && liveDTO.getChannelName().equals(item.getChannelName())) {
							// The first matching item wins. It becomes the live play target and is
							// cached for the player.
							PlayDTO.getInstance().initLivePlay(item);
							PlayDTO.getInstance().setDestorySurface(true);
							DataManager.getInstance().setCacheData(item);
							return true;
						}
					}
				}
			} else {
				if (list != null) {
					for (BeanChannelInfoList item : list) {
						if ((liveDTO.getTv_freq() + "").equals(item.getFreq()) && (liveDTO.getTv_ProgramNumber() + "").equals(item.getServiceID())) {
							PlayDTO.getInstance().initLivePlay(item);
							PlayDTO.getInstance().setDestorySurface(true);
							DataManager.getInstance().setCacheData(item);
							// A companion pull requests the current EPG entry on this channel, and
							// the EPG callback turns it into the "live_" keyword. The VERSION_CIK
							// branch makes no such request.
							if (isFromCompanion) {
							    //伴视需要请求EPG拼关键字
							    PortalManager.getInstance().getEPG(this, DateUtil.getNowTime("yyyyMMddHHmmss"), item.getChannelID());
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
     * 
     * Description: 拉取直播时移
     * @param liveShiftDTO 直播时移机顶盒数据DTO
     *
     */
    private boolean pullLiveShit(LiveShiftDTO liveShiftDTO) {
        // Matches only on program number against serviceID. On a match it sets up live and
        // time-shift play at the box's absolute time, then posts success directly.
        if (DataManager.getInstance().getData(DChannelInfoList.class) != null) {
            List<BeanChannelInfoList> list = DataManager.getInstance().getData(DChannelInfoList.class).getBean();
            if (list != null) {
                for (BeanChannelInfoList item : list) {
                    if ((liveShiftDTO.getTv_ProgramNumber() + "").equals(item.getServiceID())) {
                        PlayDTO.getInstance().initLivePlay(item);
                        PlayDTO.getInstance().initTimeShift(item);
                        PlayDTO.getInstance().setAbsoluteTime("");
                        PlayDTO.getInstance().setDestorySurface(true);
                        DataManager.getInstance().setCacheData(item);
                        
                        PlayDTO.getInstance().setAbsoluteTime(liveShiftDTO.getAbsoluteTime());
                        PlayDTO.getInstance().setShift(true);                    
                        mHandler.sendEmptyMessage(StbManager.MSG_PULL_LIVE_SHIFT_SUCCESS);
                        if (isFromCompanion) {
                            // 伴视需要请求EPG拼关键字
                            PortalManager.getInstance().getEPG(this, liveShiftDTO.getAbsoluteTime(), item.getChannelID());
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 
     * Description: 拉取回看
     * @param lookBackDTO 回看机顶盒数据DTO
     *
     */
    private boolean pullLookBack(LookBackDTO lookBackDTO) {
        // Needs a channel with a matching serviceID and a non-null channel ID. It requests the EPG
        // entry at the box's absolute time and keeps the channel for the EPG callback, which
        // completes the lookback.
        if (DataManager.getInstance().getData(DChannelInfoList.class) != null) {
            List<BeanChannelInfoList> list = DataManager.getInstance().getData(DChannelInfoList.class).getBean();
            if (list != null) {
                for (BeanChannelInfoList item : list) {
                    if ((lookBackDTO.getTv_ProgramNumber() + "").equals(item.getServiceID()) && item.getChannelID() != null) {
                        PortalManager.getInstance().getEPG(this, lookBackDTO.getAbsoluteTime(), item.getChannelID());
                        mBeanChannelInfoList = item;
                        return true;
                    }
                }
            }
        }
        return false;
    }

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		// The program item and program info results are told apart by simple class name, and the
		// EPG result by full class name.
		if (cls.getSimpleName().equals(DProgramInfoItem.class.getSimpleName())) {
			DProgramInfoItem dProgramInfoItem = (DProgramInfoItem) obj;
			// Exactly one item is required. An empty list or several items both post
			// MSG_PULL_VOD_NO_OTT_PROGRAM.
			if (dProgramInfoItem.getBean() != null && dProgramInfoItem.getBean().size() == 1) {
				BeanProgramInfoItem beanProgramInfoItem = dProgramInfoItem.getBean().get(0);
				DataManager.getInstance().setCacheData(beanProgramInfoItem);
				
				// The play time set in pullVod is read before initVODPlay and written back after
				// it, so that value is what remains once initVODPlay has run.
				int t = PlayDTO.getInstance().getLastPlayTime();
				
				PlayDTO.getInstance().initVODPlay(beanProgramInfoItem);
				PlayDTO.getInstance().setEnterWay(PlayDTO.ENTER_WAY_PULL_VOD);
				
				PlayDTO.getInstance().setLastPlayTime(t);
				// A second lookup fetches the program itself, and its result comes back to the
				// DProgramInfo branch below.
				PortalManager.getInstance().getProgramInfo(instance, beanProgramInfoItem.getProgramID(), "", "");
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_PULL_VOD_NO_OTT_PROGRAM);
				}
			}
		} else if (cls.getSimpleName().equals(DProgramInfo.class.getSimpleName())) {
			DProgramInfo dProgramInfoList = (DProgramInfo) obj;
			// The first program is used. A companion pull only builds "vod_" plus the program
			// name; a normal pull caches the program and posts VOD success.
			if (dProgramInfoList.getBean() != null && dProgramInfoList.getBean().size() >= 1) {
			    if (isFromCompanion) {
			        //伴视拼关键字
			        comPanionKeyWord = "vod_"+dProgramInfoList.getBean().get(0).getProgramName();
			        if (mHandler != null) {
			            mHandler.sendEmptyMessage(MSG_PULL_COMPANION_SUCCEED);
			        }
                } else {
                    DataManager.getInstance().setCacheData(dProgramInfoList.getBean().get(0));
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_PULL_VOD_SUCCESS);
                    }
                }
			} else {
				if (mHandler != null) {
					mHandler.sendEmptyMessage(MSG_PULL_FAILED);
				}
			}

		} else if (cls.getName().equals(DEPGInfoList.class.getName())) {
			DEPGInfoList dEpgInfoList = (DEPGInfoList) obj;
			if (dEpgInfoList != null && dEpgInfoList.getBean() != null && dEpgInfoList.getBean().size() >= 1) {
			    if (isFromCompanion) {//伴视拼关键字
			        comPanionKeyWord = "live_"+dEpgInfoList.getBean().get(0).getProgramName();
			        if (mHandler != null) {
			            mHandler.sendEmptyMessage(MSG_PULL_COMPANION_SUCCEED);
			        }
                } else {
                    // Caches the entry together with the channel remembered by pullLookBack before
                    // playback is set up.
                    DataManager.getInstance().setCacheData(dEpgInfoList.getBean().get(0));
                    DataManager.getInstance().setCacheData(mBeanChannelInfoList);
                    // The entry's start time is parsed with the pattern yyyyMMddHHmmss and passed
                    // as the lookback time, along with the current bitrate.
                    long absTime = DateUtil.getTimeFromDateString(dEpgInfoList.getBean().get(0).getStartTime(), "yyyyMMddHHmmss");
                    PlayDTO.getInstance().initLookingBackPlay(
                            dEpgInfoList.getBean().get(0), PlayDTO.PLAYBACK_TYPE_QUE, absTime,
                            PlayDTO.getInstance().getBitrate());
                    PlayDTO.getInstance().setType(PlayDTO.TYPE_LOOKING_BACK);
                    PlayDTO.getInstance().setEnterWay(6);
                    // Reads the absolute time that pull cached from the box's lookback reply.
                    String absoluteTime = (String) DataManager.getInstance().getCacheData("lookBack_absoluteTime");
                    PlayDTO.getInstance().setAbsoluteTime(absoluteTime);
                    PlayDTO.getInstance().setDestorySurface(true);
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(StbManager.MSG_PULL_LOOKBACK_SUCCESS);
                    }
                }
			} else {
			    // With no EPG entry, the box is queried again on the callback's thread, and a
			    // missing reply ends silently. A lookback type posts a failure; the other types
			    // only show the success toast through showMessage and start no playback.
			    CurrentAppCommand commandPull=new CurrentAppCommand();  
                commandPull.setPull(true);
                CurrentAppReceiver r = (CurrentAppReceiver) StbUtil.executeAndReciever(CurrentAppReceiver.class, commandPull);
			    if (r == null) {
			        return;
			    }
			    if (r.getType() == 3) {//回看
			        if (mHandler != null) {
			            mHandler.sendEmptyMessage(StbManager.MSG_PULL_FAILED);
			        }
                } else if(r.getType() == 1){//直播
                    showMessage(StbManager.MSG_PULL_LIVE_SUCCESS);
                } else if(r.getType() == 2){//点播
                    showMessage(StbManager.MSG_PULL_VOD_SUCCESS);
                } else if(r.getType() == 5){//时移
                    showMessage(StbManager.MSG_PULL_LIVE_SHIFT_SUCCESS);
                }
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String status, String msg) {
		// Only a failed item lookup is reported, as MSG_PULL_VOD_NO_OTT_PROGRAM. Failed EPG or
		// program-info requests post nothing.
		if (cls.getSimpleName().equals(DProgramInfoItem.class.getSimpleName())) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(MSG_PULL_VOD_NO_OTT_PROGRAM);
			}
		}
	}

	/**
	 * Cancelled requests are ignored, so no result code is posted for them.
	 */
	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {

	}
}
