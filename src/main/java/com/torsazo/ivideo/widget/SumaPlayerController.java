/*
 * Every timer in the controller is a runnable on the Handler passed in: a 1 s progress loop
 * started by playerResume, a 5 s auto-hide reset by most interactions, and a 1 s delayed seek.
 * Replay requests go back to the same Handler as MSG_PLAYER_SET_PROGRAM. PlayDTO's singleton
 * supplies the play type, shift state, URL and saved positions, and the public static flags
 * outlive any one controller. Buttons, gestures and seek-bar drags all write mSeekTarget and set
 * mIsSeeking, and commitSeek turns the target into a player seek in program-relative milliseconds
 * or a time-shift replay in seconds behind live.
 */
package com.torsazo.ivideo.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.baseframe.msg.CommonMsgCode;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DCurrentEPGInfo;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.playercore.baseclass.BaseSumaGesture;
import com.torsazo.ivideo.playercore.callback.OnSumaGestureListener;
import com.torsazo.ivideo.stb.dto.LiveDTO;
import com.torsazo.ivideo.stb.dto.LiveShiftDTO;
import com.torsazo.mediaplayer.IMediaPlayer;

import org.jivesoftware.smack.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 播放控制栏：在播放界面布局里找到头部（节目名）、底部（播放/暂停、进度、时间）、右侧面板、音量条和锁屏按钮并控制播放器。
 * 直播的进度条是时移窗口（山东版用带offset参数的CDN时移地址，换地址后通过mHandler让播放界面重新播放），
 * 回看、点播和本地视频的进度条是节目内的播放位置。在视频上的手势：左右滑动快进快退、右侧上下调音量、左侧上下调亮度、点击显示/隐藏控制栏。
 */
public class SumaPlayerController implements OnDataManagerListener, OnSumaGestureListener,
		View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	/** 正在用新的CDN时移地址重新播放，播放器准备好之前进度条不可拖动 */
	public static boolean isDoingCDNShift = false;
	/** 已换地址、等待播放器准备好，期间不刷新进度 */
	public static boolean isPulling = false;
	/** 播放界面退出时置为true：下一个控制栏从收起的右侧面板开始 */
	public static boolean isRightReady = false;
	/** 山东版：直播进度条可以时移 */
	public static boolean isShandong = false;
	/** 正在录制，不能快进快退 */
	public static boolean mIsRecording = false;
	/** 小屏播放：控制栏一直显示 */
	public static boolean mIsSmallScreen = false;

	/** 通知播放界面按PlayDTO重新播放（CommonMsgCode.MSG_PLAYER_SET_PROGRAM） */
	private static final int MSG_PLAYER_SET_PROGRAM = CommonMsgCode.MSG_PLAYER_SET_PROGRAM;
	/**
	 * Progress refresh period in ms; the loop reposts itself until stopUpdateSeekbar.
	 */
	private static final int UPDATE_INTERVAL = 1000;
	/**
	 * Controls hide 5 s after the last interaction unless the screen is small.
	 */
	private static final int HIDE_DELAY = 5000;
	/** 连续快进快退合并后再执行 */
	private static final int SEEK_DELAY = 1000;
	/**
	 * Seek steps in ms for slow, medium and fast swipes; the buttons use the medium step, and for
	 * live they become 10, 30 and 60 s of shift.
	 */
	private static final int SEEK_STEP_SLOW = 10000;
	private static final int SEEK_STEP_MEDIUM = 30000;
	private static final int SEEK_STEP_HIGH = 60000;
	/** 时移地址里的offset参数（秒） */
	private static final Pattern SHIFT_OFFSET = Pattern.compile("[?&]offset=(\\d+)");

	/** 锁定后不响应手势和方向感应 */
	public boolean mIsLocked = false;

	public PlayerControllerHeader mPlayerControllerHeader;

	public PlayerControllerFooter mPlayerControllerFooter;

	private Activity mActivity;
	private IMediaPlayer mPlayer;
	private Handler mHandler;
	private AudioManager mAudioManager;
	private SeekBar mSoundBar;
	private View mRightPanel;
	private ImageView mImgLock;
	/**
	 * Set by setDisRight; the more button toggles the right panel only while this is true.
	 */
	private boolean mDisRight = false;
	/**
	 * Cleared by unregisterDataManagerListener so late EPG results no longer change the title.
	 */
	private boolean mListening = true;
	/**
	 * True from the first step or drag until commitSeek or stopSeeking; while set, the update loop
	 * skips refreshing so the bar is not pulled back to the playing position.
	 */
	private boolean mIsSeeking = false;
	/** 待执行的跳转：直播为时移秒数，其他为节目内毫秒位置 */
	private int mSeekTarget;

	private Runnable mUpdateRunnable = new Runnable() {
		@Override
		public void run() {
			if (!isPulling && !mIsSeeking) {
				updateProgress();
			}
			// Reposts even when it skipped the refresh, so the loop keeps running through seeks
			// and replays.
			mHandler.postDelayed(this, UPDATE_INTERVAL);
		}
	};

	private Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			showControls(false);
		}
	};

	private Runnable mSeekRunnable = new Runnable() {
		@Override
		public void run() {
			commitSeek();
		}
	};

	public SumaPlayerController(Activity activity, IMediaPlayer player, Handler handler) {
		mActivity = activity;
		mPlayer = player;
		mHandler = handler;
		mPlayerControllerHeader = new PlayerControllerHeader(activity);
		mPlayerControllerFooter = new PlayerControllerFooter(activity);
		mPlayerControllerFooter.mSeekBar.setOnSeekBarChangeListener(this);
		mPlayerControllerFooter.mBtnPlay.setOnClickListener(this);
		activity.findViewById(R.id.ibtnBackward).setOnClickListener(this);
		activity.findViewById(R.id.ibtnFastward).setOnClickListener(this);
		activity.findViewById(R.id.ibtnPlayMore).setOnClickListener(this);
		mRightPanel = activity.findViewById(R.id.rvPlayerControllerRight);
		mImgLock = (ImageView) activity.findViewById(R.id.img_lock);
		mImgLock.setOnClickListener(this);
		// The flag is consumed here, so only the first controller created after it was set starts
		// with the panel hidden.
		if (isRightReady) {
			isRightReady = false;
			mRightPanel.setVisibility(View.GONE);
		}

		mAudioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		mSoundBar = (SeekBar) activity.findViewById(R.id.seekBarSound);
		// The volume bar maps one step to one music-stream volume level.
		mSoundBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mSoundBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		mSoundBar.setOnSeekBarChangeListener(this);

		// The gesture detector is a singleton, so the most recently built controller receives all
		// gesture callbacks.
		BaseSumaGesture.getInstance().setGestureListener(this);
		mPlayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return BaseSumaGesture.getInstance().onTouchEvent(event);
			}
		});

		PlayDTO dto = PlayDTO.getInstance();
		if (dto.getType() == PlayDTO.TYPE_LIVE) {
			// For live the bar counts seconds of the shift window: full means live, and 0 means
			// the farthest point back.
			mPlayerControllerFooter.mSeekBar.setMax(DateUtil.getTimeShiftLength());
			// Dragging is allowed only when isShandong is set and no CDN shift replay is pending.
			mPlayerControllerFooter.mSeekBar.setEnabled(isShandong && !isDoingCDNShift);
			requestLiveTitle();
		}
		updateProgress();
		showControls(true);
	}

	public void setTitle(String title) {
		mPlayerControllerHeader.mTvTitle.setText(title);
	}

	/**
	 * 本地视频：显示名称并开始播放
	 */
	public void initLocal(String name) {
		setTitle(name);
		playerResume();
	}

	/**
	 * 开始或继续播放；非直播时先跳到记下的播放位置。回看显示节目名（播放界面建好控制栏后先清空标题，再开始播放）
	 */
	public void playerResume() {
		PlayDTO dto = PlayDTO.getInstance();
		if (dto.getType() == PlayDTO.TYPE_LOOKING_BACK && dto.getBeanEPGInfoList() != null) {
			setTitle(dto.getBeanEPGInfoList().getProgramName());
		}
		// The saved position is relative to the program, so getOffset is added to get the stream
		// position; clearing it afterwards applies it only once.
		if (dto.getType() != PlayDTO.TYPE_LIVE && dto.getLastPlayTime() > 0) {
			mPlayer.seekTo(dto.getLastPlayTime() + getOffset());
			dto.setLastPlayTime(0);
		}
		mPlayer.start();
		dto.setPlaying(true);
		mPlayerControllerFooter.mBtnPlay.setImageResource(R.drawable.btn_player_pause);
		// Restarts the progress loop, which pause() and stopUpdateSeekbar stop.
		startUpdateSeekbar();
	}

	/**
	 * 用户暂停
	 */
	public void playerPause() {
		mPlayer.pause();
		PlayDTO.getInstance().setPlaying(false);
		PlayDTO.getInstance().setPauseTime(System.currentTimeMillis());
		mPlayerControllerFooter.mBtnPlay.setImageResource(R.drawable.btn_player_play);
	}

	/**
	 * 离开播放界面：停止刷新进度并暂停播放，播放状态不变
	 */
	public void pause() {
		// Also cancels the auto-hide timer, since stopUpdateSeekbar removes both runnables.
		stopUpdateSeekbar();
		mPlayer.pause();
	}

	/**
	 * 重新播放当前节目（不再播放广告）
	 */
	public void tryPlayerAgain() {
		// Sets the shared cache flag before asking the Handler to replay, the same two steps
		// shiftTo ends with.
		DataManager.getInstance().setCacheData("IgnoreVideoAds", true);
		mHandler.sendEmptyMessage(MSG_PLAYER_SET_PROGRAM);
	}

	/**
	 * 直播时移时按当前时移量重新播放，其他情况重新播放
	 */
	public void seekPlay() {
		if (PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE && PlayDTO.getInstance().isShift()) {
			// Rebuilds the shift URL for the current offset, so the replay lands at the same point
			// behind live.
			shiftTo(shiftSeconds());
		} else {
			tryPlayerAgain();
		}
	}

	/**
	 * 取消还没执行的快进快退
	 */
	public void stopSeeking() {
		mHandler.removeCallbacks(mSeekRunnable);
		mIsSeeking = false;
	}

	public void stopUpdateSeekbar() {
		mHandler.removeCallbacks(mUpdateRunnable);
		mHandler.removeCallbacks(mHideRunnable);
	}

	/**
	 * 之后不再处理节目名称请求的结果
	 */
	public void unregisterDataManagerListener() {
		mListening = false;
	}

	/**
	 * 音量加(1)或减(-1)一级
	 */
	public void onSoundChange(int change) {
		mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				change > 0 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
		mSoundBar.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * 是否允许显示右侧面板（全屏时允许）
	 */
	public void setDisRight(boolean dis) {
		mDisRight = dis;
		if (!dis) {
			hideMore();
		}
	}

	public void hideMore() {
		mRightPanel.setVisibility(View.GONE);
	}

	/**
	 * 相对节目开始的播放位置(毫秒)
	 */
	public int getLastPlayTime() {
		// Example: with offset 120000, a stream position of 150000 gives 30000; a position before
		// the program start gives 0.
		return Math.max(mPlayer.getCurrentPosition() - getOffset(), 0);
	}

	/**
	 * 被别的设备拉屏时回给对方的内容：Base64编码的JSON
	 * {"command":2,"parameters":{"result":1,"message":"ok","type":1直播/5时移,"ChannelID","ChannelName","programName","absoluteTime"时移时看的时间yyyyMMddHHmmss}}。
	 * 不是直播（回看、点播、本地）时返回null。
	 */
	public String getPullResData() {
		PlayDTO dto = PlayDTO.getInstance();
		BeanChannelInfoList channel = (BeanChannelInfoList) DataManager.getInstance()
				.getCacheData(BeanChannelInfoList.class);
		// Only live playback with a cached channel produces a reply; other types, a missing
		// channel, or a JSON or encoding exception give null.
		if (dto.getType() != PlayDTO.TYPE_LIVE || channel == null) {
			return null;
		}
		try {
			JSONObject params = new JSONObject();
			params.put("result", 1);
			params.put("message", "ok");
			params.put("ChannelID", channel.getChannelID());
			params.put("ChannelName", channel.getChannelName());
			// The program name is read from the on-screen title, so it reflects the latest EPG
			// result or fallback.
			params.put("programName", mPlayerControllerHeader.mTvTitle.getText().toString());
			if (dto.isShift()) {
				params.put("type", LiveShiftDTO.TYPE);
				// The time being watched is server time minus the current shift, formatted with
				// DATE_FORMAT.
				params.put("absoluteTime", DateUtil.parseTime(DateUtil.getServerTime() - shiftSeconds() * 1000L,
						DateUtil.DATE_FORMAT));
			} else {
				params.put("type", LiveDTO.TYPE);
			}
			JSONObject json = new JSONObject();
			json.put("command", 2);
			json.put("parameters", params);
			return Base64.encodeBytes(json.toString().getBytes("UTF-8"), Base64.DONT_BREAK_LINES);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		if (v == mPlayerControllerFooter.mBtnPlay) {
			if (PlayDTO.getInstance().isPlaying()) {
				playerPause();
			} else {
				playerResume();
			}
		} else if (v.getId() == R.id.ibtnBackward) {
			seekBy(-SEEK_STEP_MEDIUM);
		} else if (v.getId() == R.id.ibtnFastward) {
			seekBy(SEEK_STEP_MEDIUM);
		} else if (v.getId() == R.id.ibtnPlayMore) {
			if (mDisRight) {
				// Ignored unless setDisRight(true) was called.
				mRightPanel.setVisibility(mRightPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		} else if (v == mImgLock) {
			mIsLocked = !mIsLocked;
			mImgLock.setImageResource(mIsLocked ? R.drawable.player_lock_2 : R.drawable.player_lock_1);
			// When locked, showControls hides header and footer but keeps the lock button visible
			// so it can be unlocked.
			showControls(true);
		}
		// Every click, including unmatched views, restarts the 5 s auto-hide.
		resetHideTimer();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == mSoundBar && fromUser) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		} else if (seekBar == mPlayerControllerFooter.mSeekBar && fromUser) {
			// Only records the target; nothing plays until onStopTrackingTouch. Live example: max
			// 7200 and progress 6600 give a 600 s shift.
			mSeekTarget = isLive() ? seekBar.getMax() - progress : progress;
			showTimes(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar == mPlayerControllerFooter.mSeekBar) {
			stopSeeking();
			// Starts from the current position and cancels any pending button or gesture seek, so
			// the drag replaces it instead of adding to it.
			mSeekTarget = isLive() ? shiftSeconds() : getLastPlayTime();
			mIsSeeking = true;
		}
		// Auto-hide is suspended while either bar is being dragged and restarted when the drag
		// ends.
		mHandler.removeCallbacks(mHideRunnable);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar == mPlayerControllerFooter.mSeekBar) {
			commitSeek();
		}
		resetHideTimer();
	}

	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object obj) {
		if (mListening && clazz.getName().equals(DCurrentEPGInfo.class.getName())) {
			BeanChannelInfoList channel = (BeanChannelInfoList) DataManager.getInstance()
					.getCacheData(BeanChannelInfoList.class);
			// Uses the cached channel's id; when the result has no entry for it, the channel name
			// is shown instead.
			BeanCurrentEPGInfo info = ((DCurrentEPGInfo) obj).getCurrentEPGInfoById(channel.getChannelID());
			setTitle(info != null ? info.getCurrentProgramName() : channel.getChannelName());
		} else if (mListening && clazz.getName().equals(DEPGInfoList.class.getName())) {
			// 时移：节目单里包含时移时间的节目
			String time = PlayDTO.getInstance().getAbsoluteTime();
			for (BeanEPGInfoList programme : ((DEPGInfoList) obj).getBean()) {
				// Matches programmes whose start is at or before the shift time and whose end is
				// after it, comparing strings, so all three must share one fixed-width time
				// format; with several matches the last wins, and with none the title is
				// unchanged.
				if (programme.getStartTime().compareTo(time) <= 0 && time.compareTo(programme.getEndTime()) < 0) {
					setTitle(programme.getProgramName());
				}
			}
		}
	}

	@Override
	public void onDataLoaderError(Class<?> clazz, String method, Integer what, String code, String msg) {
		BeanChannelInfoList channel = (BeanChannelInfoList) DataManager.getInstance()
				.getCacheData(BeanChannelInfoList.class);
		// Any load error, whatever the request, falls back to the channel name.
		if (mListening && channel != null) {
			setTitle(channel.getChannelName());
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> clazz, String method) {
	}

	@Override
	public void onScrollListener(float distanceX, float distanceY) {
	}

	/** 右侧上下滑动：向上加音量 */
	@Override
	public void onScrollVolumeListener(float distanceX, float distanceY) {
		if (!mIsLocked) {
			// Each callback changes the volume by one step, regardless of distance.
			onSoundChange(distanceY > 0 ? 1 : -1);
		}
	}

	/** 左侧上下滑动：向上调亮 */
	@Override
	public void onScrollBrightnessListener(float distanceX, float distanceY) {
		if (!mIsLocked) {
			WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
			// A negative screenBrightness means the window follows the system setting, so
			// adjusting starts from 0.5.
			float brightness = lp.screenBrightness < 0 ? 0.5f : lp.screenBrightness;
			// Example: 0.5 with distanceY 50 becomes 0.6; the result is kept within 0.01 to 1.
			lp.screenBrightness = Math.max(0.01f, Math.min(1f, brightness + distanceY / 500f));
			mActivity.getWindow().setAttributes(lp);
		}
	}

	@Override
	public void onScrollHighFastForwardOrRewindListener(float distanceX, float distanceY) {
		// Positive distanceX rewinds and negative fast-forwards; the lock, recording and enabled
		// checks happen in seekBy.
		seekBy(distanceX > 0 ? -SEEK_STEP_HIGH : SEEK_STEP_HIGH);
	}

	@Override
	public void onScrollMediumFastForwardOrRewindListener(float distanceX, float distanceY) {
		seekBy(distanceX > 0 ? -SEEK_STEP_MEDIUM : SEEK_STEP_MEDIUM);
	}

	@Override
	public void onScrollSlowFastForwardOrRewindListener(float distanceX, float distanceY) {
		seekBy(distanceX > 0 ? -SEEK_STEP_SLOW : SEEK_STEP_SLOW);
	}

	/** 点击视频：显示或隐藏控制栏 */
	@Override
	public void onNoActionTouch() {
		// Toggles on the footer's current visibility; while locked, showing reveals only the lock
		// button.
		showControls(mPlayerControllerFooter.mView.getVisibility() != View.VISIBLE);
	}

	@Override
	public void onScrollOutSideListener() {
	}

	@Override
	public void onScrollStopListener() {
	}

	@Override
	public void onFlingUpListener() {
	}

	@Override
	public void onFlingDownListener() {
	}

	@Override
	public void onFlingLeftListener() {
	}

	@Override
	public void onFlingRightListener() {
	}

	/**
	 * 当前时移的秒数，按PlayDTO的时移状态：播放地址里的offset，地址里没有时按时移时间（absoluteTime）算
	 */
	private static int shiftSeconds() {
		PlayDTO dto = PlayDTO.getInstance();
		if (!dto.isShift()) {
			return 0;
		}
		// String.valueOf turns a null URL into the text "null", which has no offset and falls
		// through to the time-based value. Example: a URL ending in "&offset=600" gives 600.
		Matcher offset = SHIFT_OFFSET.matcher(String.valueOf(dto.getPlayUrl()));
		return offset.find() ? Integer.parseInt(offset.group(1)) : (int) ((DateUtil.getServerTime()
				- DateUtil.getTimeFromDateString(dto.getAbsoluteTime(), DateUtil.DATE_FORMAT)) / 1000);
	}

	private boolean isLive() {
		return PlayDTO.getInstance().getType() == PlayDTO.TYPE_LIVE;
	}

	/** 回看地址开始时间与节目开始时间之差(毫秒)，其他类型为0 */
	private int getOffset() {
		PlayDTO dto = PlayDTO.getInstance();
		return dto.getType() == PlayDTO.TYPE_LOOKING_BACK ? dto.getOffset() : 0;
	}

	private void requestLiveTitle() {
		BeanChannelInfoList channel = (BeanChannelInfoList) DataManager.getInstance()
				.getCacheData(BeanChannelInfoList.class);
		// 时移时标题是时移到的节目：取那一天的节目单
		if (PlayDTO.getInstance().isShift() && channel != null) {
			// While shifted with a channel, the programme list is requested for the shift time and
			// the current-programme request is skipped.
			PortalManager.getInstance().getEPG(this, PlayDTO.getInstance().getAbsoluteTime(), channel.getChannelID());
			return;
		}
		JSONObject vars = new JSONObject();
		try {
			// The result is handled in onDataSaveCompletion under DCurrentEPGInfo; this controller
			// is passed as the listener.
			vars.put("start", "0");
			vars.put("end", "1000");
			vars.put("sortType", "2");
			vars.put("channelType", "0");
			DataManager.getInstance().setData(this, DCurrentEPGInfo.METHOD, DCurrentEPGInfo.class, vars);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startUpdateSeekbar() {
		// Removing first keeps repeated resumes from running two loops at once.
		mHandler.removeCallbacks(mUpdateRunnable);
		mHandler.post(mUpdateRunnable);
	}

	private void updateProgress() {
		SeekBar seekBar = mPlayerControllerFooter.mSeekBar;
		if (isLive()) {
			// Example: max 7200 and a 600 s shift give progress 6600.
			int progress = seekBar.getMax() - shiftSeconds();
			seekBar.setProgress(progress);
			showTimes(progress);
		} else {
			// Lookback takes the program duration from PlayDTO rather than the player, so the bar
			// covers the program and not the whole stream that getOffset reaches back into.
			int duration = PlayDTO.getInstance().getType() == PlayDTO.TYPE_LOOKING_BACK
					? PlayDTO.getInstance().getDuration() : mPlayer.getDuration();
			seekBar.setMax(Math.max(duration, 0));
			seekBar.setProgress(getLastPlayTime());
			showTimes(getLastPlayTime());
		}
	}

	/**
	 * 直播：左边是所看画面的时间，右边是当前时间；其他：左边播放位置，右边总时长
	 */
	private void showTimes(int progress) {
		SeekBar seekBar = mPlayerControllerFooter.mSeekBar;
		if (isLive()) {
			long now = DateUtil.getServerTime();
			mPlayerControllerFooter.mTvLeftTime.setText(DateUtil.parseTime(
					now - (seekBar.getMax() - progress) * 1000L, "HH:mm:ss"));
			mPlayerControllerFooter.mTvRightTime.setText(DateUtil.parseTime(now, "HH:mm:ss"));
		} else {
			mPlayerControllerFooter.mTvLeftTime.setText(formatDuration(progress));
			mPlayerControllerFooter.mTvRightTime.setText(formatDuration(seekBar.getMax()));
		}
	}

	private static String formatDuration(int ms) {
		int seconds = ms / 1000;
		// Example: 3725000 ms gives 3725 s and "01:02:05"; hours are not wrapped.
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * 快进(正)快退(负)step毫秒，连续操作合并后执行
	 */
	private void seekBy(int step) {
		SeekBar seekBar = mPlayerControllerFooter.mSeekBar;
		// The bar is disabled in this class for live without isShandong and after shiftTo.
		if (mIsLocked || mIsRecording || !seekBar.isEnabled()) {
			return;
		}
		// Only the first step of a burst reads the current position; later steps add to the
		// pending target.
		if (!mIsSeeking) {
			mSeekTarget = isLive() ? shiftSeconds() : getLastPlayTime();
			mIsSeeking = true;
		}
		if (isLive()) {
			// Live targets are seconds behind live, so fast-forward lowers them. Example: target
			// 600 and step 30000 give 570, and progress becomes max minus 570.
			mSeekTarget = Math.max(0, Math.min(seekBar.getMax(), mSeekTarget - step / 1000));
			seekBar.setProgress(seekBar.getMax() - mSeekTarget);
		} else {
			mSeekTarget = Math.max(0, Math.min(seekBar.getMax(), mSeekTarget + step));
			seekBar.setProgress(mSeekTarget);
		}
		showTimes(seekBar.getProgress());
		mHandler.removeCallbacks(mSeekRunnable);
		// Each step restarts the 1 s delay, so a burst of steps commits once, 1 s after the last.
		mHandler.postDelayed(mSeekRunnable, SEEK_DELAY);
		showControls(true);
	}

	private void commitSeek() {
		mHandler.removeCallbacks(mSeekRunnable);
		if (!mIsSeeking) {
			return;
		}
		mIsSeeking = false;
		// A drag does not check recording when it starts, so its target is dropped here.
		if (mIsRecording) {
			return;
		}
		if (isLive()) {
			shiftTo(mSeekTarget);
		} else {
			mPlayer.seekTo(mSeekTarget + getOffset());
		}
	}

	/**
	 * 直播时移到offset秒前（0为回到直播），换地址后让播放界面重新播放
	 */
	private void shiftTo(int offset) {
		BeanChannelInfoList channel = (BeanChannelInfoList) DataManager.getInstance()
				.getCacheData(BeanChannelInfoList.class);
		PlayDTO dto = PlayDTO.getInstance();
		// An offset at or below 0 switches back to the live URL; otherwise PlayDTO gets the shift
		// URL and a shift time taken from server time.
		if (offset <= 0) {
			dto.initLivePlay(channel);
		} else {
			dto.initTimeShift(channel);
			dto.setShift(true);
			dto.calculateTimeshiftUrlForCDN(offset);
			dto.setAbsoluteTime(DateUtil.parseTime(DateUtil.getServerTime() - offset * 1000L, DateUtil.DATE_FORMAT));
		}
		// This class never clears these flags or re-enables the bar; until that happens, the
		// update loop skips refreshing and seekBy does nothing.
		isDoingCDNShift = true;
		isPulling = true;
		mPlayerControllerFooter.mSeekBar.setEnabled(false);
		DataManager.getInstance().setCacheData("IgnoreVideoAds", true);
		mHandler.sendEmptyMessage(MSG_PLAYER_SET_PROGRAM);
	}

	/**
	 * 显示或隐藏头部、底部和锁屏按钮；锁定时只显示锁屏按钮。小屏时一直显示。
	 */
	private void showControls(boolean show) {
		if (mIsSmallScreen) {
			show = true;
		}
		// Locking hides header and footer even when show is true.
		int controls = show && !mIsLocked ? View.VISIBLE : View.GONE;
		mPlayerControllerHeader.mView.setVisibility(controls);
		mPlayerControllerFooter.mView.setVisibility(controls);
		if (controls == View.GONE) {
			mRightPanel.setVisibility(View.GONE);
		}
		// The lock button follows show directly, so it stays visible while locked, and it never
		// appears on a small screen.
		mImgLock.setVisibility(show && !mIsSmallScreen ? View.VISIBLE : View.GONE);
		resetHideTimer();
	}

	private void resetHideTimer() {
		mHandler.removeCallbacks(mHideRunnable);
		if (!mIsSmallScreen) {
			mHandler.postDelayed(mHideRunnable, HIDE_DELAY);
		}
	}
}
