/*
 * Lists channels by name in net_category_item rows. The caller supplies the channel list through
 * setData and refreshes the view itself. getView reuses rows via a ViewHolder kept in the tag,
 * shows each channel's name in the resource text colour, and clears the divider background.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanNetChannelInfo;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

/**
 * 频道列表（网络直播、本地直播及其搜索结果中的频道）。
 */
public class NetChannelAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private Context mCtx;

	/**
	 * Held by reference from setData. Null means no rows, and getItem then returns null as well.
	 */
	private ArrayList<SBeanNetChannelInfo> mBeanList;

	public NetChannelAdapter(Context context) {

		mCtx = context;
		mInflator = LayoutInflater.from(context);
	}

	/**
	 * Only stores the list; null empties the adapter. The caller calls notifyDataSetChanged.
	 */
	public void setData(ArrayList<SBeanNetChannelInfo> beanList) {

		mBeanList = beanList;
	}

	public int getCount() {

		return mBeanList == null ? 0 : mBeanList.size();
	}

	public Object getItem(int pos) {

		// Returns null instead of throwing when there is no data or the position is out of range.
		return mBeanList == null || pos >= mBeanList.size() || pos < 0 ? null : mBeanList.get(pos);
	}

	public long getItemId(int pos) {

		return pos;
	}

	public View getView(int pos, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			// The row layout is shared with LiveSDSitesAdapter and the two search keyword
			// adapters. Only tv_item and tv_line are used here.
			convertView = mInflator.inflate(R.layout.net_category_item, null);

			holder = new ViewHolder();

			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item);
			holder.tvDivider = (TextView) convertView.findViewById(R.id.tv_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// pos is below getCount, which is zero when the list is null, so the list is non-null
		// whenever a row is bound.
		SBeanNetChannelInfo bean = mBeanList.get(pos);

		holder.tvName.setText(bean.getChannelName());
		holder.tvName.setTextColor(mCtx.getResources().getColor(R.color.textcolor_1));
		// Resource id 0 clears the divider's background on every bind, including on recycled rows.
		holder.tvDivider.setBackgroundResource(0);

		return convertView;
	}

	private static final class ViewHolder {

		TextView tvName;
		TextView tvDivider;
	}
}
