/*
 * Binds one page of an episode list to grid cells that show an episode label, a download status
 * text and a progress bar, and turns a click on a cell into a download action. A page is groupSize
 * items starting at groupIndex * groupSize, and every list lookup goes through getPosition. Status
 * comes from the task DownloadTaskManager holds for the cell's program and episode IDs, looked up
 * again on each bind and each click. getView stores the cell's item in the view's ViewHolder tag,
 * and onItemClick reads it back, so it expects a view produced by getView.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsazo.hlsdownloader.DownloadTaskManager;
import com.torsazo.hlsdownloader.bean.BeanDownloadTask;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.data.PlayDTO;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.beans.BeanTableProgramInfoItem;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.List;

public class VodDetailDownloadM3U8Adapter extends BaseAdapter {

	private Context mContext;
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;
	/**
	 * Number of items per page; together with mGroupIndex it picks the slice of
	 * mBeanProgramInfoItems this adapter shows.
	 */
	private int mGroupSize = 0;
	private int mGroupIndex = 0;
	private DownloadTaskManager mInstance;

	public VodDetailDownloadM3U8Adapter(Context context,
			List<BeanProgramInfoItem> beanProgramInfoItems, int groupSize, int index) {
		mContext = context;
		mBeanProgramInfoItems = beanProgramInfoItems;
		this.mGroupSize = groupSize;
		mGroupIndex = index;

		mInstance = DownloadTaskManager.getInstance();

	}

	@Override
	public int getCount() {
		// The last page may be short: with groupSize 20, groupIndex 2 and 45 items, 40 + 20
		// exceeds 45, so the count is 45 - 40 = 5; a page that fits has exactly groupSize cells.
		return mBeanProgramInfoItems == null ? 0
				: mGroupSize * mGroupIndex + mGroupSize > mBeanProgramInfoItems
						.size() ? mBeanProgramInfoItems.size() - mGroupSize
						* mGroupIndex : mGroupSize;
	}

	@Override
	public Object getItem(int position) {
		return mBeanProgramInfoItems.get(getPosition(position));
	}

	@Override
	public long getItemId(int position) {
		return getPosition(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_vod_download, null);
			holder = new ViewHolder();

			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvDownloadStatus = (TextView) convertView
					.findViewById(R.id.tvDownloadStatus);
			holder.pbDownload = (ProgressBar) convertView.findViewById(R.id.pbDownload);
			// A max of 100 matches the percentage setStatus computes.
			holder.pbDownload.setMax(100);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The drawable comes from the resources of SkinManager's context, not mContext, and is set
		// again on every bind.
		Drawable drawable = SkinManager.getManager().getContext().getResources()
				.getDrawable(R.drawable.custom_progressbar);
		holder.pbDownload.setProgressDrawable(drawable);

		String episode = mBeanProgramInfoItems.get(getPosition(position))
				.getEpisodeName();
		// An empty episode name and "0" are both shown as "1".
		if (StringUtil.isEmpty(episode)) {
			episode = "1";
		}
		if ("0".equals(episode)) {
			episode = "1";
		}

		holder.tvName.setText(episode);
		holder.tvName.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_4));

		// The wrapped item is kept in the holder so onItemClick can look up the same program and
		// episode IDs.
		BeanTableProgramInfoItem item = new BeanTableProgramInfoItem(
				mBeanProgramInfoItems.get(getPosition(position)));
		holder.item = item;
		holder.index = position;
		setStatus(holder, item);

		return convertView;
	}

	// Task status: "0" waiting, "1" downloading, "2" finished
	private void setStatus(ViewHolder holder, BeanTableProgramInfoItem item) {

		// A null task shows 0 progress with the off text. Otherwise "2" is full progress, any
		// other status gets a percentage and the off text, and "1" and "0" then overwrite that
		// text and color.
		BeanDownloadTask task = mInstance.isInDownloadTask(item.getProgramID(),
				item.getEpisodeID());
		if (task == null) {
			holder.pbDownload.setProgress(0);
			holder.tvDownloadStatus.setText(mContext
					.getString(R.string.download_status_off));
			holder.tvDownloadStatus.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_4));
		}else {
			if (task.getStatus().equals("2")) {
				holder.pbDownload.setProgress(100);
				holder.tvDownloadStatus.setText(mContext
						.getString(R.string.download_status_finish));
				holder.tvDownloadStatus.setTextColor(SkinManager.getManager().getColor(
						R.color.textcolor_4));
			} else {
				// Fraction of segments fetched: 30 of 120 gives 0.25 * 100 = 25; the float casts
				// avoid integer division, which would give 0.
				int progress = (int) ((float) task.getTsDownloadedCnt()
						/ (float) task.getTsDonwloadAll() * 100);
				holder.pbDownload.setProgress(progress);
				holder.tvDownloadStatus.setTextColor(SkinManager.getManager()
						.getColor(R.color.textcolor_1));
				holder.tvDownloadStatus.setText(mContext.getResources().getString(
						R.string.download_status_off));

			}

			if (task.getStatus().equals("1")) {
				holder.tvDownloadStatus.setTextColor(SkinManager.getManager()
						.getColor(R.color.textcolor_9));
				holder.tvDownloadStatus.setText(mContext.getResources().getString(
						R.string.download_status_on));
			} else if (task.getStatus().equals("0")) {
				holder.tvDownloadStatus.setTextColor(SkinManager.getManager()
						.getColor(R.color.textcolor_9));
				holder.tvDownloadStatus.setText(mContext.getResources().getString(
						R.string.download_status_wait));
			}
		}

	}

	/**
	 * A finished task ("2") is played from local storage, a waiting or running one ("0", "1") is
	 * stopped, one with "3" or "4" is started again, and with no task a new one is built and
	 * started. Any other status does nothing.
	 */
	public void onItemClick(View v) {
		ViewHolder tag = (ViewHolder) v.getTag();
		BeanDownloadTask task = mInstance.isInDownloadTask(
				tag.item.getProgramID(), tag.item.getEpisodeID());

		if (task != null) {
			if (task.getStatus().equals("2")) {
				// The task is put in DataManager's cache and PlayDTO is reset to local type before
				// the player is launched.
				DataManager.getInstance().setCacheData(task);
				PlayDTO.getInstance().reset();
				PlayDTO.getInstance().setType(PlayDTO.TYPE_LOCAL);
				Intent intent = new Intent(
						"com.torsazo.sanping.phone.LOCALPLAYER");
				// The intent is started from the application object, not an Activity, which
				// Android only allows with FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("programName", task.getEpisodeTitileName());
				String url = task.getDownLoadUrl();
				// The file name keeps its leading slash, so a URL ending in "/index.m3u8" for
				// program P1 and episode E3 gives the path "P1_E3/index.m3u8".
				String fileName = url.substring(url.lastIndexOf('/'));
				intent.putExtra("path", task.getProgramId() + "_"
						+ task.getEpisodeId() + fileName);
				AppApplication.getInstance().startActivity(intent);
			} else if (task.getStatus().equals("0")
					|| task.getStatus().equals("1")) {
				mInstance.stopDownload(task.getTaskId());
			} else if (task.getStatus().equals("3")
					|| task.getStatus().equals("4")) {
				mInstance.startDownload(task);
			}
		} else {

			BeanDownloadTask mTask = new BeanDownloadTask();
			// The task ID is the program ID followed directly by the episode ID.
			mTask.setTaskId(tag.item.getProgramID() + tag.item.getEpisodeID());
			mTask.setProgramId(tag.item.getProgramID());
			mTask.setProgramName(tag.item.getTitleName());
			mTask.setEpisodeId(tag.item.getEpisodeID());
			mTask.setEpisodeTitileName(tag.item.getEpisodeName());
			mTask.setDownLoadUrl(tag.item.getMovieUrl().getDefaultUrl(false, -1));
			mTask.setTsDownloadedCnt(0);
			mTask.setStartDownloadTime("" + System.currentTimeMillis());
			mTask.setPosterUrl(tag.item.getPosterUrl().getDefaultUrl(false, -1));

			mInstance.startDownload(mTask);
		}
	}

	static class ViewHolder {
		BeanTableProgramInfoItem item;
		TextView tvName;
		TextView tvDownloadStatus;
		ProgressBar pbDownload;
		int index;
	}

	/**
	 * Converts a page position to a full-list index: position 3 on page 2 with size 20 is index
	 * 43.
	 */
	private int getPosition(int position) {
		return mGroupIndex * mGroupSize + position;
	}

}
