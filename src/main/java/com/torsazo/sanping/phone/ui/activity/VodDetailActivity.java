/*
 * Shows one VOD program's details and the actions on it. onCreate identifies the program either by
 * the assertId and providerId extras or by the cached BeanProgramInfo. It then requests the
 * program info and the episode list from PortalManager, and both results come back through
 * onDataSaveCompletion, which fills mProgramInfo and mItems. Actions other than the two grid tabs
 * do nothing until mProgramInfo has arrived. The grid switches between the episode adapter and a
 * download adapter that is built on first use. Download status changes are relayed through
 * mHandler so the download adapter is refreshed on the main thread.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.hlsdownloader.DownloadTaskManager;
import com.torsazo.hlsdownloader.IDownloadStatus;
import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.commom.UITool;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHistory;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.beans.BeanVodFavorite;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.datacore.datastructure.DTableVodFavorite;
import com.torsazo.ivideo.stb.StbManager;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.VodDetailDownloadM3U8Adapter;
import com.torsazo.sanping.phone.ui.adpter.VodDetailGridAdapter;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

/**
 * 点播节目详情：海报和介绍、播放、收藏、甩屏到机顶盒、分享(VOD_SHARE)、评论(VOD_COMMENT)、选集和下载(VOD_DOWNLOAD)。
 * 节目由调用者放在DataManager缓存里(BeanProgramInfo，只需programID)，返回的界面在缓存"backUrl"；
 * 推送消息打开时改用extra "assertId"、"providerId"。
 * 播放前把节目(BeanProgramInfo)、所选分集(BeanProgramInfoItem)和全部分集("programInfoItems")放进缓存，
 * 并由PlayDTO.initVODPlay准备播放地址和上次的播放位置。
 */
public class VodDetailActivity extends BaseSlidingMenuActivity implements OnDataManagerListener,
		View.OnClickListener {

	/** 下载状态变化（下载线程通知，转到主线程刷新） */
	private static final int MSG_DOWNLOAD_STATUS = 0x1001;

	/**
	 * Root layout; it only receives the skin background colour.
	 */
	private LinearLayout mLl;
	private ImageView mIvPoster;
	private TextView mTvName, mTvDirector, mTvActors, mTvInfo, mTvDes;
	private TextView mTvPlay, mTvFav, mTvPush, mTvShare, mTvComment, mTvEpisodeTab, mTvDownloadTab;
	private GridView mGridView;

	/**
	 * Null until the program info response arrives; onClick and play do nothing while it is null.
	 */
	private BeanProgramInfo mProgramInfo;
	/**
	 * Null until the episode list arrives; showGrid and playLast check for it.
	 */
	private List<BeanProgramInfoItem> mItems;
	private VodDetailGridAdapter mEpisodeAdapter;
	/**
	 * Built the first time the download tab is shown, then reused.
	 */
	private VodDetailDownloadM3U8Adapter mDownloadAdapter;
	/** 网格显示的是下载列表 */
	private boolean mIsDownload = false;

	/**
	 * Share service, obtained when the activity is constructed.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share",
			RequestType.SOCIAL);

	/**
	 * Registered in onResume and removed in onPause, so no refreshes are posted while the screen
	 * is paused.
	 */
	private IDownloadStatus mDownloadStatus = new IDownloadStatus() {
		@Override
		public void onStatusChanged() {
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_STATUS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// super.initView is named explicitly because this class declares its own private
		// initView().
		super.initView(3, R.layout.vod_detail);
		// Registers this screen under its class name with ActivityTaskManager, whose
		// closeAllActivity the exit dialog uses.
		ActivityTaskManager.getInstance().putActivity(getClass().getName(), this);

		// Only one way of identifying the program is sent: the push case leaves programId "",
		// while the cache case empties assertId and providerId.
		String programId = "";
		String assertId = getIntent().getStringExtra("assertId");
		String providerId = getIntent().getStringExtra("providerId");
		String backUrl;
		if (assertId != null) {
			// 推送消息打开
			backUrl = "com.torsazo.sanping.phone.HOME";
		} else {
			BeanProgramInfo program = (BeanProgramInfo) DataManager.getInstance().getCacheData(
					BeanProgramInfo.class);
			// There is neither a push assertId nor a cached program, so there is nothing to show.
			if (program == null) {
				finish();
				return;
			}
			programId = program.getProgramID();
			assertId = "";
			providerId = "";
			backUrl = (String) DataManager.getInstance().getCacheData("backUrl");
		}
		// A null or empty backUrl falls back to the VOD screen.
		mHeader.addBackBtn(StringUtil.isEmpty(backUrl) ? "com.torsazo.sanping.phone.VOD" : backUrl);

		initView();
		// At this point mProgramInfo is still null, so setSkin skips the favourite state; showInfo
		// sets it later.
		setSkin();
		// The two responses are handled separately in onDataSaveCompletion, so neither depends on
		// the other having arrived.
		PortalManager.getInstance().getProgramInfo(this, programId, assertId, providerId);
		PortalManager.getInstance().getProgramInfoItem(this, programId, assertId, providerId, "");
	}

	private void initView() {
		mLl = (LinearLayout) findViewById(R.id.ll);
		mIvPoster = (ImageView) findViewById(R.id.ivPoster);
		mTvName = (TextView) findViewById(R.id.tvName);
		mTvDirector = (TextView) findViewById(R.id.tvDirector);
		mTvActors = (TextView) findViewById(R.id.tvActors);
		mTvInfo = (TextView) findViewById(R.id.tvInfo);
		mTvDes = (TextView) findViewById(R.id.tvDes);
		mTvPlay = (TextView) findViewById(R.id.tvPlay);
		mTvFav = (TextView) findViewById(R.id.tvFav);
		mTvPush = (TextView) findViewById(R.id.tvPush);
		mTvShare = (TextView) findViewById(R.id.tvShare);
		mTvComment = (TextView) findViewById(R.id.tvComment);
		mTvEpisodeTab = (TextView) findViewById(R.id.tvEpisodeTab);
		mTvDownloadTab = (TextView) findViewById(R.id.tvDownloadTab);
		mGridView = (GridView) findViewById(R.id.gvEpisode);

		mTvPlay.setOnClickListener(this);
		mTvFav.setOnClickListener(this);
		mTvPush.setOnClickListener(this);
		mTvShare.setOnClickListener(this);
		mTvComment.setOnClickListener(this);
		mTvEpisodeTab.setOnClickListener(this);
		mTvDownloadTab.setOnClickListener(this);
		// Feature flags hide share, comment and the download tab entirely.
		mTvShare.setVisibility(AppConfig.VOD_SHARE ? View.VISIBLE : View.GONE);
		mTvComment.setVisibility(AppConfig.VOD_COMMENT ? View.VISIBLE : View.GONE);
		mTvDownloadTab.setVisibility(AppConfig.VOD_DOWNLOAD ? View.VISIBLE : View.GONE);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In download mode a click changes the clicked item's state in the adapter; in
				// episode mode it plays the episode at that position.
				if (mIsDownload) {
					mDownloadAdapter.onItemClick(view);
					mDownloadAdapter.notifyDataSetChanged();
				} else {
					play((BeanProgramInfoItem) mEpisodeAdapter.getItem(position));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 看过的分集换颜色
		if (mEpisodeAdapter != null) {
			mEpisodeAdapter.notifyDataSetChanged();
		}
		if (AppConfig.VOD_DOWNLOAD) {
			DownloadTaskManager.getInstance().registerDlStatusListener(mDownloadStatus);
			// 任务列表读出来之前不能开始下载
			DownloadTaskManager.getInstance().getAllTaskList();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (AppConfig.VOD_DOWNLOAD) {
			DownloadTaskManager.getInstance().unRegisterDlStatusListener(mDownloadStatus);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the handler that the push button gave StbManager, so results are no longer posted
		// to this destroyed screen.
		StbManager.getInstance().setmHandler(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The tabs work before the program info arrives; showGrid itself waits for mItems.
		if (v == mTvEpisodeTab) {
			showGrid(false);
			return;
		} else if (v == mTvDownloadTab) {
			showGrid(true);
			return;
		}
		if (mProgramInfo == null) {
			return;
		}
		if (v == mTvPlay) {
			playLast();
		} else if (v == mTvFav) {
			// Unfavouriting removes the program from both the favourite table and the remind
			// database.
			if (isFavorite()) {
				DTableVodFavorite.getInstance().delete(
						DTableVodFavorite.getInstance().getHashBean().get(mProgramInfo.getProgramID()));
				TeleplayDBManager.getInstance().removeFav(mProgramInfo.getProgramID());
			} else {
				addFavorite();
			}
			setFavoriteStatus();
		} else if (v == mTvPush) {
			StbManager.getInstance().setmHandler(mHandler);
			// The program is pushed to the set-top box starting at position 0.
			StbManager.getInstance().pushVod(mProgramInfo.getProgramID(), 0);
		} else if (v == mTvShare) {
			// The share text is the formatted string with the program name, followed by
			// AppConfig.aPhoneDownloadUrl.
			mController.setShareContent(getString(R.string.vod_share_content, mProgramInfo.getProgramName())
					+ AppConfig.aPhoneDownloadUrl);
			mController.openShare(this, false);
		} else if (v == mTvComment) {
			// The comment screen gets the program name as "title" and the query string
			// "?programId=<id>" as "info".
			startActivity(new Intent(this, VodCommentActivity.class).putExtra("title", mProgramInfo.getProgramName())
					.putExtra("info", "?programId=" + mProgramInfo.getProgramID()));
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Any other what is treated as a push result, because mHandler is what the push button
		// gives to StbManager.
		if (msg.what == MSG_DOWNLOAD_STATUS) {
			if (mDownloadAdapter != null) {
				mDownloadAdapter.notifyDataSetChanged();
			}
		} else {
			// 甩屏结果
			StbManager.getInstance().handlerMessage(null, msg.what);
		}
	}

	private void showInfo() {
		mHeader.addTitle(null, mProgramInfo.getProgramName());
		// The default poster is shown until the image loads or if it fails to load.
		ImageLoader.getInstance(this).displayImage(mProgramInfo.getImageUrl().getDefaultUrl(true, 0), mIvPoster,
				R.drawable.common_default_vod_poster);
		mTvName.setText(mProgramInfo.getProgramName());
		mTvDirector.setText(getString(R.string.director) + mProgramInfo.getDirector());
		mTvActors.setText(getString(R.string.actors) + mProgramInfo.getActors());
		mTvInfo.setText(mProgramInfo.getTime() + "  " + mProgramInfo.getLocation() + "  "
				+ mProgramInfo.getCategoryName());
		mTvDes.setText(mProgramInfo.getProgramDes());
		setFavoriteStatus();
	}

	/**
	 * @param download true显示下载列表，false显示选集
	 */
	private void showGrid(boolean download) {
		if (mItems == null) {
			return;
		}
		// Set before the adapter is switched, because item clicks and setSkin's tab colours both
		// read it.
		mIsDownload = download;
		if (download) {
			if (mDownloadAdapter == null) {
				mDownloadAdapter = new VodDetailDownloadM3U8Adapter(this, mItems, mItems.size(), 0);
			}
			// Download cells are 110 dp wide and episode cells 64 dp.
			mGridView.setColumnWidth(UITool.dip2px(this, 110));
			mGridView.setAdapter(mDownloadAdapter);
		} else {
			mGridView.setColumnWidth(UITool.dip2px(this, 64));
			mGridView.setAdapter(mEpisodeAdapter);
		}
		// textcolor_8 marks the selected tab and textcolor_1 the other; setSkin uses the same
		// rule.
		mTvEpisodeTab.setTextColor(SkinManager.getManager().getColor(
				download ? R.color.textcolor_1 : R.color.textcolor_8));
		mTvDownloadTab.setTextColor(SkinManager.getManager().getColor(
				download ? R.color.textcolor_8 : R.color.textcolor_1));
	}

	/**
	 * 接着上次看的分集播放，没看过时播第一集
	 */
	private void playLast() {
		if (mItems == null || mItems.isEmpty()) {
			SanpingToast.show(getString(R.string.msg_no_program));
			return;
		}
		// Defaults to the first episode. History is looked up by that episode's program ID, and
		// the loop scans the whole list, so the last episode whose ID equals the history's episode
		// ID is chosen.
		BeanProgramInfoItem item = mItems.get(0);
		BeanHistory history = DTableHistory.getInstance().getBeanById(item.getProgramID(), null);
		if (history != null) {
			for (BeanProgramInfoItem episode : mItems) {
				if (episode.getEpisodeID().equals(history.getEpisodeId())) {
					item = episode;
				}
			}
		}
		play(item);
	}

	private void play(BeanProgramInfoItem item) {
		if (mProgramInfo == null) {
			return;
		}
		// The player screen reads the three cache entries set below, so they are all written
		// before it is started.
		PlayDTO.getInstance().initVODPlay(item);
		DataManager.getInstance().setCacheData(mProgramInfo);
		DataManager.getInstance().setCacheData(item);
		DataManager.getInstance().setCacheData("programInfoItems", mItems);
		startActivity(new Intent("com.torsazo.sanping.phone.VODPLAYER"));
	}

	private boolean isFavorite() {
		// Favourites are keyed by program ID in the table's hash map.
		return DTableVodFavorite.getInstance().getHashBean().containsKey(mProgramInfo.getProgramID());
	}

	private void addFavorite() {
		BeanVodFavorite favorite = new BeanVodFavorite();
		favorite.setProgramID(mProgramInfo.getProgramID());
		favorite.setProgramName(mProgramInfo.getProgramName());
		favorite.setActors(mProgramInfo.getActors());
		favorite.setDirector(mProgramInfo.getDirector());
		favorite.setYear(mProgramInfo.getTime());
		favorite.setRank(mProgramInfo.getRank());
		favorite.setImageUrl(mProgramInfo.getImageUrl());
		DTableVodFavorite.getInstance().insert(favorite);
		// 记下收藏时的集数，剧集更新提醒(TeleplayRemind)与它比较
		TeleplayDBManager.getInstance().addFav(mProgramInfo.getProgramID(), mItems == null ? 0 : mItems.size());
	}

	private void setFavoriteStatus() {
		boolean favorite = isFavorite();
		mTvFav.setText(favorite ? R.string.vod_favorited : R.string.vod_favorite);
		mTvFav.setCompoundDrawablesWithIntrinsicBounds(null, SkinManager.getManager().getImageDrawable(
				favorite ? R.drawable.vod_button_collection_2 : R.drawable.vod_button_collection), null, null);
	}

	@Override
	public void onDataSaveCompletion(Class<?> cls, Object obj) {
		if (cls == DProgramInfo.class) {
			// Progress is hidden on both outcomes; only the first bean is used, and an empty
			// result leaves mProgramInfo null, so the action buttons stay inactive.
			hideProgressBar();
			List<BeanProgramInfo> infos = ((DProgramInfo) obj).getBean();
			if (infos != null && infos.size() > 0) {
				mProgramInfo = infos.get(0);
				showInfo();
			} else {
				SanpingToast.show(getString(R.string.msg_no_program));
			}
		} else if (cls == DProgramInfoItem.class) {
			mItems = ((DProgramInfoItem) obj).getBean();
			// The episode adapter is rebuilt with the full list and the grid switches back to the
			// episode tab, even if the download tab was selected.
			mEpisodeAdapter = new VodDetailGridAdapter(this, mItems, mItems.size(), 0);
			showGrid(false);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> cls, String method, Integer what, String code, String msg) {
		// Only program info errors are reported; if the episode list fails, mItems stays null and
		// Play shows the no-program toast.
		if (cls == DProgramInfo.class) {
			hideProgressBar();
			SanpingToast.show(getString(R.string.msg_no_program));
		}
	}

	@Override
	public void onDataLoaderCannel(Class<?> cls, String method) {
	}

	@Override
	public void onSkinChanged(Context context) {
		// Runs super first so the header, footer and side menu are re-skinned before this screen's
		// views.
		super.onSkinChanged(context);
		setSkin();
	}

	private void setSkin() {
		mLl.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		mTvName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvDirector.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		mTvActors.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		mTvInfo.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		mTvDes.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
		mTvPlay.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvFav.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvPush.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvShare.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvComment.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvEpisodeTab.setTextColor(SkinManager.getManager().getColor(
				mIsDownload ? R.color.textcolor_1 : R.color.textcolor_8));
		mTvDownloadTab.setTextColor(SkinManager.getManager().getColor(
				mIsDownload ? R.color.textcolor_8 : R.color.textcolor_1));
		// setFavoriteStatus reads mProgramInfo, so it is skipped before the info has arrived.
		if (mProgramInfo != null) {
			setFavoriteStatus();
		}
	}
}
