/*
 * Binds one page of an episode list to grid cells, using groupIndex * groupSize paging. Each cell
 * shows the episode label, colored differently when the watch history has an entry for its program
 * and episode, and a remind icon driven by a program-to-episode map read from TeleplayDBManager
 * once in the constructor.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfoItem;
import com.torsazo.ivideo.datacore.datastructure.DTableHistory;
import com.torsazo.ivideo.teleplayremind.TeleplayDBManager;
import com.torsazo.sanping.phone.R;

import java.util.HashMap;
import java.util.List;

public class VodDetailGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanProgramInfoItem> mBeanProgramInfoItems;
	private int mGroupSize = 0;
	private int mGroupIndex = 0;
	/**
	 * Snapshot taken at construction; later changes in TeleplayDBManager are not seen by this
	 * adapter.
	 */
	private HashMap<String, Integer> mOldMap;

	public VodDetailGridAdapter(Context context,
			List<BeanProgramInfoItem> beanProgramInfoItems, int groupSize, int index) {
		mContext = context;
		mBeanProgramInfoItems = beanProgramInfoItems;
		this.mGroupSize = groupSize;
		this.mGroupIndex = index;
		mOldMap = TeleplayDBManager.getInstance().getOldFavList();
	}

	@Override
	public int getCount() {
		// The last page holds what is left: 45 items with groupSize 20 give 5 cells on page 2.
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
			convertView = inflator.inflate(R.layout.grid_item_vod_episode, null);
			holder = new ViewHolder();

			holder.tvEpisode = (TextView) convertView.findViewById(R.id.tvEpisode);
			holder.imgRmd = (ImageView) convertView.findViewById(R.id.img_remind);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BeanProgramInfoItem beanCurEpisodeData = (BeanProgramInfoItem) DataManager
				.getInstance().getCacheData(BeanProgramInfoItem.class);
		// Episodes already in the watch history get a different color
		if (DTableHistory.getInstance().getBeanById(
				(mBeanProgramInfoItems.get(getPosition(position))).getProgramID(),
				(mBeanProgramInfoItems.get(getPosition(position))).getEpisodeID()) != null)
			holder.tvEpisode.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_8));
		else
			holder.tvEpisode.setTextColor(SkinManager.getManager().getColor(
					R.color.textcolor_4));

		String str = mBeanProgramInfoItems.get(getPosition(position)).getEpisodeName();
		// Empty names and "0" are both shown as "1".
		if (StringUtil.isEmpty(str)) {
			str = "1";
			holder.tvEpisode.setText(str);
		} else if ("0".equals(str)) {
			str = "1";
			holder.tvEpisode.setText(str);
		} else {

			holder.tvEpisode.setText(str);
		}

		// Hidden first so a recycled view never keeps the icon from its previous cell, including
		// for programs absent from the map.
		holder.imgRmd.setVisibility(View.INVISIBLE);
		String programId = mBeanProgramInfoItems.get(getPosition(position))
				.getProgramID();
		if (mOldMap.containsKey(programId)) {
			int episodeNum = mOldMap.get(programId);
			// Compares the stored number with the 0-based index in the full list: with 5 stored,
			// indices 5 and up show the icon and 0 to 4 hide it.
			if (episodeNum <= getPosition(position)) {
				holder.imgRmd.setVisibility(View.VISIBLE);
			} else {
				holder.imgRmd.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	static class ViewHolder {
		TextView tvEpisode;
		ImageView imgRmd;
	}

	/**
	 * Converts a page position to a full-list index.
	 */
	public int getPosition(int position) {
		return mGroupIndex * mGroupSize + position;
	}

}
