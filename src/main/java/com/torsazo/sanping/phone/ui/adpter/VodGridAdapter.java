/*
 * Shows video columns in a three-wide grid, with one extra column appended after the supplied ones
 * and empty cells padding the last row. The constructor copies the caller's list before appending,
 * so the caller's list is not changed. It also loads the screen size from preferences into
 * AppApplication's static fields and fixes every cell's height at a third of the screen width.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanColumnInfoList;
import com.torsazo.sanping.phone.AppApplication;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

public class VodGridAdapter extends BaseAdapter {

	/**
	 * Column ID of the appended entry; getView checks it to show a bundled image instead of
	 * loading one.
	 */
	public final static String LeTvId = "letv";
	private final static String LeTvName = "乐视专区";

	private Context mContext;
	private List<BeanColumnInfoList> mBeanColumnInfoLists;
	private ImageLoader loader;
	private AbsListView.LayoutParams layoutParams;

	public VodGridAdapter(Context context,
			List<BeanColumnInfoList> beanColumnInfoLists) {
		mContext = context;
		mBeanColumnInfoLists = new ArrayList<BeanColumnInfoList>();
		mBeanColumnInfoLists.addAll(beanColumnInfoLists);
		BeanColumnInfoList bean = new BeanColumnInfoList();
		bean.setColumnId(LeTvId);
		bean.setColumnName(LeTvName);
		mBeanColumnInfoLists.add(bean);
		// These statics are shared app-wide; VodSubGridAdapter sizes its cells from screenWidth.
		AppApplication.screenWidth = PreferencesService.getInt("screenWidth");
		AppApplication.screenHeight = PreferencesService.getInt("screenHeiht");
		layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AppApplication.screenWidth / 3);
		loader = ImageLoader.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// Rounds the count up to a multiple of three: 7 entries give ((7 - 1) / 3 + 1) * 3 = 9
		// cells. The appended entry keeps the list at one or more, so the count is at least 3.
		return mBeanColumnInfoLists == null ? 0
				: ((mBeanColumnInfoLists.size() - 1) / 3 + 1) * 3;
	}

	@Override
	public BeanColumnInfoList getItem(int position) {
		// Padding cells have no entry and return null.
		return position > (mBeanColumnInfoLists.size() - 1) ? null
				: mBeanColumnInfoLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.grid_item_vod, null);
			// One LayoutParams instance is shared by every cell and applied only when a view is
			// inflated.
			convertView.setLayoutParams(layoutParams);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);

			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Background and text color come from SkinManager and are set again on each bind.
		Drawable drawable1 = SkinManager.getManager()
				.getContext().getResources().getDrawable(R.drawable.list_selector);
		convertView.setBackgroundDrawable(drawable1);

		holder.name.setTextColor(SkinManager.getManager().getColor(
				R.color.textcolor_1));

		// Cells padding the last row stay empty
		if (position > (mBeanColumnInfoLists.size() - 1)) {
			holder.imageView.setVisibility(View.GONE);
			holder.name.setText("");
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			if (mBeanColumnInfoLists.get(position).getColumnId().equals(LeTvId))
				holder.imageView.setImageResource(R.drawable.pc_website_leshi);
			else
				loader.displayImage(mBeanColumnInfoLists.get(position).getImageUrl(),
						holder.imageView, R.drawable.common_default_channel_logo);
			holder.name.setText(mBeanColumnInfoLists.get(position).getColumnName());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		ImageView imageView;
	}

}
