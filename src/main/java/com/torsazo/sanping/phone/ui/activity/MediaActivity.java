/*
 * Lists the phone's pictures and videos in two grids and switches between them from a bottom menu.
 * onCreate binds views, applies skin colours (which also selects the current tab by calling its
 * click handler), starts a background PhotoScanTask that fills mImagePaths and calls back
 * notifyUpdate, creates an HttpServer, then queries MediaStore for videos into mVideoList on the
 * calling thread. The picture grid grows in steps of 20 as the user scrolls to its end, and taps
 * open MediaPhotosActivity or a DlgShareScreen dialog. isPhoto records the selected tab and
 * decides which adapter onResume and notifyUpdate refresh. The path and video lists are shared
 * with other screens through DataManager cache keys, which onDestroy removes.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.commom.FileUtil;
import com.torsazo.ivideo.commom.HttpServer;
import com.torsazo.ivideo.commom.PhoneFileSystem;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.absclass.AbsBaseActvity;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.core.PhotoScanTask;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.MediaPhotoGridAdapter;
import com.torsazo.sanping.phone.ui.adpter.MediaVideoGridAdapter;
import com.torsazo.sanping.phone.ui.bean.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体信息列表
 */
public class MediaActivity extends AbsBaseActvity implements PhotoScanTask.OnPhotoScanListener{
	//dlna设备刷新
	private static final int MSG_BASE = 0x70000;
	/**
	 * Derived from the base: 0x70000 + 1 = 0x70001.
	 */
	private static final int MSG_DLNA_DEVICE_REFRESH = MSG_BASE + 1;
	ContentResolver cr;
	
	private GridView mGvMediaPhoto;
	private GridView mGvMediaVideo;
	
	private TextView mTvAllHave;
	private LinearLayout mLlTab;
	private LinearLayout mLlVideo;

	private List<Integer> mImageIDs = new ArrayList<Integer>();
	/**
	 * The same list instance is given to PhotoScanTask and to MediaPhotoGridAdapter, so both see
	 * one set of paths; notifyUpdate and the photo tab read its size for the count label.
	 */
	private List<String> mImagePaths = new ArrayList<String>();
	/**
	 * Built by scanVideos, shown by MediaVideoGridAdapter and handed to VideoLocalActivity through
	 * the "localVideos" cache key.
	 */
	private ArrayList<VideoInfo> mVideoList = new ArrayList<VideoInfo>();
	private ArrayList<VideoInfo> mAudioList = new ArrayList<VideoInfo>();
	private MediaPhotoGridAdapter mPhotoGridAdapter;
	private MediaVideoGridAdapter mVideoGridAdapter;
	private LinearLayout mLl;
	private TextView mTvLocalCount;
	private TextView mTvDownloadCount;
	
	//webserver
	private HttpServer mHttpServer;
	private boolean isEdit = false;//是否是编辑模式 //没用到
	/**
	 * Starts true, so setSkin selects the picture tab on first creation; onResume and notifyUpdate
	 * refresh only the grid this names.
	 */
	private boolean isPhoto = true;//是分享图片还是视频
	
	private Button mIvPhoto;//图片
	private Button mIvVideo;//视频
	private ImageView mIvMusic;//音乐
	private TextView mTvAllCount;//共x个
	private TextView mTvPicOrVideo;//图片或视频
	private Button mBtnEdit;//编辑
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media);
		ActivityTaskManager.getInstance().putActivity(getClass().getName(), this); 
		// Lets this thread read and write disk and use the network without StrictMode penalties;
		// scanVideos runs its MediaStore queries here in onCreate.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.permitDiskReads().permitDiskWrites().permitNetwork().build());
		cr = getContentResolver();

		// init must run before setSkin, which styles the views init looks up and calls a tab
		// handler that touches both grids.
		init();
		setSkin(); 
		
		//手机图片集
		scanPhotos();
		
		//开启WEBSERVER
		File appRoot = new File("");
		try {
			if (!appRoot.exists()) {
				appRoot.mkdirs();
			}
			// If construction throws IOException the exception is dropped and mHttpServer stays
			// null; onDestroy checks for null before stopping it.
			mHttpServer = new HttpServer(9876, appRoot);
		} catch (IOException e) {
		}
		
		//手机视频集
		scanVideos();
	}
	/**
	 * desc:pic Scan
	 */
	private void scanPhotos() {
		// The task receives the shared path list and the SD-card picture path, and this activity
		// is its listener, so notifyUpdate gets its callback. THREAD_POOL_EXECUTOR lets it run
		// alongside other AsyncTasks instead of waiting on the serial default executor.
		PhotoScanTask task = new PhotoScanTask(mImagePaths,FileUtil.getSdcardPicPath());
		task.setListener(this);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {});
	}
	/**
	 * desc:Music Scan
	 */
	private void scanMusics(){
		// Each of these columns is read below with getColumnIndexOrThrow, which throws
		// IllegalArgumentException for a column missing from the projection.
		String[] mediaColumns = { MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.MIME_TYPE,
				MediaStore.Audio.Media.DURATION };
		String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
				MediaStore.Video.Thumbnails.VIDEO_ID};
		ContentResolver contentResolver = getContentResolver();
		// 检索出存储在手机上的音频文件
		Cursor cursor = contentResolver.query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaColumns,
				null, null, null);
		// Each audio row becomes one VideoInfo appended to mAudioList.
		while (cursor.moveToNext()) {// cursor.getColumnIndexOrThrow查询列的数据
			VideoInfo vi = new VideoInfo();
			vi.filePath = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
			vi.mimeType = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
			vi.title = cursor.getString(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
			vi.duration = cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			vi.id = cursor.getInt(cursor
					.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
			String thumbWhere = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
			String[] thumbArg = { vi.id + "" };
			Cursor thumbCursor = getContentResolver().query(
					MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
					thumbColumns, thumbWhere, thumbArg, null);
			if (thumbCursor.moveToFirst()) {
				vi.thumbPath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
			}

			mAudioList.add(vi);
		}
	}
	/**
	 * desc:Video Scan
	 */
	private void scanVideos() {
		// Runs only when external storage reports MEDIA_MOUNTED; otherwise mVideoList stays empty
		// and the video tab shows 0.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String[] mediaColumns = { MediaStore.Video.Media.DATA,
					MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
					MediaStore.Video.Media.MIME_TYPE,
					MediaStore.Video.Media.DURATION };
			String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA,
					MediaStore.Video.Thumbnails.VIDEO_ID };
			ContentResolver contentResolver = getContentResolver();
			// 检索出存储在手机上的视频文件
			Cursor cursor = contentResolver.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaColumns,
					null, null, null);
			// One VideoInfo per video row, followed by a second query per video for its thumbnail:
			// a row with id 42 queries thumbnails with the VIDEO_ID selection and argument "42".
			while (cursor.moveToNext()) {// cursor.getColumnIndexOrThrow查询列的数据
				VideoInfo vi = new VideoInfo();
				vi.filePath = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				vi.mimeType = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
				vi.title = cursor.getString(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				vi.duration = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				vi.id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				String thumbWhere = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
				String[] thumbArg = { vi.id + "" };
				Cursor thumbCursor = getContentResolver().query(
						MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
						thumbColumns, thumbWhere, thumbArg, null);
				// Only the first matching thumbnail row is used; with no match thumbPath is left
				// unset.
				if (thumbCursor.moveToFirst()) {
					vi.thumbPath = thumbCursor
							.getString(thumbCursor
									.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
				}
				thumbCursor.close();

				// endsWith is case-sensitive: "/x/a.ts" is skipped, while "/x/a.TS" and "/x/a.mp4"
				// are kept.
				if (!vi.filePath.endsWith(".ts")) {// 如果后缀名为.ts则去除该视频
					mVideoList.add(vi);
				}

			}
			cursor.close();
		}
	}

	/**
	 * desc:Init
	 */
	private void init() {
		mTvAllHave = (TextView) this.findViewById(R.id.tvAllHave);
		mLl = (LinearLayout) findViewById(R.id.ll);
		mLlTab = (LinearLayout) findViewById(R.id.llTab);
		mGvMediaPhoto = (GridView) findViewById(R.id.gvMediaPhoto);
		
		@SuppressWarnings("unused")
		RelativeLayout mDownlocal = (RelativeLayout) findViewById(R.id.downlocal);
		//图片点击
		mGvMediaPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent toPhotos = new Intent(MediaActivity.this,
						MediaPhotosActivity.class);
				toPhotos.putExtra("path", mImagePaths.get(position));
				toPhotos.putExtra("pathIndex", position);
				// Cleared before starting another screen and set back to true in onResume; the
				// flag is static, so all instances share it.
				isFinishOnStop = false;
				startActivity(toPhotos);
			}
		});

		mGvMediaPhoto.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading is switched off while the user drags or flings and back on once
				// the grid settles, so items scrolled past quickly are not loaded.
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					if (mPhotoGridAdapter != null) {
						mPhotoGridAdapter.setLoadImage(false);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (mPhotoGridAdapter != null) {
						mPhotoGridAdapter.setLoadImage(true);
					}					
					break;
				default:
					break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Pages in 20 more items once the last shown item is visible and more paths exist.
				// With 40 shown of 50 paths, count = 60, capped to 50; at 50 of 50 the second test
				// fails and nothing changes.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& totalItemCount < mImagePaths.size()) {
					if (mPhotoGridAdapter != null) {
						int count = totalItemCount + 20;
						if (count > mImagePaths.size()) {
							count = mImagePaths.size();
						}
						mPhotoGridAdapter.setCount(count);						
						mPhotoGridAdapter.notifyDataSetChanged();	
					}				
				}
			}
		});
		//视频GridView
		mGvMediaVideo = (GridView) findViewById(R.id.gvMediaVideo);
		mLlVideo = (LinearLayout) this.findViewById(R.id.llVideo);
		//视频点击
		mGvMediaVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item comes from the grid's adapter, so the position indexes whatever list
				// that adapter holds.
				VideoInfo dto = (VideoInfo) ((Adapter) parent.getAdapter()).getItem(position);
				String uriPath = dto.filePath;
				String mimeType = dto.mimeType;
				// Falls back to PhoneFileSystem.PHONE_PHOTOS_PATH when the lookup returns null;
				// the dialog receives the style, the value 6, the file path, its MIME type and
				// this root.
				String root = PhoneFileSystem.getPath("mnt/sdcard/");
				if (root == null) {
					root = PhoneFileSystem.PHONE_PHOTOS_PATH;
				}
				DlgShareScreen dlgDlgShareScreen = new DlgShareScreen(MediaActivity.this, R.style.dialogCustom, 6,uriPath,mimeType,root);
				// Touches outside the dialog do not close it.
				dlgDlgShareScreen.setCanceledOnTouchOutside(false);
				dlgDlgShareScreen.show();
			}
		});
		
		//关于本地文件的ui
		this.mTvLocalCount = (TextView)this.findViewById(R.id.tvLocalCount);
		this.mTvDownloadCount = (TextView)this.findViewById(R.id.tvDownloadCount);
		//media bottom bar Menu
		this.mIvVideo = (Button)this.findViewById(R.id.ivMediaVideo);
		this.mIvPhoto = (Button)this.findViewById(R.id.ivMediaPhoto);
		this.mIvMusic = (ImageView)this.findViewById(R.id.ivMediaMusic);
		this.mTvAllCount = (TextView)this.findViewById(R.id.tvAllCount);
		this.mTvPicOrVideo = (TextView)this.findViewById(R.id.tvPicOrVideo);
		this.mBtnEdit = (Button)this.findViewById(R.id.btnEdit);
	}
	/**
	 * 返回
	 * @param view
	 */
	public void onBackClick(View view){
		onBackPressed();
	}
	/**
	 * desc:Menu  && pic Menu
	 * @param view
	 */
	public void onIvPhotoCilck(View view){
		// The view argument is ignored, so setSkin can call this with null. All panels are hidden
		// first, then the picture grid alone is shown.
		isPhoto = true;
		mGvMediaPhoto.setVisibility(View.GONE);
		mGvMediaVideo.setVisibility(View.GONE);
		mLlVideo.setVisibility(View.GONE);
		
		findViewById(R.id.RelativeLayout1).setVisibility(View.VISIBLE);
		mGvMediaPhoto.setVisibility(View.VISIBLE);
		
		mIvPhoto.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mIvVideo.setBackgroundResource(R.color.transparent);
		mIvPhoto.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		mIvVideo.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));

		mTvPicOrVideo.setText(getString(R.string.pics));
		mBtnEdit.setVisibility(View.INVISIBLE);
		// Before the scan callback arrives this can still show 0.
		mTvAllCount.setText(mImagePaths.size() + "");
	}
	/**
	 * desc:Menu
	 * @param view
	 */
	public void onIvVideoClick(View view){
		isPhoto = false;
		mGvMediaPhoto.setVisibility(View.GONE);
		mGvMediaVideo.setVisibility(View.VISIBLE);
		
		findViewById(R.id.RelativeLayout1).setVisibility(View.VISIBLE);
		mLlVideo.setVisibility(View.GONE);
		//隐藏编辑按钮
		mBtnEdit.setVisibility(View.INVISIBLE);
		mTvPicOrVideo.setText(getString(R.string.videos));
		mIvVideo.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mIvPhoto.setBackgroundResource(R.color.transparent);
		mIvVideo.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		mIvPhoto.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		
		// The video adapter is created lazily on the first visit to this tab and reused
		// afterwards.
		if(mVideoGridAdapter == null){
			mVideoGridAdapter = new MediaVideoGridAdapter(this, mVideoList);
			mGvMediaVideo.setAdapter(mVideoGridAdapter);
		}
		mTvAllCount.setText(mVideoGridAdapter.getCount()+"");
		// Shown in parentheses, e.g. 12 videos gives "(12)".
		mTvDownloadCount.setText("("+mVideoGridAdapter.getCount()+")");
		mTvLocalCount.setText("("+mVideoList.size()+")");
	}
	/**
	 * desc:Menu  && download Menu
	 * @param view
	 */
	public void onTabDownloadClick(View view){
		Intent intent = new Intent(this, VideoDownloadActivity.class);
		isFinishOnStop = false;
		startActivity(intent);
	}
	/**
	 * desc:Menu  && local Menu
	 * @param view
	 */
	public void onTabLocalClick(View view){
		Intent intent = new Intent(this, VideoLocalActivity.class);
		// Puts the list in the shared cache before the next screen starts; onDestroy removes the
		// key.
		DataManager.getInstance().setCacheData("localVideos", mVideoList);
		isFinishOnStop = false;
		startActivity(intent);
	}
	/**
	 * Static, so its value outlives any one instance of this activity.
	 */
	private static boolean isFinishOnStop = true;
	/**
	 * desc:Edit Menu
	 * @param view
	 */
	public void onBtnEditClick(View view){
	}
	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the adapter of the selected tab and re-reads its count, since the list may
		// have changed while another screen was in front.
		if(mVideoGridAdapter != null && isPhoto != true){
			mVideoGridAdapter.notifyDataSetChanged();
			mTvAllCount.setText(mVideoGridAdapter.getCount()+"");
		}
		if(isPhoto){
			if(mPhotoGridAdapter != null ){
				mPhotoGridAdapter.notifyDataSetChanged();
				mTvAllCount.setText(mPhotoGridAdapter.getCount()+"");
			}
		}
		// Restores the default after any launch that cleared it.
		isFinishOnStop = true;
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		//停止后台WEBSERVER
		if (mHttpServer != null) {
			// Stops the server started in onCreate and drops the reference so it is not stopped
			// twice.
			mHttpServer.stop();
			mHttpServer = null;
		}
		
		// Removes both shared keys so the cache holds neither list once this screen is gone.
		DataManager.getInstance().removeCacheData("imagePaths");
		DataManager.getInstance().removeCacheData("localVideos");
	}
	@Override
	public void handleMessage(Message msg) {
		
	}
	@Override
	public void notifyUpdate() {
		// Publishes the current path list for other screens on each scan callback.
		DataManager.getInstance().setCacheData("imagePaths", mImagePaths);
		if(isPhoto){
			mTvAllCount.setText(mImagePaths.size()+"");
		}
		
		// The first callback creates the adapter and binds it to the grid. Later callbacks notify
		// it only while the list has at most 20 entries; beyond that, new rows appear as onScroll
		// raises the adapter's count.
		if(mPhotoGridAdapter == null){
			mPhotoGridAdapter = new MediaPhotoGridAdapter(this, mImagePaths);
			mGvMediaPhoto.setAdapter(mPhotoGridAdapter);
		}else{
			if (this.mImagePaths.size() <= 20) {
				mPhotoGridAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * desc:设置主题
	 */
	private void setSkin() {
		((LinearLayout)this.findViewById(R.id.llTitle)).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_head_titlebg));
		
		// Colours and drawables come from SkinManager, so the screen follows the active skin.
		this.mBtnEdit.setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.commen_button_lockscreen));
		this.mBtnEdit.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
		this.mTvAllHave.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));//已拥有
		this.mTvPicOrVideo.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		this.mTvAllCount.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		
		this.mLl.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		this.findViewById(R.id.RelativeLayout1).setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		this.mLlTab.setBackgroundColor(SkinManager.getManager().getColor(R.color.white_mask));
		this.findViewById(R.id.tvLine).setBackgroundDrawable(SkinManager.getManager().getImageDrawable(R.drawable.live_line_leftright_1));
		
		mGvMediaPhoto.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		this.mGvMediaVideo.setBackgroundColor(SkinManager.getManager().getColor(R.color.bgcolor_1));
		
		
		//刷新数据
		if (isPhoto) {
			onIvPhotoCilck(null);
		} else {
			onIvVideoClick(null);
		}
		// Rebinds picture rows when the adapter already exists; on first creation it is still null
		// here.
		if(mPhotoGridAdapter!=null){
			mPhotoGridAdapter.notifyDataSetChanged();
		}
	}
	
}
