/*
 * Plays the cached on-demand episode on the shared SumaVideoView and steps through its episodes.
 * startPlay reads the DataManager cache and PlayDTO and starts a DRM check. mDrmListener then sets
 * the video URI or starts a timed preview. handleMessage receives the player's prepared,
 * completion and retry events as messages. Each prepared event builds a fresh
 * SumaPlayerController, and saveHistory needs one to read the position. Play state is shared with
 * other screens through the PlayDTO singleton, the cache key "top" and the static mVodActivity.
 */
package com.torsazo.ivideo.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.LibAppApplication;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.adapter.VodDetailGridAdapter;
import com.torsazo.ivideo.baseframe.msg.CommonMsgCode;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.drm.Drm;
import com.torsazo.ivideo.drm.drminterface.IDrm;
import com.torsazo.ivideo.widget.SumaPlayerController;
import com.torsazo.mediaplayer.SumaVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点播播放器。播放缓存里的分集(BeanProgramInfoItem)：地址由调用者经PlayDTO.initVODPlay准备好，播放前经DRM鉴权；
 * 节目(BeanProgramInfo)给出名称和海报，"programInfoItems"为同一节目的全部分集（右侧面板选集，播完接着播下一集）。
 * 离开时把播放位置记入观看记录(DTableHistory)，全部播完记为"-1"。
 * 标题栏的DLNA按钮把播放地址推给媒体渲染器(DialogSelectDlnaDevice)。
 * mVodActivity为正在运行的实例，直播播放器打开时用它关闭点播界面。
 */
public class VodPlayerActivity extends AbsBaseActvity {

	public static Activity mVodActivity = null;

	/**
	 * While this screen is open, "top" in the cache holds this value; onDestroy clears it only if
	 * it still does, and back always clears it.
	 */
	private static final String ACTION = "com.torsazo.sanping.phone.VODPLAYER";
	/** 共看：缓存里的节目已换成别人分享的，重新播放 */
	private static final String SHARE_ACTION = "ShareBroadcastAction";
	/** 按缓存和PlayDTO重新播放（也由SumaPlayerController发出） */
	private final static int MSG_PLAYER_SET_PROGRAM = CommonMsgCode.MSG_PLAYER_SET_PROGRAM;
	private final static int MSG_BASE = 0x40000;
	private final static int MSG_PLAYER_PREPARED = MSG_BASE + 1;
	private final static int MSG_PLAYER_COMPLETE = MSG_BASE + 2;
	/** 试看时间到 */
	private final static int MSG_PREVIEW_OVER = MSG_BASE + 3;

	private SumaVideoView mVideoView;
	private SumaPlayerController mPlayerController;
	private RelativeLayout mFlPlayer;
	private BeanProgramInfo mProgramInfo;
	private BeanProgramInfoItem mItem;
	/** 本节目的全部分集，只有一集或不知道时为null */
	private List<BeanProgramInfoItem> mItems;
	private VodDetailGridAdapter mEpisodeAdapter;
	private DlgGotoBuy mDlgGotoBuy;
	/** 按返回离开：onPause不再记下位置用于恢复 */
	private boolean isBackPress = false;
	/** 最后一集已播完 */
	private boolean mIsCompleted = false;
	/** 试看结束后：true提示订购，false去登录 */
	private boolean mIsPayPreview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.video_view);
		mVodActivity = this;
		DataManager.getInstance().setCacheData("top", ACTION);
		mFlPlayer = (RelativeLayout) findViewById(R.id.flPlayer);
		// The video view is a shared instance attached into mFlPlayer here; onDestroy tears it
		// down only while it still sits in mFlPlayer.
		mVideoView = SumaVideoView.getInstance(getApplicationContext());
		mVideoView.addSumaVideoView(mFlPlayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Player callbacks only post messages, so prepared and completion handling runs in
		// handleMessage.
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mHandler.sendEmptyMessage(MSG_PLAYER_PREPARED);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mHandler.sendEmptyMessage(MSG_PLAYER_COMPLETE);
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(VodPlayerActivity.this, getString(R.string.msg_media_error), Toast.LENGTH_SHORT).show();
				finish();
				return false;
			}
		});
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.ibtnDLNA).setVisibility(View.VISIBLE);
		findViewById(R.id.ibtnDLNA).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DialogSelectDlnaDevice(VodPlayerActivity.this, R.style.dialogCustom).show();
			}
		});
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(mShareReceiver, new IntentFilter(SHARE_ACTION));
		showVirtualKey(false);
		startPlay();
	}

	/**
	 * 从缓存取节目和分集，鉴权后播放PlayDTO的地址
	 */
	@SuppressWarnings("unchecked")
	private void startPlay() {
		mProgramInfo = (BeanProgramInfo) DataManager.getInstance().getCacheData(BeanProgramInfo.class);
		mItem = (BeanProgramInfoItem) DataManager.getInstance().getCacheData(BeanProgramInfoItem.class);
		// A missing cached episode or an empty play URL closes the screen before any DRM check.
		if (mItem == null || StringUtil.isEmpty(PlayDTO.getInstance().getPlayUrl())) {
			Toast.makeText(this, getString(R.string.playdto_no_programinfo), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// 拉屏时只缓存了一个分集，"programInfoItems"可能还是别的节目的
		List<BeanProgramInfoItem> items = (List<BeanProgramInfoItem>) DataManager.getInstance().getCacheData(
				"programInfoItems");
		// A list of fewer than two episodes, or one that does not contain the current episode,
		// counts as none, which turns off the side panel and moving on to the next episode.
		if (items == null || items.size() < 2 || !items.contains(mItem)) {
			items = null;
		}
		// The panel is rebuilt only when a different list object is cached; the same list only
		// redraws.
		if (items != mItems) {
			mItems = items;
			initEpisodePanel();
		} else if (mEpisodeAdapter != null) {
			mEpisodeAdapter.notifyDataSetChanged();
		}
		// A preview timer left from the previous episode is cancelled so it cannot pause the new
		// one.
		mHandler.removeMessages(MSG_PREVIEW_OVER);
		findViewById(R.id.llProgress).setVisibility(View.VISIBLE);
		Drm drm = new Drm(mItem.getProgramID(), this, mItem);
		drm.setUrl(PlayDTO.getInstance().getPlayUrl());
		drm.onSetPlayListenr(mDrmListener);
		// The outcome comes back through mDrmListener: a URL to play, a preview, a login or pay
		// request, or a refusal that closes the screen.
		drm.getDrmInterface().onCheckLiveDRM();
	}

	/**
	 * 多集节目在右侧面板放选集网格（播放准备好后由"更多"按钮打开）
	 */
	private void initEpisodePanel() {
		ViewGroup panel = (ViewGroup) findViewById(R.id.rvPlayerControllerRight);
		panel.removeAllViews();
		// A null adapter later tells the controller there is no right panel.
		mEpisodeAdapter = null;
		if (mItems == null) {
			return;
		}
		mEpisodeAdapter = new VodDetailGridAdapter(this, mItems);
		GridView grid = new GridView(this);
		grid.setNumColumns(4);
		grid.setAdapter(mEpisodeAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				playEpisode((BeanProgramInfoItem) mEpisodeAdapter.getItem(position));
			}
		});
		panel.addView(grid, new RelativeLayout.LayoutParams(UITool.dip2px(this, 260),
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void playEpisode(BeanProgramInfoItem item) {
		// History must be saved first, while mItem still holds the episode being left; startPlay
		// replaces mItem from the cache.
		saveHistory();
		PlayDTO.getInstance().initVODPlay(item);
		DataManager.getInstance().setCacheData(item);
		startPlay();
	}

	/**
	 * 记入观看记录：每个节目一条，记最后看的分集和位置(毫秒，看完为"-1")
	 */
	private void saveHistory() {
		// Nothing is saved before the first prepared event, because the position comes from the
		// controller.
		if (mItem == null || mProgramInfo == null || mPlayerController == null) {
			return;
		}
		BeanHistory history = new BeanHistory();
		history.setProgramId(mItem.getProgramID());
		history.setProgramName(mProgramInfo.getProgramName());
		history.setTitleName(StringUtil.isEmpty(mItem.getTitleName()) ? mProgramInfo.getProgramName()
				: mItem.getTitleName());
		history.setEpisodeId(mItem.getEpisodeID());
		// Only finishing the last episode sets mIsCompleted, so "-1" marks a whole program as
		// watched; otherwise the controller's last play time is kept.
		history.setLastPosition(mIsCompleted ? "-1" : String.valueOf(mPlayerController.getLastPlayTime()));
		history.setImageUrl(mProgramInfo.getImageUrl());
		// The offset from DataManager is added to the local clock; an offset of 5000 with a local
		// time of 1000000 gives "1005000".
		history.setLocalModifyTime(String.valueOf(DataManager.getInstance().getTimeOffset()
				+ System.currentTimeMillis()));
		DTableHistory.getInstance().insert(history);
	}

	private String getTitleText() {
		String name = mProgramInfo != null ? mProgramInfo.getProgramName() : mItem.getTitleName();
		// For program "A" with episode name "E3", the title is "A E3" when an episode list is in
		// use and just "A" otherwise.
		return mItems != null ? name + " " + mItem.getEpisodeName() : name;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_PLAYER_PREPARED:
			// 每次准备好都重建控制栏，旧的停止刷新
			if (mPlayerController != null) {
				mPlayerController.stopUpdateSeekbar();
				mPlayerController.unregisterDataManagerListener();
			}
			mPlayerController = new SumaPlayerController(this, mVideoView, mHandler);
			findViewById(R.id.llProgress).setVisibility(View.GONE);
			// The right-side control is enabled only when an episode grid exists.
			mPlayerController.setDisRight(mEpisodeAdapter != null);
			mPlayerController.initLocal(getTitleText());
			break;
		case MSG_PLAYER_COMPLETE: {
			// With episodes [e1, e2, e3] and e2 playing, the index is 1, so e3 plays next. After
			// e3, index 2 has no successor, so the program is marked complete and the screen
			// closes.
			int index = mItems != null ? mItems.indexOf(mItem) : -1;
			if (index >= 0 && index + 1 < mItems.size()) {
				playEpisode(mItems.get(index + 1));
			} else {
				mIsCompleted = true;
				// Setting isBackPress keeps the following onPause from storing a resume position
				// for a finished program.
				isBackPress = true;
				finish();
			}
			break;
		}
		case MSG_PLAYER_SET_PROGRAM:
			startPlay();
			break;
		case MSG_PREVIEW_OVER:
			mVideoView.pause();
			// mIsPayPreview was set by whichever preview callback started this timer, and it
			// chooses between the pay prompt and the login screen.
			if (mIsPayPreview) {
				mDrmListener.onPayRequestListener();
			} else {
				mDrmListener.onRequestLogin();
			}
			break;
		}
	}

	private IDrm.IDrmListenr mDrmListener = new IDrm.IDrmListenr() {

		@Override
		public void onPlayListenr(int errorType, String playUrl) {
			// The URL given by the DRM check is played; preparing it sends MSG_PLAYER_PREPARED.
			mVideoView.setVideoURI(playUrl);
		}

		@Override
		public void onPlayListenr(int errorType) {
		}

		@Override
		public void onRefuseListenr(int errorType) {
			Toast.makeText(VodPlayerActivity.this, getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onPreviewListener(String playUrl, String preDuration) {
			mIsPayPreview = true;
			preview(playUrl, preDuration);
		}

		@Override
		public void onRequestLogin(String playUrl, String preDuration) {
			mIsPayPreview = false;
			preview(playUrl, preDuration);
		}

		@Override
		public void onRequestLogin() {
			startActivity(new Intent("com.torsazo.sanping.phone.login"));
			finish();
		}

		@Override
		public void onPayRequestListener() {
			// Ordering is offered only when AppConfig.isShandong; the dialog is created once and
			// reused, with its program set again each time.
			if (AppConfig.isShandong) {
				if (mDlgGotoBuy == null) {
					mDlgGotoBuy = new DlgGotoBuy(VodPlayerActivity.this, R.style.dialogCustom, mGotoBuyListener);
					mDlgGotoBuy.setCanceledOnTouchOutside(false);
				}
				mDlgGotoBuy.setProgramInfo(mItem.getProgramID(), String.valueOf(PlayDTO.TYPE_VOD));
				mDlgGotoBuy.show();
			} else {
				Toast.makeText(VodPlayerActivity.this, getString(R.string.msg_payment_not_avaliable),
						Toast.LENGTH_SHORT).show();
				finish();
			}
		}

		@Override
		public void onPlayTimeOverListenr() {
			Toast.makeText(VodPlayerActivity.this, getString(R.string.authorize_fail), Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public void onRetry() {
			// Going through the handler re-runs startPlay, which reads the cache and PlayDTO
			// afresh.
			mHandler.sendEmptyMessage(MSG_PLAYER_SET_PROGRAM);
		}
	};

	/**
	 * 试看：播放preDuration秒(不是数字时60秒)后停下
	 */
	private void preview(String playUrl, String preDuration) {
		int seconds = 60;
		try {
			// Non-numeric text, and null, leave 60 seconds; "30" gives a timer of 30000 ms.
			seconds = Integer.parseInt(preDuration);
		} catch (NumberFormatException e) {
		}
		mVideoView.setVideoURI(playUrl);
		// Multiplying by 1000L computes in long, so a large second count does not overflow int.
		mHandler.sendEmptyMessageDelayed(MSG_PREVIEW_OVER, seconds * 1000L);
	}

	private DlgGotoBuy.OnGotoBuyListener mGotoBuyListener = new DlgGotoBuy.OnGotoBuyListener() {
		@Override
		public void onGotoBuy(ArrayList<SBeanGoods> goodsList) {
			Intent intent = new Intent("com.torsazo.sanping.phone.BUSINESS");
			intent.putExtra("goto", "shopcar");
			// The chosen goods are handed over through LibAppApplication before the business
			// screen starts.
			LibAppApplication.setAddCartList(goodsList);
			startActivity(intent);
			finish();
		}

		@Override
		public void onCancel() {
			finish();
		}
	};

	private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// mItem and mProgramInfo still hold the old program here, so its history is written
			// before startPlay reloads from the cache.
			saveHistory();
			mHandler.sendEmptyMessage(MSG_PLAYER_SET_PROGRAM);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// 从后台回来：从onPause记下的位置接着播
		if (mPlayerController != null && PlayDTO.getInstance().isPlaying()) {
			mPlayerController.playerResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Every pause saves history, including the one that comes with finish.
		saveHistory();
		if (mVideoView.isPlaying()) {
			mVideoView.pause();
		}
		// Backing out, and finishing after the last episode, skip storing a resume position. Any
		// other pause, such as going to the background, stores it in PlayDTO.
		if (!isBackPress) {
			PlayDTO.getInstance().setLastPlayTime(mVideoView.getCurrentPosition());
			if (mPlayerController != null) {
				mPlayerController.pause();
			}
		} else if (mPlayerController != null) {
			mPlayerController.stopUpdateSeekbar();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mShareReceiver);
		mHandler.removeMessages(MSG_PREVIEW_OVER);
		if (mPlayerController != null) {
			mPlayerController.stopUpdateSeekbar();
			mPlayerController.unregisterDataManagerListener();
		}
		// 直播播放器关掉本界面时已接管了共用的播放窗口
		if (mVideoView.getParent() == mFlPlayer) {
			mVideoView.pause();
			mVideoView.stop();
			mVideoView.removeVideoView();
		}
		if (ACTION.equals(DataManager.getInstance().getCacheData("top"))) {
			DataManager.getInstance().setCacheData("top", null);
		}
		// Cleared only while it still points here, so an instance created later keeps its own
		// reference.
		if (mVodActivity == this) {
			mVodActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (mPlayerController != null) {
				mPlayerController.onSoundChange(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1);
			}
			// The volume keys are consumed even before a controller exists, so they never reach
			// the default key handling on this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		DataManager.getInstance().setCacheData("top", null);
		PlayDTO.getInstance().reset();
		// Set before super.onBackPressed so the onPause that follows skips the resume position.
		isBackPress = true;
		super.onBackPressed();
	}
}
