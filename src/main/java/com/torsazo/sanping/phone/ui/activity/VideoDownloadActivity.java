/*
 * Shows HLS download tasks in a grid and lets the user delete the ones they select. onCreate
 * builds the views, applies the skin and binds a MediaVideoDownloadHlsAdapter. onResume registers
 * two listeners with the shared DownloadTaskManager and requests the task list, which arrives in
 * onTaskLoaded and is handed to the adapter. Status-change callbacks go through mHandler so the
 * grid redraws on the UI thread. The trash button switches between selection mode and deleting the
 * checked items, and its content description records which mode is active.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsazo.hlsdownloader.DownloadTaskManager;
import com.torsazo.hlsdownloader.IDownloadStatus;
import com.torsazo.hlsdownloader.IGetAllTaskList;
import com.torsazo.hlsdownloader.bean.BeanDownloadTask;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.MediaVideoDownloadHlsAdapter;

import java.util.List;

public class VideoDownloadActivity extends Activity {
	private GridView mGvMediaVideo;
	private MediaVideoDownloadHlsAdapter mGridCokeAdapter;
	private ImageButton mBtnBack;
	private TextView mTvIndex;
	private ImageButton mBtnEdit;
	private boolean isEdit = false;
	private DownloadTaskManager downloadManager;
	private List<BeanDownloadTask> taskList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos);
	    ActivityTaskManager.getInstance().putActivity(getClass().getName(),
                    VideoDownloadActivity.this);
		init();
		setSkin();

		downloadManager = DownloadTaskManager.getInstance(this);
		// The adapter receives mHandler so it can post the same refresh message that status
		// callbacks use.
		mGridCokeAdapter = new MediaVideoDownloadHlsAdapter(this, mHandler);
		mGvMediaVideo.setAdapter(mGridCokeAdapter);
	}

	private void init() {
		mGvMediaVideo = (GridView) findViewById(R.id.gvMediaVideo);

		mBtnBack = (ImageButton) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTvIndex = (TextView) findViewById(R.id.tvIndex);
		mTvIndex.setText(R.string.download_video);

		// The layout's slideshow button is reused as the edit/delete button. Its content
		// description starts as the vfEdit string, and onBtnEditClick compares against that to
		// tell the current mode.
		mBtnEdit = (ImageButton) findViewById(R.id.btnSlideshow);
		mBtnEdit.setImageResource(R.drawable.commen_button_trash_1);
		mBtnEdit.setVisibility(View.VISIBLE);
		mBtnEdit.setContentDescription(getResources().getString(R.string.vfEdit));
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 0x1111 is the only code handled here and is the one onStatusChanged sends; any other
			// code is ignored.
			case 0x1111:
				if (mGridCokeAdapter != null) {
					mGridCokeAdapter.notifyDataSetChanged();
				}
				break;

			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		// The list listener is registered before getAllTaskList is called so that the loaded list
		// reaches onTaskLoaded. Both listeners are removed again in onStop.
		downloadManager.registerGetAllTaskListener(getAllDownloadTaskListener);
		downloadManager.getAllTaskList();
		downloadManager.registerDlStatusListener(mIDownloadStatus);
	}
	
	@Override
	public void onStop() {
		super.onStop();

		downloadManager.unRegisterGetAllTaskListener(getAllDownloadTaskListener);
		downloadManager.unRegisterDlStatusListener(mIDownloadStatus);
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
		mBtnEdit.setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_button_trash_1));
	}
	
    private IGetAllTaskList getAllDownloadTaskListener = new IGetAllTaskList() {

		@Override
		public void onTaskLoaded(List<BeanDownloadTask> lst) {
			// Keeps the latest list and, once the adapter exists, replaces the adapter's data and
			// redraws.
			taskList = lst;
			if (mGridCokeAdapter != null) {
				mGridCokeAdapter.setData(taskList);
				mGridCokeAdapter.notifyDataSetChanged();
			}
		}
	};

	private IDownloadStatus mIDownloadStatus = new IDownloadStatus() {

		@Override
		public void onStatusChanged() {
			// Only a message is sent from here; the redraw itself happens in mHandler.
			mHandler.sendEmptyMessage(0x1111);
		}
	};

	public void onBtnEditClick(View view) {
		String caption = mBtnEdit.getContentDescription().toString();
		String strEdit = getResources().getString(R.string.vfEdit);
		String strDone = getResources().getString(R.string.vfDel);
		// The first press (description equals vfEdit) enters selection mode with all checks
		// cleared. The second press deletes the checked tasks through the adapter and restores the
		// vfEdit description and icon. It then clears the checks again so the next selection
		// starts empty.
		if (caption.equals(strEdit)) {
			mBtnEdit.setContentDescription(strDone);
			mBtnEdit.setImageResource(R.drawable.commen_button_trash_2);
			mGridCokeAdapter.clearCheckFlag();
			mGridCokeAdapter.setEdit(true);
			isEdit = true;
			mGridCokeAdapter.notifyDataSetChanged();
		} else {
			mGridCokeAdapter.deleteSelect();
			mBtnEdit.setContentDescription(strEdit);
			mBtnEdit.setImageResource(R.drawable.commen_button_trash_1);
			mGridCokeAdapter.setEdit(false);
			isEdit = false;
			mGridCokeAdapter.clearCheckFlag();
			mGridCokeAdapter.notifyDataSetChanged();
		}
	}
}
