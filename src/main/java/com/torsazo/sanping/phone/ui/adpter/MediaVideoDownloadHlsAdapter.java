/*
 * Shows segmented video download tasks as tiles with a poster, title, percentage and status icon.
 * Taps become play, stop or restart requests to the download manager. An edit mode, switched by
 * setEdit, replaces that tap action: a tap toggles a per-position check flag and sends a message
 * to the handler. deleteSelect then removes the checked tasks from the manager and deletes their
 * folders. getView creates the check flags lazily with false, in a map keyed by position, over
 * whatever list setData last supplied.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.hlsdownloader.DownloadConstants;
import com.torsazo.hlsdownloader.DownloadTaskManager;
import com.torsazo.hlsdownloader.bean.BeanDownloadTask;
import com.torsazo.ivideo.commom.FileUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.ImageDataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.callback.OnImageManagerListener;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MediaVideoDownloadHlsAdapter extends BaseAdapter implements
		View.OnClickListener, OnImageManagerListener {
	public static final int MSG_REFRESH = 0x01000000;

	private class ViewHolder {
		public RelativeLayout mProgressContainer;
		public ImageView mImage;
		public ImageView mImageProgress;
		public TextView mProgram;
		public TextView mProgress;
		/**
		 * The task this tile shows. It is refreshed on each bind so the shared onClick acts on the
		 * recycled view's current task.
		 */
		public BeanDownloadTask mBean;

	}

	private Context mContext;
	private List<BeanDownloadTask> mList;
	private LayoutInflater mInflater;

	private boolean mEditFlag = false;
    /**
     * Maps each position to its checked flag, created on the first bind of that position. Flags
     * follow indexes, not tasks.
     */
    private Map<Integer, Boolean> mCheckedMap;
    private Handler mHandler;
    
	public MediaVideoDownloadHlsAdapter(Context context, Handler handler) {
		super();
		this.mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCheckedMap = new HashMap<Integer, Boolean>();
        mHandler = handler;
	}

	public void setData(List<BeanDownloadTask> list) {
		this.mList = list;
		
	}

	@Override
	public int getCount() {
		return (mList == null) ? 0 : mList.size();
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

		ViewHolder holder = null;
		
	    // Needed because the unboxing reads below and in the edit listener would throw on a
	    // missing entry.
	    if (mCheckedMap.get(position) == null) {
            mCheckedMap.put(position, false);
        }
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.medialibrary_item_coke, null);

			holder.mProgressContainer = (RelativeLayout) convertView
					.findViewById(R.id.medialib_movie_fg_container);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.medialib_movie_image);
			holder.mImage.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.mImageProgress = (ImageView) convertView
					.findViewById(R.id.medialib_status_image);
			holder.mImageProgress.setScaleType(ImageView.ScaleType.CENTER);
			holder.mProgram = (TextView) convertView
					.findViewById(R.id.medialib_movie_name);
			holder.mProgress = (TextView) convertView
					.findViewById(R.id.medialib_download_progress);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanDownloadTask bean = mList.get(position);
		holder.mBean = bean;

		// 文本
        String episodeId = holder.mBean.getEpisodeId();
        String eTitleName = holder.mBean.getEpisodeTitileName(); // 剧集名
        String pName = holder.mBean.getProgramName(); // 节目名
		
        // An episode id of null or "0" shows only the programme name. Any other id shows
        // programme(episode), for example "Name(Ep 3)".
        if (episodeId == null || "0".equals(episodeId)) {
            holder.mProgram.setText(pName);
        } else {
            holder.mProgram.setText(pName + "(" + eTitleName + ")");
        } 
		
		holder.mProgram.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));

		// Divides segments done by segments in total. For 3 of 12 that gives 0.25 * 100 = 25, cut
		// to an int. When both counts are 0, the float division gives NaN, which the cast turns
		// into 0.
		int precent = (int) ((float) holder.mBean.getTsDownloadedCnt()
				/ (float) holder.mBean.getTsDonwloadAll() * 100);
		holder.mProgress.setText(precent + "%");
		holder.mProgress.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_9));
		
		// 图片
		ImageDataManager.getInstance().getImage(this,
						FileUtil.getSdcardPath("u_video/image"), 
						holder.mBean.getPosterUrl(), 
						holder.mImage);
		
		// Status "2" hides the progress overlay. It is also the only status whose tap starts
		// playback.
		if (holder.mBean.getStatus().equals("2")) {
			holder.mProgressContainer.setVisibility(View.INVISIBLE);
		} else {
			holder.mProgressContainer.setVisibility(View.VISIBLE);
		}
		
        // Each of the other listed statuses picks its own icon. Status "2" or any unlisted value
        // leaves the icon from the view's last use.
        if (holder.mBean.getStatus().equals("0")) {
            holder.mImageProgress.setImageDrawable(SkinManager.getManager()
                    .getImageDrawable(R.drawable.ml_button_wait));
        } else if (holder.mBean.getStatus().equals("1")) {
            holder.mImageProgress.setImageDrawable(SkinManager.getManager()
                    .getImageDrawable(R.drawable.ml_button_play));
            holder.mProgress.setTextColor(SkinManager.getManager().getColor(
                    R.color.textcolor_9));
        } else if (holder.mBean.getStatus().equals("3")) {
            holder.mImageProgress.setImageDrawable(SkinManager.getManager()
                    .getImageDrawable(R.drawable.ml_button_pause));
        } else if (holder.mBean.getStatus().equals("4")) {
            holder.mImageProgress.setImageDrawable(SkinManager.getManager()
                    .getImageDrawable(R.drawable.ml_button_error));
        }

        // Checked tiles get the select_focus background and a fixed opaque colour behind the
        // image. Unchecked tiles get a transparent background and white behind the image.
        if (mCheckedMap.get(position)) {
            convertView.setBackgroundColor(SkinManager.getManager().getColor(R.color.select_focus));
            holder.mImage.setBackgroundColor(0xffffd306);
        } else {
            convertView.setBackgroundColor(0x00000000);
            holder.mImage.setBackgroundColor(0xffffffff);
        }
		
        // The image's listener is replaced on every bind, so after setEdit the caller must redraw
        // before taps follow the new mode.
        if (!mEditFlag) {
            holder.mImage.setTag(holder);
            holder.mImage.setOnClickListener(this);
        } else {
            final int key = position;
            // In edit mode each bind creates a listener tied to this position. The listener flips
            // the flag and sends message 8738 with no data. It redraws even if edit mode has since
            // ended.
            holder.mImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEditFlag) {
                        if (mCheckedMap.get(key)) {
                            mCheckedMap.put(key, false);
                        } else {
                            mCheckedMap.put(key, true);
                        }
                        
                        if (null != mHandler) {
                            mHandler.sendEmptyMessage(8738);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        }
        
		return convertView;
	}

	@Override
	public void onClick(View v) {
	    ViewHolder holder;
	    BeanDownloadTask bean;
	    // Ignores taps that arrive through listeners left over from before setEdit(true), until
	    // the next redraw replaces them.
	    if (!mEditFlag) {
            holder = (ViewHolder) v.getTag();
            bean = holder.mBean;
            if (bean != null) {
                if (bean.getStatus().equals("2")) {
                    DataManager.getInstance().setCacheData(bean);
                    PlayDTO.getInstance().reset();
                    PlayDTO.getInstance().setType(PlayDTO.TYPE_LOCAL);
                    
                    Intent intent = new Intent("com.torsazo.sanping.phone.LOCALPLAYER");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    intent.putExtra("programName", bean.getEpisodeTitileName());
                    String dwnUrl = bean.getDownLoadUrl();
                    // Keeps the last URL segment including its slash, so ".../a/index.m3u8" gives
                    // "/index.m3u8". With ids 12 and 3 the path becomes "12_3/index.m3u8".
                    String m3u8Name = dwnUrl.substring(dwnUrl.lastIndexOf('/'));
                    intent.putExtra("path", 
                            bean.getProgramId() + "_" +
                                    bean.getEpisodeId() + m3u8Name);
                    
                    AppApplication.getInstance().startActivity(intent);
                } else if (bean.getStatus().equals("0") || bean.getStatus().equals("1")) {
                    // Status "0" or "1" stops the task by its id. Status "3" or "4" restarts it
                    // from the bean.
                    DownloadTaskManager.getInstance().stopDownload(bean.getTaskId());
                } else if (bean.getStatus().equals("3") || bean.getStatus().equals("4")) {
                    DownloadTaskManager.getInstance().startDownload(bean);
                }
            }
        }
	}

	@Override
	public void onImageSaveCompletion(String uuid, Bitmap bitmap,
			ImageView image) {
	}

	public void clearCheckFlag() {
		String key;
		Iterator<Map.Entry<Integer, Boolean>> iter = mCheckedMap.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iter
					.next();
			key = "" + entry.getKey();
			// Rewrites existing keys only, which is not a structural change, so the iterator
			// remains usable.
			mCheckedMap.put(Integer.parseInt(key), false);
		}

	}

	public void deleteSelect() {

		Integer key;
		Boolean value;
		Iterator<Map.Entry<Integer, Boolean>> iter = mCheckedMap.entrySet()
				.iterator();
		// 记录下要删除的实体类
		List<BeanDownloadTask> delList = new ArrayList<BeanDownloadTask>();
		while (iter.hasNext()) {

			Map.Entry<Integer, Boolean> entry = iter
					.next();
			key = entry.getKey(); // 下标
			value = entry.getValue(); // 布尔值

			// 找到选基的节目
			if (value && key < mList.size()) {
				delList.add(mList.get(key));

			}
		}
		// 删除数据
		for (BeanDownloadTask beanDownloadTask : delList) {
			// Removes the task from the manager, then deletes its folder
			// ROOT_PATH/programId_episodeId, the same folder name that the play path starts with.
			// The flag map and the list are left unchanged, so the caller has to refresh both.
			DownloadTaskManager.getInstance().removeTask(
					beanDownloadTask.getTaskId()); // 在任务列表中删除
			deleteDir(DownloadConstants.ROOT_PATH + File.separator
					+ beanDownloadTask.getProgramId() + "_"
					+ beanDownloadTask.getEpisodeId()); // 在SD卡中删除
		}
	}

	/**
	 * Deletes files depth-first and then the emptied directory. A missing path or a plain file
	 * returns without deleting anything.
	 */
	private void deleteDir(final String path) {
		File file = new File(path);
		if (file == null || !file.exists() || !file.isDirectory()) {
			return;
		}
		File[] files = file.listFiles();
		for (File f : files) {
			if (f.isFile())
				f.delete();
			else if (f.isDirectory())
				deleteDir(f.getAbsolutePath());
		}
		file.delete();
	}

	public void setEdit(boolean flag) {
		mEditFlag = flag;
	}

	public List<BeanDownloadTask> getDelList() {
		List<BeanDownloadTask> lstReturn = new ArrayList<BeanDownloadTask>();

		for (int i = 0; i < mList.size(); i++) {
			// Unlike deleteSelect, this only collects the checked tasks, and it skips positions
			// that were never bound.
			if (null != mCheckedMap.get(i) && mCheckedMap.get(i)) {
				lstReturn.add(mList.get(i));
			}
		}

		return lstReturn;
	}
	
    public void selectCheckFlag() {
        // Flags every current position, bound or not, so a following deleteSelect removes every
        // task.
        for (int i = 0, size = mList.size(); i < size; i++) {
            mCheckedMap.put(i, true);
        }
    }
	
}
