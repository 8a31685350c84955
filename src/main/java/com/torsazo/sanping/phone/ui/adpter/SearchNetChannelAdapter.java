/*
 * Shows channel search results as a list of category names and marks one chosen row. setData and
 * setSelected only store state. getView reuses rows through a ViewHolder kept as the view's tag,
 * and sets the text colour and the divider on each call.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanSearchChannelInfo;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

/**
 * 频道搜索结果的分类列表，可高亮一行。
 */
public class SearchNetChannelAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private Context mCtx;

	private ArrayList<SBeanSearchChannelInfo> mBeanList;
	/**
	 * -1 means no row is marked, since no position is negative.
	 */
	private int mSelected = -1;

	public SearchNetChannelAdapter(Context context) {

		mCtx = context;
		mInflator = LayoutInflater.from(context);
	}

	/**
	 * Only stores the list; null empties the adapter. The caller calls notifyDataSetChanged.
	 */
	public void setData(ArrayList<SBeanSearchChannelInfo> beanList) {

		mBeanList = beanList;
	}

	public void setSelected(int pos) {
		mSelected = pos;
	}

	public int getCount() {

		return mBeanList == null ? 0 : mBeanList.size();
	}

	public Object getItem(int pos) {

		// Returns null for a missing list or for any position outside 0..size-1, rather than
		// throwing.
		return mBeanList == null || pos >= mBeanList.size() || pos < 0 ? null : mBeanList.get(pos);
	}

	public long getItemId(int pos) {

		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.net_category_item, null);

			holder = new ViewHolder();

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item);
			holder.tvDivider = (TextView) convertView.findViewById(R.id.tv_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reads the list without the checks getItem makes, so pos must be below getCount.
		SBeanSearchChannelInfo bean = mBeanList.get(pos);

		holder.tvName.setText(bean.getCategoryName());

		// The else branch resets the colour and clears the divider, because a reused row may still
		// carry the mark from its earlier position.
		if (mSelected == pos) {
			holder.tvName.setTextColor(mCtx.getResources().getColor(R.color.textcolor_8));
			holder.tvDivider.setBackgroundResource(R.color.bgcolor_16);
		} else {
			holder.tvName.setTextColor(mCtx.getResources().getColor(R.color.textcolor_1));
			holder.tvDivider.setBackgroundResource(0);
		}

		return convertView;
	}

	/**
	 * Keeps the name and divider views, so a reused row skips findViewById.
	 */
	private static final class ViewHolder {

		TextView tvName;
		TextView tvDivider;
	}
}
