/*
 * Lists recorded live programmes found on storage and lets the user delete them. scanRecord turns
 * each subdirectory of LiveRecord2Manager.LIVE_RECORD_PATH into a RecordItemForAdp and hands the
 * list to a LiveRecordAdp shown in the grid. The trash button toggles edit mode. The first tap
 * clears the adapter's check marks and enables selection; the second deletes every checked
 * recording directory from disk, removes it from mList and refreshes the count line.
 */
package com.torsazo.sanping.phone.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.Hex;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;
import com.torsazo.sanping.phone.liverecord2.LiveRecord2Manager;
import com.torsazo.sanping.phone.liverecord2.RecordItemForAdp;
import com.torsazo.sanping.phone.ui.adpter.LiveRecordAdp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiveRecordActivity extends Activity implements View.OnClickListener {

	private GridView mGridView;
	private TextView mTvCount;
	private ImageButton mbtnBack;
	private ImageButton mEdit;
	/**
	 * Edit-mode flag flipped by the trash button; while it is true the adapter is in selection
	 * mode.
	 */
	private boolean isEdit = false;
	/**
	 * Null when the recording directory does not exist, and in that case mAdapter is null too.
	 */
	private ArrayList<RecordItemForAdp> mList;
	private Context mContext;
	private LiveRecordAdp mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
		setContentView(R.layout.live_record);
		mGridView = (GridView) findViewById(R.id.grid_view);
		mTvCount = (TextView) findViewById(R.id.tv_count);
		mbtnBack = (ImageButton) this.findViewById(R.id.imgbtnBack);
		mbtnBack.setOnClickListener(this);
		mEdit =(ImageButton) this.findViewById(R.id.ibtnEdit);
		mEdit.setOnClickListener(this);
		mContext = this;
		setSkin();
		scanRecord();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==mbtnBack.getId()){
			onBackPressed();
		}else if(v.getId()==mEdit.getId()){
			isEdit = !isEdit;
			if(isEdit){
				mEdit.setImageResource(R.drawable.commen_button_trash_2);
				isEdit = true;
				if(mAdapter!=null){
					mAdapter.clearCheckFlag();
					mAdapter.setEdit(true);
					mAdapter.notifyDataSetChanged();
				}
	      		//进入编辑状态
			}else{
				mEdit.setImageResource(R.drawable.commen_button_trash_1);
				isEdit = false;
				if(mAdapter!=null){
					// Deletion happens on leaving edit mode: each checked item is removed from
					// mList and its directory is deleted recursively.
					List<RecordItemForAdp> deList = mAdapter.getDelList();
					for(RecordItemForAdp item : deList){
						mList.remove(item);
						File f = new File(item.dir);
						deleteAllFiles(f);
					}
					mAdapter.setEdit(false);
					mAdapter.clearCheckFlag();
					mAdapter.notifyDataSetChanged();
					// The count line follows the adapter's count after the removals.
					setTvCount(mAdapter.getCount());
				}
			}
		}
	}
	
	
	 /**
	  * Deletes depth-first: a directory's contents go first because File.delete fails on a
	  * non-empty directory. Failures are not reported. listFiles returns null for a non-directory
	  * or on an I/O error, and then only root itself is tried.
	  */
	 private void deleteAllFiles(File root) {
	        File files[] = root.listFiles();
	        if (files != null){
	            for (File f : files){
	                if (f.isDirectory()) { // 判断是否为文件夹
	                    deleteAllFiles(f);
	                    try{
	                        f.delete();
	                     }catch (Exception e) {
	                    }
	                }else{
	                    if (f.exists()) { // 判断是否存在
	                    	try{
		                        f.delete();
		                     }catch (Exception e) {
		                    }
	                    }
	                }
	            }
	        }
	        try{
                root.delete();
             }catch (Exception e) {
            }

	    }

	private void scanRecord() {
		File file = new File(LiveRecord2Manager.LIVE_RECORD_PATH);
		// With no recording directory the count shows 0 and no adapter is created.
		if (file.exists()) {
			mList = new ArrayList<RecordItemForAdp>();
			File[] dirs = file.listFiles();
			// listFiles may return null on an I/O error; an empty array then skips the loop.
			for (File fileDir : dirs != null ? dirs : new File[0]) {
				if (fileDir.isDirectory()) {
					RecordItemForAdp item = new RecordItemForAdp();
					item.dir = fileDir.getAbsolutePath();
					// The directory name serves as both the record time and the stream name: a
					// directory rec1 gives playUri rec1/rec1.m3u8.
					item.playUri = fileDir.getName() + "/"+ fileDir.getName() + ".m3u8";
					item.recordTime = fileDir.getName();
					File[] files = fileDir.listFiles();
					for (File f : files != null ? files : new File[0]) {
						// The first .png file supplies both the thumbnail path and the channel
						// name, e.g. News.png gives News; without such a file neither is set here.
						if (f.isFile()&& f.getName().endsWith(".png")) {
							item.bmpUrl = f.getAbsolutePath();
							item.channelName = f.getName().replace(".png", "");
							break;
						}
					}
					mList.add(item);
				}
			}
			setTvCount(mList.size());
			mAdapter = new LiveRecordAdp(mContext, mList);
			mGridView.setAdapter(mAdapter);
		} else {
			setTvCount(0);
		}
	}

	private void setSkin() {
		LinearLayout mContainer = (LinearLayout) this.findViewById(R.id.ll);
		mContainer.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
		LinearLayout mLlTitle = (LinearLayout) this.findViewById(R.id.llTitle);
		mLlTitle.setBackgroundDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.commen_head_titlebg));
		ImageButton btnBack = (ImageButton) this.findViewById(R.id.imgbtnBack);
		btnBack.setBackgroundDrawable(SkinManager.getManager()
				.getImageDrawable(R.drawable.commen_button_back));
		TextView tvTitle = (TextView) this.findViewById(R.id.tvTitle);
		tvTitle.setTextColor(SkinManager.getManager()
				.getColor(R.color.textcolor_2));
		this.mGridView.setBackgroundColor(SkinManager.getManager().getColor(
				R.color.bgcolor_1));
	}

	/**
	 * Builds three coloured spans as HTML for Html.fromHtml: the label, the count and a fixed
	 * suffix. Each colour is the resource colour as hex text, with its first two characters
	 * dropped and written after '#'.
	 */
	private void setTvCount(int count) {
		StringBuffer sb = new StringBuffer();
		sb.append("<font color=\"").append("#")
				.append(Hex.int2Hex(getResources().getColor(R.color.textcolor_1), 4).substring(2))
				.append("\">").append(getString(R.string.all_have)).append("</font>")
				.append("<font color=\"").append("#")
				.append(Hex.int2Hex(getResources().getColor(R.color.textcolor_8), 4).substring(2))
				.append("\">").append(count).append("</font>")
				.append("<font color=\"").append("#")
				.append(Hex.int2Hex(getResources().getColor(R.color.textcolor_1), 4).substring(2))
				.append("\">").append("个录制记录").append("</font>");
		mTvCount.setText(Html.fromHtml(sb.toString()));
	}

}
