/*
 * Shows programs as poster cells with name and time, sized to fit three across. Cell size is
 * computed once in the constructor from AppApplication.screenWidth, so that static has to hold the
 * width before the adapter is built. The list can be replaced, rebuilt from pages or appended to,
 * and none of these notify the view.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanProgramInfo;
import com.torsazo.ivideo.datacore.datastructure.DProgramInfoList;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

public class VodSubGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanProgramInfo> mBeanProgramInfos;
	private ImageLoader loader;
	private LinearLayout.LayoutParams layoutParams;

	public void setmBeanProgramInfos(List<BeanProgramInfo> mBeanProgramInfos) {
		this.mBeanProgramInfos = mBeanProgramInfos;
	}

	public VodSubGridAdapter(Context context,
			List<BeanProgramInfo> beanProgramInfos) {
		mContext = context;
		mBeanProgramInfos = beanProgramInfos;
		// 12 is taken off the width before dividing by three, and the height is 1.5 times the
		// width: a screen width of 720 gives 236 by 354.
		int width = (AppApplication.screenWidth - 12) / 3;
		int height = width * 3 / 2;
		layoutParams = new LinearLayout.LayoutParams(width, height);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_home_list, null);
			holder.container = (FrameLayout) convertView
					.findViewById(R.id.fl_container);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.year = (TextView) convertView.findViewById(R.id.textView2);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			// Sizing is applied only when a view is inflated; recycled views keep it, and the name
			// is limited to the same width as the cell.
			holder.container.setLayoutParams(layoutParams);
			holder.name.getLayoutParams().width = (AppApplication.screenWidth - 12) / 3;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		loader.displayImage(mBeanProgramInfos.get(position).getImageUrl()
				.getDefaultUrl(true, 0), holder.imageView,
				R.drawable.common_default_vod_poster);

		// Text colors come from SkinManager and are set on every bind.
		holder.name.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));
		holder.name.setText(mBeanProgramInfos.get(position).getProgramName());
		holder.year.setText(mBeanProgramInfos.get(position).getTime());
		holder.year.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_3));

		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView year;
		ImageView imageView;
		FrameLayout container;
	}

	public void updatemBeanProgramInfos(
			List<DProgramInfoList> dProgramInfoLists) {
		if (mBeanProgramInfos == null) {
			mBeanProgramInfos = new ArrayList<BeanProgramInfo>();
		} else {
			// Empties the current list in place, which also clears a list passed in through the
			// constructor or setter.
			mBeanProgramInfos.removeAll(mBeanProgramInfos);
		}

		if (dProgramInfoLists != null) {
			for (DProgramInfoList dProgramInfoList : dProgramInfoLists) {
				// Pages with a null bean list are skipped; a null argument leaves the list empty.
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
	 * Appends to the current list without clearing it, creating one if there is none.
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
