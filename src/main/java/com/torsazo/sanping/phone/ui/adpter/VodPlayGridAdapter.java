/*
 * Shows a list of programs as cells with poster, name, category and time. The list can be replaced
 * with the setter, rebuilt from a list of pages with updatemBeanProgramInfos, or extended with
 * addmBeanProgramInfos; none of these call notifyDataSetChanged, so the caller has to trigger a
 * refresh.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

public class VodPlayGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanProgramInfo> mBeanProgramInfos;
	private ImageLoader loader;

	/**
	 * Stores the given list itself, so later updates through this adapter change the caller's
	 * list.
	 */
	public void setmBeanProgramInfos(List<BeanProgramInfo> mBeanProgramInfos) {
		this.mBeanProgramInfos = mBeanProgramInfos;
	}

	public VodPlayGridAdapter(Context context,
			List<BeanProgramInfo> beanProgramInfos) {
		mContext = context;
		mBeanProgramInfos = beanProgramInfos;
		loader = ImageLoader.getInstance(mContext);
	}

	@Override
	public int getCount() {
		return mBeanProgramInfos == null ? 0 : mBeanProgramInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return mBeanProgramInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_vod_play, null);

			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.type = (TextView) convertView.findViewById(R.id.tvType);
			holder.year = (TextView) convertView.findViewById(R.id.tvYear);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// No placeholder image is passed to the loader here.
		loader.displayImage(mBeanProgramInfos.get(position).getImageUrl()
				.getDefaultUrl(true, 0), holder.imageView);
		holder.name.setText(mBeanProgramInfos.get(position).getProgramName());
		holder.type.setText(mBeanProgramInfos.get(position).getCategoryName());
		holder.year.setText(mBeanProgramInfos.get(position).getTime());

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView type;
		TextView year;
		ImageView imageView;
	}

	/**
	 * Replaces the contents with the beans of every page in order, skipping pages whose bean list
	 * is null; a null argument leaves the list empty.
	 */
	public void updatemBeanProgramInfos(
			List<DProgramInfoList> dProgramInfoLists) {
		if (mBeanProgramInfos == null) {
			mBeanProgramInfos = new ArrayList<BeanProgramInfo>();
		} else {
			// removeAll with the list itself empties it in place, so a list handed in through the
			// constructor or setter is cleared as well.
			mBeanProgramInfos.removeAll(mBeanProgramInfos);
		}

		if (dProgramInfoLists != null) {
			for (DProgramInfoList dProgramInfoList : dProgramInfoLists) {
				if (dProgramInfoList.getBean() != null) {
					for (BeanProgramInfo mBeanProgramInfo : dProgramInfoList
							.getBean()) {
						mBeanProgramInfos.add(mBeanProgramInfo);
					}
				}
			}
		}
	}

	/**
	 * Appends without clearing, creating the list first if there is none; a null argument changes
	 * nothing.
	 */
	public void addmBeanProgramInfos(List<BeanProgramInfo> dProgramInfoList) {

		if (mBeanProgramInfos == null) {
			mBeanProgramInfos = new ArrayList<BeanProgramInfo>();
		}

		if (dProgramInfoList != null) {
			for (BeanProgramInfo mBeanProgramInfo : dProgramInfoList) {

				mBeanProgramInfos.add(mBeanProgramInfo);
			}
		}
	}

}
