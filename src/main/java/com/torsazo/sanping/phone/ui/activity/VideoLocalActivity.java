/*
 * Lists locally cached videos in a grid and, on tap, opens a DlgShareScreen dialog for the chosen
 * file. The video list is read from DataManager's cache under the "localVideos" key, so it must be
 * stored there before this activity starts. onCreate also works out a root path for the dialog and
 * constructs an HttpServer with port 9876 before building the views. The activity registers itself
 * as the dialog's click listener.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsazo.ivideo.activity.DlgShareScreen;
import com.torsazo.ivideo.commom.HttpServer;
import com.torsazo.ivideo.commom.PhoneFileSystem;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.MediaVideoGridAdapter;
import com.torsazo.sanping.phone.ui.bean.VideoInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VideoLocalActivity extends Activity implements DlgShareScreen.OnDefaultClickListener {
	private GridView mGvMediaVideo;
	private MediaVideoGridAdapter mVideoGridAdapter;
	private ImageButton mBtnBack;
	private TextView mTvIndex;
	private ArrayList<VideoInfo> mVideoList = new ArrayList<VideoInfo>();
    private HttpServer mHttpServer;
    private String root = "";
    private String uriPath;
    private String mimeTyp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
        ActivityTaskManager.getInstance().putActivity(
                getClass().getName(), VideoLocalActivity.this);
		// The cached object is cast to ArrayList<VideoInfo> without a check, so a value of another
		// type stored under this key throws ClassCastException here.
		mVideoList = (ArrayList<VideoInfo>) DataManager.getInstance()
				.getCacheData("localVideos");
		// Falls back to PHONE_PHOTOS_PATH when getPath returns null. The result is passed to the
		// share dialog as its last argument.
		root = PhoneFileSystem.getPath("mnt/sdcard/");
		if (root == null) {
			root = PhoneFileSystem.PHONE_PHOTOS_PATH;
		}
		File wwwroot = new File("");
		try {
			if (!wwwroot.exists()) {
				wwwroot.mkdirs(); // 新建该目录。
			}

			mHttpServer = new HttpServer(9876, wwwroot);
		} catch (IOException e) {
		}
		init();
		setSkin();
		mVideoGridAdapter = new MediaVideoGridAdapter(this, mVideoList);
		mGvMediaVideo.setAdapter(mVideoGridAdapter);
	}

	private void init() {
		mGvMediaVideo = (GridView) findViewById(R.id.gvMediaVideo);
		mGvMediaVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The item is read through the parent's adapter, which is the
				// MediaVideoGridAdapter built over mVideoList.
				VideoInfo info = (VideoInfo) ((Adapter) parent.getAdapter())
						.getItem(position);
				uriPath = info.filePath;
				mimeTyp = info.mimeType;
				
				// Each tap builds a new dialog with type argument 6, the file path, the MIME type
				// and root. The dialog is not cancelled by touches outside it and reports clicks
				// back to this activity.
				DlgShareScreen mDlgShareScreen = new DlgShareScreen(
	        			VideoLocalActivity.this, R.style.dialogCustom, 6, uriPath 
	        			,mimeTyp,root);
				mDlgShareScreen.setCanceledOnTouchOutside(false);
				mDlgShareScreen.setListener(VideoLocalActivity.this);
				mDlgShareScreen.show();
			}
		});
		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTvIndex = (TextView) findViewById(R.id.tvIndex);
		mTvIndex.setText(R.string.local_video);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setSkin() {
		mBtnBack.setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_button_back));
		mTvIndex.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
	}

	@Override
	public void onDefaultClick(int type) {
		
	}

	@Override
	public void onRemoteUserClick(String to, int type) {
		
	}
}
