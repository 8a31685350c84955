/*
 * Shows two tabs of locally stored video, live recordings found as folders on disk and HLS
 * download tasks from DownloadTaskManager, each in its own grid with a shared trash button that
 * switches a select-and-delete mode on and off. Recordings are rebuilt from the file system by
 * scanRecord on every onResume. Download tasks arrive through the IGetAllTaskList listener
 * registered there, and the grid is redrawn through mHandler whenever IDownloadStatus reports a
 * change. Switching tabs always resets edit mode through clearDelStatus, so the edit flag, the
 * button icon and description, and both adapters' check flags start clean on the newly shown tab.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.torsazo.hlsdownloader.DownloadTaskManager;
import com.torsazo.hlsdownloader.IDownloadStatus;
import com.torsazo.hlsdownloader.IGetAllTaskList;
import com.torsazo.hlsdownloader.bean.BeanDownloadTask;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.liverecord2.LiveRecord2Manager;
import com.torsazo.sanping.phone.liverecord2.RecordItemForAdp;
import com.torsazo.sanping.phone.ui.ActivityTaskManager;
import com.torsazo.sanping.phone.ui.adpter.LiveRecordAdpNew;
import com.torsazo.sanping.phone.ui.adpter.MediaVideoDownloadHlsAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.kobjects.base64.Base64;

public class MyBufferCenterActivity extends Activity {

	private FrameLayout mRecordingContainer;
	private FrameLayout mDownloadContainer;
	private TextView mTabRecording;
	private TextView mTabDownload;
	private GridView mGridViewDownload;
	private GridView mGridViewRecord;
	private ImageButton mBtnBack;
	private ImageButton mBtnEdit;
	
	/**
	 * Edit state for the recording tab. The download tab instead reads mBtnEdit's content
	 * description (vfEdit or vfDel) to decide which way to toggle, and clearDelStatus resets both
	 * together.
	 */
	private boolean isEdit = false;

	private MediaVideoDownloadHlsAdapter mGridCokeAdapter;
	private LiveRecordAdpNew mAdapter;
	/**
	 * Recording items from the last scan, sorted newest first. It stays null until a scan finds
	 * the record folder, which the select-all and label code check for.
	 */
	private ArrayList<RecordItemForAdp> mList;
	private Context mContext;
	private DownloadTaskManager downloadManager;
	/**
	 * Last list delivered by onTaskLoaded. It is null until the first delivery, and its size is
	 * the total that select-all compares the adapter's selection against.
	 */
	private List<BeanDownloadTask> taskList;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// One message redraws the download grid, and the other two recompute the select-all
			// label for the recording or the download tab from the current selection.
			switch (msg.what) {
			case 0x1111:
				if (mGridCokeAdapter != null) {
					mGridCokeAdapter.notifyDataSetChanged();
				}
				break;
			case 0x2222:
				seTextValueForLiveEdit();
				break;
			case 0x3333:
				seTextValueForVODEdit();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_buffer_center);
		ActivityTaskManager.getInstance().putActivity(this.getClass().getName(),
				MyBufferCenterActivity.this);
		mContext = this;
		init();
		setSkin();
		downloadManager = DownloadTaskManager.getInstance(this);
		// The download adapter is created once, after init has bound mGridViewDownload, and gets
		// its data later from onTaskLoaded. The record adapter is instead rebuilt on each scan.
		mGridCokeAdapter = new MediaVideoDownloadHlsAdapter(this, mHandler);
		mGridViewDownload.setAdapter(mGridCokeAdapter);
	}

	private void init() {
		mRecordingContainer = (FrameLayout) findViewById(R.id.recording_container);
		mDownloadContainer = (FrameLayout) findViewById(R.id.download_container);
		mTabRecording = (TextView) findViewById(R.id.ivMediaRecording);
		mTabDownload = (TextView) findViewById(R.id.ivMediaDownload);
		mGridViewDownload = (GridView) findViewById(R.id.grid_download);
		mGridViewRecord = (GridView) findViewById(R.id.grid_record);
		mBtnBack = (ImageButton) findViewById(R.id.imgbtnBack);

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		mBtnEdit = (ImageButton) findViewById(R.id.ibtnEdit);
		mBtnEdit.setImageResource(R.drawable.commen_button_trash_1);
		mBtnEdit.setVisibility(View.VISIBLE);
		mBtnEdit.setContentDescription(getResources().getString(
				R.string.vfEdit));
		
		findViewById(R.id.record_edit_all).setOnClickListener(mClickLsn);
		findViewById(R.id.record_edit_del).setOnClickListener(mClickLsn);
		findViewById(R.id.down_edit_all).setOnClickListener(mClickLsn);
		findViewById(R.id.down_edit_del).setOnClickListener(mClickLsn);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list listener is registered before the list is requested so it is in place when the
		// list is delivered. onStop removes both listeners, and each onResume requests the full
		// list again.
		downloadManager.registerGetAllTaskListener(getAllDownloadTaskListener);
		downloadManager.getAllTaskList();
		downloadManager.registerDlStatusListener(mIDownloadStatus);
		// 初始化 初始直播列表信息
		scanRecord();
	}

	@Override
	public void onStop() {
		super.onStop();
		downloadManager
				.unRegisterGetAllTaskListener(getAllDownloadTaskListener);
		downloadManager.unRegisterDlStatusListener(mIDownloadStatus);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setSkin() {
		mBtnBack.setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_button_back));
		mBtnEdit.setImageDrawable(SkinManager.getManager().getImageDrawable(
				R.drawable.commen_button_trash_1));
	}

	// 初始直播列表信息
	private void scanRecord() {

		// A missing folder returns before mList and mAdapter are touched, so the grid keeps
		// whatever it showed before, or nothing on first run.
		File folder = new File(LiveRecord2Manager.LIVE_RECORD_PATH);
		if (!folder.exists()) {
			return;
		}
		mList = new ArrayList<RecordItemForAdp>();
		// listFiles returns null on an I/O error, so both loops fall back to an empty array
		// instead of failing.
		File[] dirs = folder.listFiles();
		for (File f : dirs != null ? dirs : new File[0]) {
			if (!f.isDirectory()) {
				continue;
			}
			// Each subdirectory becomes one item. Its name serves as recordTime and, with a .m3u8
			// suffix, as the playlist path relative to the record folder: folder X gives playUri
			// X/X.m3u8.
			RecordItemForAdp item = new RecordItemForAdp();
			item.dir = f.getAbsolutePath();
			item.playUri = f.getName() + "/" + f.getName() + ".m3u8";
			item.recordTime = f.getName();
			File[] files = f.listFiles();
			for (File subF : files != null ? files : new File[0]) {
				// Only the first .png found supplies the thumbnail and channel text, because the
				// break stops the scan there. A folder without one keeps no thumbnail or names.
				if (subF.isFile() && subF.getName().endsWith(".png")) {
					item.bmpUrl = subF.getAbsolutePath();
					// The thumbnail name carries Base64 text with "--" in place of "/", which
					// cannot appear in a file name. After decoding, "__" separates channel from
					// program, so decoded text A__B gives channel A and program B, while text
					// without "__" sets only the channel.
					String channelInfo = subF.getName().replace(".png", "")
							.replaceAll("--", "/");

					try {
						channelInfo = new String(Base64.decode(channelInfo));
						if (channelInfo != null) {
							String[] splitChannelInfo = channelInfo.split("__");
							item.channelName = splitChannelInfo[0];
							if (splitChannelInfo.length > 1) {
								item.programName = splitChannelInfo[1];
							}
						}
					} catch (Exception e) {
						// If decoding throws, the undecoded text (after the "--" replacement)
						// becomes the channel name and the program is empty.
						item.channelName = channelInfo;
						item.programName = "";
					}

					break;
				}
			}

			mList.add(item);
		}

		// 对录制列表进行按时间排序，最新录制的排在在前

		Collections.sort(mList, new Comparator<RecordItemForAdp>() {
			@Override
			public int compare(RecordItemForAdp lhs, RecordItemForAdp rhs) {
				// Sorts by recordTime string in descending order, so with folder names A and B, B
				// is placed first. Items or times that are null go last.
				if (lhs == null || lhs.recordTime == null)
					return 1;
				if (rhs == null || rhs.recordTime == null)
					return -1;

				return rhs.recordTime.compareTo(lhs.recordTime);
			}
		});

		// A new adapter is built on every scan, so no selection from the previous adapter carries
		// over.
		mAdapter = new LiveRecordAdpNew(mContext, mList, mHandler);
		mGridViewRecord.setAdapter(mAdapter);
	}

	/**
	 * Both tab handlers reset edit mode before switching containers, so no selection or edit bar
	 * carries over to the newly shown tab.
	 */
	public void onIvRecordingCilck(View view) {
		clearDelStatus();
		mRecordingContainer.setVisibility(View.VISIBLE);
		mDownloadContainer.setVisibility(View.GONE);
		mTabRecording
				.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mTabDownload.setBackgroundResource(R.color.transparent);
		mTabRecording.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_3));
		mTabDownload.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));

	}

	public void onIvDownloadClick(View view) {
		clearDelStatus();
		mRecordingContainer.setVisibility(View.GONE);
		mDownloadContainer.setVisibility(View.VISIBLE);
		mTabRecording.setBackgroundResource(R.color.transparent);
		mTabDownload
				.setBackgroundResource(R.drawable.commen_classification_bg_androin);
		mTabDownload.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_3));
		mTabRecording.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
	}
	
	/**
	 * Returns the screen to browse mode. It resets the trash button to its vfEdit description and
	 * icon, hides both edit bars, and clears edit flags and selections in whichever adapters
	 * exist.
	 */
	private void clearDelStatus(){
		mBtnEdit.setContentDescription(getResources().getString(R.string.vfEdit));
		mBtnEdit.setImageResource(R.drawable.commen_button_trash_1);
		findViewById(R.id.recording_edit_container).setVisibility(View.GONE);
		findViewById(R.id.download_edit_container).setVisibility(View.GONE);
		isEdit=false;
		if (mGridCokeAdapter!=null) {
			mGridCokeAdapter.setEdit(false);
			mGridCokeAdapter.clearCheckFlag();
			mGridCokeAdapter.notifyDataSetChanged();
		}
        if (mAdapter!=null) {
        	mAdapter.setEdit(false);
        	mAdapter.clearCheckFlag();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The visible container decides which grid is edited. The recording side toggles isEdit, while
	 * the download side compares the button's description with vfEdit. Entering edit mode clears
	 * old checks before enabling selection, so each edit session starts with nothing selected.
	 */
	public void onBtnEditClick(View view) {
		if (mRecordingContainer.getVisibility() == View.VISIBLE) {

			isEdit = !isEdit;
			if (isEdit) {
				findViewById(R.id.recording_edit_container).setVisibility(
						View.VISIBLE);
				mBtnEdit.setImageResource(R.drawable.commen_button_trash_2);
				isEdit = true;

				if (mAdapter != null) {
					mAdapter.clearCheckFlag();
					mAdapter.setEdit(true);
					mAdapter.notifyDataSetChanged();
				}
			} else {
				findViewById(R.id.recording_edit_container).setVisibility(
						View.GONE);
				mBtnEdit.setImageResource(R.drawable.commen_button_trash_1);
				if (mAdapter != null) {
					mAdapter.setEdit(false);
					mAdapter.clearCheckFlag();
					mAdapter.notifyDataSetChanged();
				}

			}
		} else if (mDownloadContainer.getVisibility() == View.VISIBLE) {
			String contentDescription = mBtnEdit.getContentDescription().toString();
			String arg1 = getResources().getString(
					R.string.vfEdit);
			String arg2 = getResources().getString(
					R.string.vfDel);
			if (contentDescription.equals(arg1)) {
				findViewById(R.id.download_edit_container).setVisibility(
						View.VISIBLE);
				mBtnEdit.setContentDescription(arg2);
				mBtnEdit.setImageResource(R.drawable.commen_button_trash_2);
				mGridCokeAdapter.clearCheckFlag();
				mGridCokeAdapter.setEdit(true);
				isEdit=true;
				mGridCokeAdapter.notifyDataSetChanged();
			}else {
				findViewById(R.id.download_edit_container)
						.setVisibility(View.GONE);
				mBtnEdit.setContentDescription(arg1);
				mBtnEdit.setImageResource(R.drawable.commen_button_trash_1);
				mGridCokeAdapter.setEdit(false);
				isEdit=false;
				mGridCokeAdapter.clearCheckFlag();
				mGridCokeAdapter.notifyDataSetChanged();
			}
		}

	}

	private IGetAllTaskList getAllDownloadTaskListener = new IGetAllTaskList() {

		@Override
		public void onTaskLoaded(List<BeanDownloadTask> lst) {
			// The same list object is kept for select-all, which later compares its size with the
			// adapter's selection.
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
			// Only posts a message, so the grid refresh itself runs in mHandler's handleMessage.
			mHandler.sendEmptyMessage(0x1111);
		}
	};

	View.OnClickListener mClickLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Select-all toggles. When the delete list is as long as the full list, every item is
			// already checked, so the checks are cleared; otherwise all are checked. For example,
			// 3 of 3 selected clears, and 2 of 3 selects all. The button label is then updated to
			// match.
			if (v.getId() == R.id.record_edit_all) {
				if (mRecordingContainer.getVisibility() == View.VISIBLE) {

					if (mList != null && mAdapter != null) {
						if (mAdapter.getDelList() != null
								&& mAdapter.getDelList().size() == mList.size()) {
							mAdapter.clearCheckFlag();
							mAdapter.notifyDataSetChanged();
						} else {
							mAdapter.selectCheckFlag();
							mAdapter.notifyDataSetChanged();
						}
						seTextValueForLiveEdit();
					}
				}

			} else if (v.getId() == R.id.record_edit_del) {
				// Each selected recording is removed from mList and its folder deleted recursively
				// from disk, then clearDelStatus returns to browse mode.
				if(mRecordingContainer.getVisibility() == View.VISIBLE){
					isEdit = false;
					if (mAdapter != null) {
						// 对适配器需要删除的列表进行删除操作
						java.util.List<RecordItemForAdp> delList = mAdapter
								.getDelList(); // 删除列表。
						for (RecordItemForAdp item : delList) {
							mList.remove(item);
							File delFile = new File(item.dir);
							deleteAllFiles(delFile);
						}
						mAdapter.clearCheckFlag();
						mAdapter.notifyDataSetChanged();
					}
					clearDelStatus();
				}
			} else if (v.getId() == R.id.down_edit_all) {
				// Same select-all toggle as the recording tab, measured against taskList.
				if (mDownloadContainer.getVisibility() == View.VISIBLE) {
					if (taskList != null && mGridCokeAdapter != null) {
						if (mGridCokeAdapter != null
								&& mGridCokeAdapter.getDelList() != null
								&& mGridCokeAdapter.getDelList().size() == taskList
										.size()) {
							mGridCokeAdapter.clearCheckFlag();
							mGridCokeAdapter.notifyDataSetChanged();
						} else {
							mGridCokeAdapter.selectCheckFlag();
							mGridCokeAdapter.notifyDataSetChanged();
						}
						seTextValueForVODEdit();
					}
				}
			} else if (v.getId() == R.id.down_edit_del) {
				// Deleting the selected tasks is left to the adapter's deleteSelect, followed by
				// clearing its checks and redrawing.
				if(mDownloadContainer.getVisibility() == View.VISIBLE){
					isEdit = false;
					if (taskList != null && mGridCokeAdapter != null) {
						mGridCokeAdapter.deleteSelect();
						mGridCokeAdapter.clearCheckFlag();
						mGridCokeAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	/**
	 * 清空目录下的文件
	 * 
	 * @param root
	 */
	private void deleteAllFiles(File root) {
		// Works depth-first, deleting a directory's contents before the directory itself, since
		// File.delete does not remove a non-empty directory. listFiles returns null when root is
		// not a directory or cannot be read, and then only root itself is deleted.
		File files[] = root.listFiles();
		if (files != null)
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					deleteAllFiles(f);
					try {
						f.delete();
					} catch (Exception e) {
					}
				} else {
					if (f.exists()) { // 判断是否存在
						try {
							f.delete();
						} catch (Exception e) {
						}
					}
				}
			}
		try {
			root.delete();
		} catch (Exception e) {
		}
	}

	/**
	 * Sets the recording select-all button to cancel-all when every item is selected, and to
	 * select-all otherwise. Nothing changes while the recording tab is hidden or before the first
	 * scan.
	 */
	private void seTextValueForLiveEdit() {
		if (mRecordingContainer.getVisibility() == View.VISIBLE) {
			if (mList != null && mAdapter != null) {
				if (mAdapter.getDelList() != null
						&& mAdapter.getDelList().size() == mList.size()) {
					((TextView) findViewById(R.id.record_edit_all))
							.setText(R.string.rec_edit_cancle_all);
				} else {
					((TextView) findViewById(R.id.record_edit_all))
					.setText(R.string.rec_edit_all);
				}
			}
		}

	}

	/**
	 * Same label rule for the download tab, comparing the adapter's selection with taskList.
	 */
	private void seTextValueForVODEdit() {
		if (mDownloadContainer.getVisibility() == View.VISIBLE) {
			if (taskList != null
					&& mGridCokeAdapter != null) {
				if (mGridCokeAdapter != null
						&& mGridCokeAdapter.getDelList() != null
						&& mGridCokeAdapter.getDelList().size() == taskList
								.size()) {
					((TextView) findViewById(R.id.down_edit_all))
					.setText(R.string.rec_edit_cancle_all);
				}else {
					((TextView) findViewById(R.id.down_edit_all))
					.setText(R.string.rec_edit_all);
				}
			}
		}
	}
}
