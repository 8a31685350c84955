/*
 * Feeds a grid of episode buttons from a list of program items, either the whole list or one
 * fixed-size group of it. getPosition turns a grid position into a list index by adding the group
 * offset, and getItem, getItemId and getView all go through it. The four-argument constructor
 * labels buttons with episode names and loads a programID-to-index map from TeleplayDBManager that
 * drives a reminder icon. The two-argument one labels them with episode IDs and has no map. On
 * each bind, the item is compared with the program item cached in DataManager to pick its text
 * color.
 */
package com.torsazo.ivideo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;

import java.util.HashMap;
import java.util.List;

public class VodDetailGridAdapter extends BaseAdapter {

	private List<BeanProgramInfoItem>	mBeanProgramInfoItems	= null;
	private Context						mContext				= null;
	/**
	 * Group size and index stay 0 with the two-argument constructor, so getPosition returns the
	 * grid position unchanged and getCount returns the whole list size.
	 */
	private int							mGroupSize				= 0;
	private int							mGroupIndex				= 0;
	/**
	 * Set to 1 by the grouped constructor and 2 by the ungrouped one; getView uses it to choose
	 * the episode name or the episode ID as the label.
	 */
	private int							indexType				= -1;
	/**
	 * Only the grouped constructor sets this; while it is null, getView never shows the reminder
	 * icon.
	 */
	private HashMap<String, Integer>	mOldMap;

	public VodDetailGridAdapter(Context context, List<BeanProgramInfoItem> BeanProgramInfoItems) {

		mContext = context;
		mBeanProgramInfoItems = BeanProgramInfoItems;
		Log.d("tian VodDetailGridAdapter 2", "mBeanProgramInfoItems is " + mBeanProgramInfoItems);
		indexType = 2;
	}

	public VodDetailGridAdapter(Context context, List<BeanProgramInfoItem> BeanProgramInfoItems, int groupSize,
			int groupIndex) {

		mContext = context;
		mBeanProgramInfoItems = BeanProgramInfoItems;
		Log.d("tian VodDetailGridAdapter 4", "mBeanProgramInfoItems is " + mBeanProgramInfoItems);
		mGroupSize = groupSize;
		mGroupIndex = groupIndex;
		indexType = 1;
		mOldMap = TeleplayDBManager.getInstance().getOldFavList();

	}

	@Override
	public int getCount() {
		int num = 0;
		if (mBeanProgramInfoItems == null) {
			num = 0;
		} else {
			// Only a last, partial group can pass the end of the list: with 25 items, group size
			// 10 and index 2, 20 + 10 = 30 > 25, so the count is 25 - 20 = 5.
			if (mGroupSize * mGroupIndex + mGroupSize > mBeanProgramInfoItems.size()) {
				num = mBeanProgramInfoItems.size() - mGroupSize * mGroupIndex;
			} else {
				Log.d("tian vodDetailAdapter getCount", "mGroupSize" + mGroupSize + "mBeanProgramInfoItems.size"
						+ mBeanProgramInfoItems.size());
				// 分组时只显示本组的选集
				num = mGroupSize > 0 ? mGroupSize : mBeanProgramInfoItems.size();
			}
		}
		return num;

	}

	@Override
	public Object getItem(int pos) {

		return mBeanProgramInfoItems.get(getPosition(pos));

	}

	@Override
	public long getItemId(int position) {

		return getPosition(position);

	}

	static class ViewHolder {
		public TextView	tvEpisode;
		public ImageView imgRmd;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_vod_episode, null);
			holder = new ViewHolder();
			holder.tvEpisode = (TextView) convertView.findViewById(R.id.tvEpisode);
			holder.imgRmd = (ImageView) convertView.findViewById(R.id.img_remind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/* 选集后，还原所有控件默认背景色 */
		holder.tvEpisode.setBackgroundDrawable(SkinManager.getManager().getContext().getResources()
				.getDrawable(R.drawable.vod_button_episode_android));

		BeanProgramInfoItem programInfoItem = (BeanProgramInfoItem) DataManager.getInstance().getCacheData(
				BeanProgramInfoItem.class);

		/* 判断当前选集是否在播放！ 是：设置为高亮色；否：设置为默认色 */
		if (programInfoItem != null
				&& programInfoItem.getProgramItemID().equals(mBeanProgramInfoItems.get(getPosition(position)).getProgramItemID())) {
			holder.tvEpisode.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		} else {
			holder.tvEpisode.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		}

		String episode = mBeanProgramInfoItems.get(getPosition(position)).getEpisodeName();
		String episode1 = mBeanProgramInfoItems.get(getPosition(position)).getEpisodeID();
		Log.d("tian VodDetailGridAdapter", "episode is " + episode);
		// An empty or "0" name or ID shows as "1"; each field is checked on its own.
		if (StringUtil.isEmpty(episode) || "0".equals(episode)) {
			episode = "1";
		}
		if (StringUtil.isEmpty(episode1) || "0".equals(episode1)) {
			episode1 = "1";
		}
		
		if (indexType == 1) {
			holder.tvEpisode.setText(episode);
		} else if (indexType == 2) {
			holder.tvEpisode.setText(episode1);
		}

		// Reset before the check because a recycled view may still carry the icon from an earlier
		// item.
		holder.imgRmd.setVisibility(View.INVISIBLE);
		String programID = mBeanProgramInfoItems.get(getPosition(position)).getProgramID();
		if (mOldMap != null && mOldMap.containsKey(programID)) {
			int oldIndex = mOldMap.get(programID);
			// The icon shows from the stored index onward: a stored 12 in group 1 of size 10
			// lights grid positions 2 to 9, which are list indices 12 to 19.
			if (oldIndex <= getPosition(position)) {
				holder.imgRmd.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Example: group 2 of size 10 maps grid position 3 to list index 23.
	 */
	public int getPosition(int pos) {
		return mGroupIndex * mGroupSize + pos;
	}

}
