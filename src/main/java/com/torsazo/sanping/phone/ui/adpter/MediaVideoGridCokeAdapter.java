/*
 * Backs a grid of downloaded and downloading videos: each cell shows an entry from the download
 * table with its poster, title, percent done and an icon for its download task's state. The
 * adapter registers itself with the DownloadManager at construction, and release undoes that.
 * Download events and onDelete become MSG_REFRESH messages on the handler given through
 * setMsgHandler, leaving the redraw to whoever handles that message. A position-keyed map records
 * which cells are checked. In edit mode poster taps toggle that map; otherwise they play a
 * finished file or start or stop its download, and deleteSelect hands the checked entries to the
 * DownloadManager.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.FileUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.ImageDataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.ivideo.datacore.callback.OnImageManagerListener;
import com.torsazo.ivideo.datacore.datastructure.DTableDownloadInfo;
import com.torsazo.ivideo.download.DownloadManager;
import com.torsazo.ivideo.download.IDownloadTask;
import com.torsazo.ivideo.download.callback.OnDownloadListener;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaVideoGridCokeAdapter extends BaseAdapter  implements OnDownloadListener,
																	   View.OnClickListener,
																	   OnImageManagerListener{
	/**
	 * Value of Message.what posted to msgHandler when the grid should be redrawn.
	 */
	public final static int MSG_REFRESH = 0x1000000;
	
	private LayoutInflater		mInflater;
	private Context				mContext;
	private List<BeanTableProgramInfoItem> 		mList;
	private boolean				mEditFlag = false;
	/**
	 * Null until setMsgHandler is called; while it is null, download events and onDelete post
	 * nothing.
	 */
	private Handler msgHandler;
	/**
	 * Checked state per list position, not per entry. A position gets a false entry the first time
	 * it is bound, so positions never shown have no key at all.
	 */
	private Map<Integer, Boolean> mCheckedMap;
	
	public MediaVideoGridCokeAdapter(Context context){
		super();
		mContext = context;
		
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = new ArrayList<BeanTableProgramInfoItem>();
		// Registration happens here, so each adapter built must later call release to undo it.
		DownloadManager.getInstance().registerListener(this);
		
		mCheckedMap  = new HashMap<Integer, Boolean>();
	}
	
	public void setMsgHandler(Handler msgHandler){
		this.msgHandler = msgHandler;
	}
	
	/**
	 * Replaces the list with every row from the download table but does not notify the view, so
	 * callers must refresh afterwards; onDelete does this through MSG_REFRESH.
	 */
	public void setData(){
		mList = DTableDownloadInfo.getInstance().getAllBean();
	}
	
	public void release(){
		DownloadManager.getInstance().unregisterListener(this);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// Recording false on first bind lets the unboxing checks below and in the edit click
		// listener read a Boolean without a null test.
		if(mCheckedMap.get(position) == null){
			mCheckedMap.put(position, false);
		}
		
        if (convertView == null) {  
        	holder = new ViewHolder();
        	convertView = mInflater.inflate(R.layout.medialibrary_item_coke, null);
			holder.mProgressContainer = (RelativeLayout)convertView.findViewById(R.id.medialib_movie_fg_container);
			holder.mImage = (ImageView)convertView.findViewById(R.id.medialib_movie_image);
			holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.mImageProgress = (ImageView)convertView.findViewById(R.id.medialib_status_image);
			holder.mImageProgress.setScaleType(ImageView.ScaleType.CENTER);
			holder.mProgram = (TextView)convertView.findViewById(R.id.medialib_movie_name);
			holder.mProgress = (TextView)convertView.findViewById(R.id.medialib_download_progress);
			holder.ll = (LinearLayout)convertView.findViewById(R.id.ll);
			convertView.setTag(holder);
        }else {  
        	 holder = (ViewHolder) convertView.getTag();  
        }
		
        // The bean is stored on the holder so the shared click listener, which only receives the
        // clicked view, can find the entry that a recycled cell now shows.
        BeanTableProgramInfoItem item = mList.get(position);
		holder.mBean = item;
		holder.mProgram.setText(holder.mBean.getTitleName());
		holder.mProgram.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		// Percent is progress over file size, computed in float and truncated: 250 of 1000 bytes
		// gives 25.0, shown as 25%, and 999 of 1000 gives 99%.
		holder.mProgress.setText((int)((float)holder.mBean.getProgressSize()/holder.mBean.getFileSize()*100) + "%");
		holder.mProgress.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_9));
		
		ImageDataManager.getInstance().getImage(this, FileUtil.getSdcardPath("u_video/image"), 
				holder.mBean.getPosterUrl().getDefaultUrl(), holder.mImage);
		IDownloadTask task = DownloadManager.getInstance().getTaskByBean(holder.mBean);
		// With no task for the entry, the status icon is the layout's default pause icon.
		if(task == null){
			holder.mImageProgress.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.ml_button_pause));
		}else{
			// Task states map to icons: progress shows the play icon, wait and error each have
			// their own icon, and any other state falls back to pause.
			if(task.getInstance().getTaskStatus().equals("progress")){
				holder.mImageProgress.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.ml_button_play));
				holder.mProgress.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_9));
			}else if(task.getInstance().getTaskStatus().equals("wait")){
				holder.mImageProgress.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.ml_button_wait));
			}else if(task.getInstance().getTaskStatus().equals("error")){
				holder.mImageProgress.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.ml_button_error));
			}else{
				holder.mImageProgress.setImageDrawable(SkinManager.getManager().getImageDrawable(R.drawable.ml_button_pause));
			}
		}
		
		// INVISIBLE rather than GONE hides the progress overlay for finished files while keeping
		// its space in the cell's layout.
		if(holder.mBean.getBeanStatus().equals("statusFinish")){
			holder.mProgressContainer.setVisibility(View.INVISIBLE);
		}else{
			holder.mProgressContainer.setVisibility(View.VISIBLE);
		}
		
		// Checked cells get the focus background and a yellow poster border. Unchecked cells reset
		// both, which is needed because the view may be recycled from a checked position.
		if(mCheckedMap.get(position)){
			convertView.setBackgroundColor(SkinManager.getManager().getColor(R.color.select_focus));
			holder.mImage.setBackgroundColor(0xFFFFD306);
		} else{ 
			convertView.setBackgroundColor(0);
			holder.mImage.setBackgroundColor(0xFFFFFFFF);
		}
			
		// Outside edit mode all posters share this adapter's onClick, which reads the holder from
		// the tag. In edit mode each poster gets its own listener bound to its position.
		if(!mEditFlag){
			holder.mImage.setTag(holder);
			holder.mImage.setOnClickListener(this);
		}else{
			final int key = position;
			holder.mImage.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// mEditFlag is read again at click time because the mode may have been
					// switched off after this listener was attached. The rebind follows either
					// way.
					if(mEditFlag){
						if(mCheckedMap.get(key)){
							mCheckedMap.put(key, false);
						}else{
							mCheckedMap.put(key, true);
						}
					}
					notifyDataSetChanged();
				}});
		}
		return convertView;
	}
	
	/**
	 * Each download callback only posts MSG_REFRESH, and with no handler set the event is ignored.
	 */
	@Override
	public void onStart(IDownloadTask bean) {
		if(msgHandler != null){
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}
	
	@Override
	public void onWait(IDownloadTask bean) {
		if(msgHandler != null){
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}	
	
	@Override
	public void onProgress(IDownloadTask bean, int totalSize) {
		if(msgHandler != null){
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}
	
	@Override
	public void onFinish(IDownloadTask bean) {
		if(msgHandler != null){
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}
	
	@Override
	public void onStop(IDownloadTask bean) {
		if(msgHandler != null){
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}

	@Override
	public void onError(IDownloadTask bean, int error, String msg) {
		
	}

	/**
	 * Ignored in edit mode, where the per-position listener handles taps. A finished task on a
	 * finished entry opens the local player, an idle task is queued and started, and a task in any
	 * other state is stopped. With no task, only a finished entry reacts, by playing.
	 */
	@Override
	public void onClick(View v) {
		if(mEditFlag){
			return;
		}
		Log.v("123", "onClick");
		
		ViewHolder holder = (ViewHolder)v.getTag();
		IDownloadTask task = DownloadManager.getInstance().getTaskByBean(holder.mBean);
		if(task != null){
			if(task.getInstance().getTaskStatus().equals("finish")){
				if(holder.mBean.getBeanStatus().equals("statusFinish")){
					// Playback state goes through shared singletons: the bean is cached in
					// DataManager and PlayDTO is reset to the local type before the player
					// activity starts.
					DataManager.getInstance().setCacheData(holder.mBean);
					PlayDTO.getInstance().reset();
					PlayDTO.getInstance().setType(PlayDTO.TYPE_LOCAL);
					Intent intent = new Intent("com.torsazo.sanping.phone.LOCALPLAYER");
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
					// application object rather than from an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("from", "MediaVideo");
					AppApplication.getInstance().startActivity(intent);
				}
			}else if(task.getInstance().getTaskStatus().equals("idle")){
				DownloadManager.getInstance().insertTask(holder.mBean);
				DownloadManager.getInstance().startTask(holder.mBean);
			}else{
				DownloadManager.getInstance().stopTask(holder.mBean);
			}
		}else{
			if(holder.mBean.getBeanStatus().equals("statusFinish")){
				DataManager.getInstance().setCacheData(holder.mBean);
				PlayDTO.getInstance().reset();
				PlayDTO.getInstance().setType(PlayDTO.TYPE_LOCAL);
				Intent intent = new Intent("com.torsazo.sanping.phone.LOCALPLAYER");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("from", "MediaVideo");
				AppApplication.getInstance().startActivity(intent);
			}
		}
	}
	
	/**
	 * Sets every recorded position to false instead of removing keys. A put on an existing key is
	 * not a structural change, so the entry iteration does not throw
	 * ConcurrentModificationException.
	 */
	public void clearCheckFlag(){
		Iterator<Map.Entry<Integer, Boolean>> iter = mCheckedMap.entrySet().iterator(); 
		while(iter.hasNext()){
			Map.Entry<Integer, Boolean> tmpentry = iter.next();
			Integer key = tmpentry.getKey(); 
			mCheckedMap.put(key, false);
		}
	}
	
	/**
	 * Collects the entries whose position is checked, in list order, and passes them to the
	 * DownloadManager for deletion. The null test skips positions never bound, and both the
	 * checked map and the list are left unchanged.
	 */
	public void deleteSelect(){
		 List<BeanTableProgramInfoItem> lstReturn = new ArrayList<BeanTableProgramInfoItem>();
		 
		for(int i=0; i<mList.size(); i++){
			if(mCheckedMap.get(i) != null && mCheckedMap.get(i)){
				lstReturn.add(mList.get(i));
			}
		}
		DownloadManager.getInstance().deleteTask(lstReturn);
	}
	
	/**
	 * Takes effect on the next getView, so the grid must be refreshed for existing cells to switch
	 * listeners.
	 */
	public void setEdit(boolean flag){
		mEditFlag = flag;
	}
	
	@Override
	public void onImageSaveCompletion(String uuid, Bitmap bitmap, ImageView image) {
		
	}

	/**
	 * Reloads the list from the download table before asking for a redraw, so the redraw uses the
	 * table's current rows.
	 */
	@Override
	public void onDelete() {
		setData();
		if(msgHandler != null){
			msgHandler.sendEmptyMessage(MSG_REFRESH);
		}
	}
	
	/**
	 * Stored as the convert view's tag and, outside edit mode, as the poster's tag; mBean is
	 * rebound on every getView.
	 */
	private class ViewHolder{
		public TextView mProgram;
		public TextView mProgress;
		public ImageView mImage;
		public ImageView mImageProgress;
		LinearLayout ll;
		public RelativeLayout mProgressContainer;
		public BeanTableProgramInfoItem mBean;
	}
}
