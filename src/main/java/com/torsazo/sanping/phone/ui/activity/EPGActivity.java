/*
 * Shows the programme guide for the channel cached in DataManager as BeanChannelInfoList: a header
 * with the channel's name, rating and image, five rating stars, a play button, and a pager of day
 * pages centred on today at page currentIndex. Each page starts with a spinner.
 * PortalManager.getEPG requests one day's listings, and the result arrives in
 * onDataSaveCompletion. There saveEPG maps it to a page by its start date and swaps in a ListView
 * with an EPGListAdapter. Today's listings are re-requested every 15 seconds between onResume and
 * onPause, and other days when their page is first selected; ratings travel through the same
 * listener via getRating and setRating.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.commom.ImageLoader;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.PortalManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.ivideo.datacore.beans.BeanCurrentEPGInfo;
import com.torsazo.ivideo.datacore.beans.BeanEPGInfoList;
import com.torsazo.ivideo.datacore.callback.OnDataManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DEPGInfoList;
import com.torsazo.ivideo.datacore.datastructure.DGetRating;
import com.torsazo.ivideo.datacore.datastructure.DSetRating;
import com.torsazo.ivideo.widget.SanpingToast;
import com.torsazo.ivideo.widget.ViewPageItem;
import com.torsazo.ivideo.widget.ViewPagers;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.Commom;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.BaseSlidingMenuActivity;
import com.torsazo.sanping.phone.ui.adpter.EPGListAdapter;
import com.torsazo.sanping.phone.widget.Header;
import com.torsazo.sanping.phone.widget.RegisterDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class EPGActivity extends BaseSlidingMenuActivity implements
		OnDataManagerListener, ViewPagers.OnViewPagersChangeListener, View.OnClickListener {
	
	/**
	 * Page index that shows today; the seven pages before it are the past seven days, and
	 * getEPGTitle, saveEPG and onPageSelected all convert between page index and day offset around
	 * this value.
	 */
	public static final int currentIndex = 7;
	
	/**
	 * Loaded listings per page, keyed by the page index as a string; onPageSelected skips the
	 * request for any page that already has an entry.
	 */
	private HashMap<String, List<BeanEPGInfoList>> epgMap = new HashMap<String, List<BeanEPGInfoList>>();
	
	private List<BeanCurrentEPGInfo> mBeanCurrentEPGInfos;
	private BeanChannelInfoList mBeanChannelInfoList;
	
	private ViewPagers mViewPagers;
	private ImageView mIvChannel;
	private TextView mTvChannelName;
	private TextView mTvRating;
	private TextView mTvPlaying;
	private Button mBtnPlay;
	
	private ImageView mImgScore1, mImgScore2, mImgScore3, mImgScore4, mImgScore5;
	private ImageView mImgSwitch, mImgComment, mImgShare;
	private ImageView[] mScoreImg;
	/**
	 * Passed to RegisterDialog in onResume before being set, so the first dialog shown in this
	 * process gets false and any later one gets true.
	 */
	public static boolean isTrue = false;
	
	private boolean isFirstReflush = true;
	
	List<ViewPageItem> pages = new ArrayList<ViewPageItem>();
	
	/**
	 * Captured once when the activity is constructed; every page date and the day offset in
	 * saveEPG are measured from this instant, not from the time of each request.
	 */
	private Long currentTime = DateUtil.getServerTime();
	
	private LinearLayout mLl;
	
	/**
	 * One slot per page, filled with null by initPage and replaced by saveEPG when that page's
	 * listings arrive; every loop over it skips the null slots.
	 */
	private List<EPGListAdapter> epgListAdapters = new ArrayList<EPGListAdapter>();
	
	/**
	 * Kept so onSkinChanged can recolour every list already created.
	 */
	private List<ListView> mListViews = new ArrayList<ListView>();
	
	private boolean isReflush = false;
	private ReflushEPG reflush = new ReflushEPG();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.initView(2,
				R.layout.epg);
		ActivityTaskManager.getInstance().putActivity(EPGActivity.this.getClass().getName(),
				EPGActivity.this);
		
		mHeader = new Header(this);
		mHeader.addBackBtn("com.torsazo.sanping.phone.LIVELIST");
		mHeader.addTitle(null,
				EPGActivity.this.getString(R.string.title_epg));
		// Read before initView, which fills the header from it and requests its rating.
		mBeanChannelInfoList = (BeanChannelInfoList)DataManager.getInstance().getCacheData(BeanChannelInfoList.class);
		
		initView();
		setSkin();
		hideProgressBar();
		
		// Runs after initView because it needs mViewPagers to be found first.
		initPage();
		isFirstReflush = true;
	}
	
	 @Override
    protected void onPause()
	 {
	        super.onPause();
	        closeReflush();
	 }
	 
	@Override
	public void onBackPressed()
	{
		ActivityTaskManager.getInstance().removeActivity(EPGActivity.this.getClass().getName());
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// openReflush schedules the next refresh 15 seconds out, while initData below fetches
		// today's listings at once.
		openReflush();
		for (EPGListAdapter epgListAdapter : epgListAdapters)
		{
			if (epgListAdapter != null)
			{
				epgListAdapter.notifyDataSetChanged();
			}
		}
		initData();
		
		// Set by the live player; it is cleared after showing the dialog so the dialog appears
		// once per setting.
		if(LivePlayerActivityShanDong.isToRe){
			DisplayMetrics dm = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        RegisterDialog dialog = new RegisterDialog(this, R.style.mydialog,dm.widthPixels,isTrue);
	        isTrue = true;
	        dialog.show();
	        
	        LivePlayerActivityShanDong.isToRe = false;
		}
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView()
	{
		mIvChannel = (ImageView) findViewById(R.id.imageView1);
		mTvChannelName = (TextView) findViewById(R.id.tvChannelName);
		mTvRating = (TextView) findViewById(R.id.tvLiveRating);
		mTvPlaying = (TextView) findViewById(R.id.tvPlaying);
		mBtnPlay = (Button) findViewById(R.id.btnPlay);
		
		mViewPagers = (ViewPagers) findViewById(R.id.viewPages);
		mLl = (LinearLayout) findViewById(R.id.ll);
		
		if (mBeanChannelInfoList != null)
		{
			mTvChannelName.setText(mBeanChannelInfoList.getChannelName());
			// The rank is parsed as a double and shown with one decimal, so a rank of 4 shows as
			// "4.0".
			double rank = Double.valueOf(mBeanChannelInfoList.getRank());
			DecimalFormat df = new DecimalFormat("0.0");
			mTvRating.setText(df.format(rank));
			
			
			ImageLoader.loadBitmap(mIvChannel, mBeanChannelInfoList.getImageUrl().getDefaultUrl(true
					, 0), 0, 0);
		}
		
		mBtnPlay.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AndroidSystem.getAndroidSDKVersion();
						
				// Re-caches the channel and prepares PlayDTO with it, then starts the live player
				// by action name with "from" set to "epg".
				DataManager.getInstance().setCacheData(mBeanChannelInfoList);
				
				PlayDTO.getInstance().initLivePlay(mBeanChannelInfoList);
				Intent intent = new Intent(
						"com.torsazo.sanping.phone.LIVEPLAYERSD");
				intent.putExtra("from", "epg");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				startActivity(intent);
			}
		});
	
		mImgScore1 = (ImageView) findViewById(R.id.img_score_1);
		mImgScore2 = (ImageView) findViewById(R.id.img_score_2);
		mImgScore3 = (ImageView) findViewById(R.id.img_score_3);
		mImgScore4 = (ImageView) findViewById(R.id.img_score_4);
		mImgScore5 = (ImageView) findViewById(R.id.img_score_5);
		
		mImgScore1.setOnClickListener(this);
		mImgScore2.setOnClickListener(this);
		mImgScore3.setOnClickListener(this);
		mImgScore4.setOnClickListener(this);
		mImgScore5.setOnClickListener(this);
		
		mScoreImg = new ImageView[5];
		mScoreImg[0] = mImgScore1;
		mScoreImg[1] = mImgScore2;
		mScoreImg[2] = mImgScore3;
		mScoreImg[3] = mImgScore4;
		mScoreImg[4] = mImgScore5;
		
		// Called after mScoreImg is filled, since the rating reply goes to setScore, which indexes
		// that array.
		getScore();
		
		mImgSwitch = (ImageView) findViewById(R.id.img_switch);
		mImgComment = (ImageView) findViewById(R.id.img_comment);
		mImgShare = (ImageView) findViewById(R.id.img_share);
		
		mImgSwitch.setOnClickListener(this);
		mImgComment.setOnClickListener(this);
		mImgShare.setOnClickListener(this);
	}
	
	/**
	 * Draws score filled stars out of five and, when isSendToPortal is true, posts the rating for
	 * the whole channel with an empty programId. Does nothing without a channel or for a score
	 * outside 1..5, so the 0 used for an unreadable rating leaves the stars unchanged.
	 */
	private void setScore(int score, boolean isSendToPortal)
	{
		if (mBeanChannelInfoList == null)
		{
			return;
		}
		
		if (score < 1 || score > 5)
		{
			return;
		}
		
		// All stars are reset before filling, so lowering the score from 4 to 2 empties stars 3 to
		// 5.
		for (int i = 0; i < 5; i++)
		{
			mScoreImg[i].setImageResource(R.drawable.score_star_1);
		}
		
		for (int i = 0; i < score; i++)
		{
			mScoreImg[i].setImageResource(R.drawable.score_star_2);
		}
		
		if (isSendToPortal)
		{
			JSONObject jobj = new JSONObject();
			try {
				jobj.put("programId", "");
				jobj.put("channelId", mBeanChannelInfoList.getChannelID());
				jobj.put("rating", String.valueOf(score));
				DataManager.getInstance().setData(EPGActivity.this, "setRating", DSetRating.class,
						jobj);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Requests the stored rating for the channel; the reply comes back as DGetRating in
	 * onDataSaveCompletion. With no cached channel, getChannelID throws inside the try and no
	 * request is made.
	 */
	private void getScore()
	{
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("programId", "");
			jobj.put("channelId", mBeanChannelInfoList.getChannelID());
			DataManager.getInstance().setData(EPGActivity.this, "getRating", DGetRating.class,
					jobj);
		} catch (Exception e) {
		}
	}
	
	private void initPage()
	{
		List<String> tabTitles = new ArrayList<String>();
		// Adds one page per day with a spinner placeholder, a title from getEPGTitle and a null
		// adapter slot, keeping pages, titles and epgListAdapters aligned by index.
		int count = getCount();
		for (int i = 0; i < count; i++)
		{
			ViewPageItem page = new ViewPageItem(this);
			page.setGravity(Gravity.CENTER);
			tabTitles.add(getEPGTitle(i));
			epgListAdapters.add(null);
			
			ProgressBar progressBar = new ProgressBar(EPGActivity.this, null,
					android.R.attr.progressBarStyleSmall);
			page.addView(progressBar);
			pages.add(page);
		}

		mViewPagers.prepareInit(this, currentIndex, false, R.color.share_transparent, R.color.share_transparent);
		mViewPagers.setTabTextColor(R.color.textcolor_8,R.color.textcolor_4);
		mViewPagers.init(this, tabTitles, pages);
	}
	
	/**
	 * Called only once today's adapter exists. Scrolls today's list so the programme on air sits
	 * about two rows below the top, clamped at row 0, and shows its time slot and name under the
	 * header.
	 */
	private void initToday()
	{
		ListView listView = (ListView) pages.get(currentIndex).getChildAt(0);
		int t = epgListAdapters.get(currentIndex).getmCurrentIndex() - 2;
		if (t <= 0)
		{
			t = 0;
		}
		listView.setSelection(t);
		mTvPlaying.setText(epgListAdapters.get(currentIndex).getmCurrentInterval()
				+ "    " + epgListAdapters.get(currentIndex).getmCurrentProgram());
		
	}
	
	/**
	 * 加初始化信息
	 */
	private void initData()
	{
		if (mBeanChannelInfoList == null)
		{
			return;
		}
		PortalManager.getInstance().getEPG(this, new Date(DateUtil.getServerTime()),
				mBeanChannelInfoList.getChannelID());
	}
	
	/**
	 * Builds the tab title for a page from its day offset to currentIndex: the month (getMonth is
	 * zero-based, hence the +1), the day of month, a line break, and the weekday name from
	 * R.array.weeks, indexed by getDay with 0 for Sunday.
	 */
	private String getEPGTitle(int position)
	{
		Date tempDate = new Date(
				currentTime + ((position - currentIndex) * 24 * 60 * 60 * 1000));
		String[] week = getResources().getStringArray(R.array.weeks);
		
		return ""+(tempDate.getMonth() + 1) + "." + tempDate.getDate() + "\n" + week[tempDate.getDay()];
	}

	/**
	 * Sets the page count so the days after today run through the coming Sunday, or through the
	 * following Sunday when today is Saturday or Sunday. Tracing with getDay, where 0 is Sunday:
	 * Monday gives 8 - 1 + 7 = 14 pages (pages 8..13, Tuesday to Sunday). Friday gives 10,
	 * Saturday gives 16 (eight days ahead), and Sunday gives 15 (seven days ahead).
	 */
	private int getCount()
	{
		int week = new Date(currentTime).getDay();
		int count = 0;
		if (week == 6)
		{
			count = 8 + 8;
		}
		else if (week == 0)
		{
			count = 7 + 8;
		}
		else
		{
			count = 8 - week + 7;
		}
		return count;
	}

	/**
	 * Places the latest DEPGInfoList from DataManager on the page for its day. The day comes from
	 * the first programme's start time: its yyyyMMdd prefix at midnight, minus today's midnight,
	 * divided by one day, plus currentIndex. A first programme starting tomorrow at 06:30 maps to
	 * page 8, and one from yesterday to page 6. A page that already has an adapter keeps it, so
	 * later refreshes only lead to notifyDataSetChanged. An empty or missing list shows the
	 * MSG_EPG_002 toast.
	 */
	private void saveEPG(Object object)
	{
		DEPGInfoList depgInfoList = DataManager.getInstance()
				.getData(DEPGInfoList.class);
		List<BeanEPGInfoList> beanEPGInfoLists = depgInfoList.getBean();
		if (beanEPGInfoLists != null && beanEPGInfoLists.size() > 0)
		{
			BeanEPGInfoList beanEPGInfoList = beanEPGInfoLists.get(0);
			Date date = DateUtil.getDate(
					beanEPGInfoList.getStartTime().substring(0, 8) + "000000",
						"yyyyMMddHHmmss");
			Date currentDate = DateUtil.getDate(
					DateUtil.parseTime(currentTime,
							"yyyyMMddHHmmss").substring(0, 8)
							+ "000000", "yyyyMMddHHmmss");
			int index = (int) ((date.getTime() - currentDate.getTime())
					/ (24 * 60 * 60 * 1000L));
			index += currentIndex;
			if (epgListAdapters.get(index) == null)
			{
				List<BeanEPGInfoList> beanEPGInfoListCopys = Commom
						.copyBySerialize(beanEPGInfoLists);
				if (beanEPGInfoListCopys != null)
				{
					epgMap.put(index + "", beanEPGInfoListCopys);
					
					// The spinner placeholder is removed and replaced by the list.
					pages.get(index).removeAllViews();
					ListView listView = new ListView(this);
					
					listView.setBackgroundColor(SkinManager.getManager()
							.getColor(R.color.bgcolor_1));
					mListViews.add(listView);
					listView.setCacheColorHint(0);
					listView.setDivider(SkinManager.getManager().getContext()
							.getResources()
							.getDrawable(R.drawable.live_line_leftright_2));
					EPGListAdapter adapter = new EPGListAdapter(this,
							epgMap.get(index + ""), mBeanChannelInfoList);
					
					epgListAdapters.set(index, adapter);
					listView.setAdapter(adapter);
					pages.get(index).addView(listView);
					// Only today's page is scrolled to the current programme.
					if (index == currentIndex)
					{
						initToday();
					}
				}
			}
		}
		else
		{
			SanpingToast.show(getString(R.string.MSG_EPG_002));
		}
	}

	@Override
	public void onDataSaveCompletion(Class<?> clazz, Object object)
	{
		// Replies are told apart by class name: listings go to saveEPG, and ratings go to setScore
		// without being sent back.
		if (clazz.getName().equals(DEPGInfoList.class.getName()))
		{
			saveEPG(object);
			for (EPGListAdapter epgListAdapter : epgListAdapters)
			{
				if (epgListAdapter != null)
				{
					epgListAdapter.notifyDataSetChanged();
				}
			}
			Log.e("EPGActivity", "DEPGInfoList");
		}
		else if (clazz.getName().equals(DGetRating.class.getName()))
		{
			
			int score = 0;
			try {
				// A missing or non-numeric rating leaves score at 0, which setScore ignores.
				score = Integer.valueOf(((DGetRating)object).getRating());
			} catch (Exception e) {
			}
			setScore(score, false);
		}
	}

	@Override
	public void onDataLoaderError(Class<?> clazz, String APIName, Integer what,
			String json, String errorMsg) {
		SanpingToast.show(getString(R.string.MSG_EPG_002));
		
	}

	@Override
	public void onDataLoaderCannel(Class<?> clazz, String APIName) {
	}

	@Override
	public void onPageSelected(int position)
	{
		// Fetches a day only while its page has no entry in epgMap; the long arithmetic turns the
		// page's offset from currentIndex into a date, so page 9 is currentTime plus two days.
		if (epgMap.get(position + "") == null && mBeanChannelInfoList != null)
		{
			PortalManager.getInstance().getEPG(this, new Date(currentTime
					+ ((position - currentIndex) * 24L * 60L * 60L * 1000L)), 
					mBeanChannelInfoList.getChannelID());
		}
	}

	@Override
	public void onSkinChanged(Context context)
	{
		super.onSkinChanged(context);
		setSkin();
		// Recolours lists already built, since saveEPG applies the skin only when it creates a
		// list.
		for (ListView listView : mListViews)
		{
			listView
					.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
			listView.setDivider(SkinManager.getManager().getContext()
					.getResources()
					.getDrawable(R.drawable.live_line_leftright_2));
		}
		
		for (EPGListAdapter epgListAdapter : epgListAdapters)
		{
			if (epgListAdapter != null)
			{
				epgListAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void setSkin()
	{
		mLl.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		mTvChannelName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mTvPlaying.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		mBtnPlay.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_7));
		mBtnPlay.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_button_play_wordless));
		if (mViewPagers != null) {
			mViewPagers.setSkin();
			mViewPagers.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		}
	}
	
	//每15秒刷新一次
		class ReflushEPG implements Runnable
		{
			@Override
			public void run()
			{
				initData();
				
				if (isReflush)
				{
					// Reposts itself only while isReflush is set, so clearing the flag in
					// closeReflush stops the chain even if a run is already executing.
					mHandler.postDelayed(reflush, 15 * 1000);
				}
			}
		}
		
		private void openReflush()
		{
			// Removes any pending run first, so repeated onResume calls keep a single 15-second
			// chain.
			mHandler.removeCallbacks(reflush);
			isReflush = true;
			mHandler.postDelayed(reflush, 15 * 1000);
			
		}
		
		private void closeReflush()
		{
			isReflush = false;
			mHandler.removeCallbacks(reflush);
		}

		@Override
		public void onClick(View v) {
			// Views are matched by id, and each star sends its own rating, 1 to 5, to the portal.
			if (v.getId() == mImgScore1.getId())
			{
				//评分
				setScore(1, true);
			}
			else if (v.getId() == mImgScore2.getId())
			{
				//评分
				setScore(2, true);
			}
			else if (v.getId() == mImgScore3.getId())
			{
				//评分
				setScore(3, true);
			}
			else if (v.getId() == mImgScore4.getId())
			{
				//评分
				setScore(4, true);
			}
			else if (v.getId() == mImgScore5.getId())
			{
				//评分
				setScore(5, true);
			}
			else if (v.getId() == mImgSwitch.getId()) 
			{
				
			}
			else if (v.getId() == mImgComment.getId())
			{
				
			}
			else if (v.getId() == mImgShare.getId()) 
			{
				
			}
		}

	
}
