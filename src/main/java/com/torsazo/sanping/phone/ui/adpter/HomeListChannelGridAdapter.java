/*
 * Shows free live channels in a grid, each cell a channel logo and name. The list passed to the
 * constructor is held by reference, not copied. getView reuses cells through a ViewHolder stored
 * as the view's tag, asks the shared ImageLoader to load the logo into the cell, and recolours the
 * name from the current skin on each bind.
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
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHotChannelItem;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 免费直播频道格子：频道台标和名称。
 */
public class HomeListChannelGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanHotChannelItem> mChannels;
	/**
	 * Obtained once through ImageLoader.getInstance, and every cell's logo request goes through
	 * it.
	 */
	private ImageLoader loader;

	public HomeListChannelGridAdapter(Context context, List<BeanHotChannelItem> channels) {
		mContext = context;
		// Changes the caller makes to this list show up after notifyDataSetChanged. A null list
		// gives an empty grid.
		mChannels = channels;
		loader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return mChannels == null ? 0 : mChannels.size();
	}

	@Override
	public Object getItem(int position) {
		return mChannels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_vod, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanHotChannelItem item = mChannels.get(position);
		// The default logo first, so a recycled cell never shows the previous channel's logo.
		holder.imageView.setImageResource(R.drawable.common_default_channel_logo);
		// The default logo resource is also handed to the loader along with the channel's
		// imageUrl.
		loader.displayImage(item.imageUrl, holder.imageView, R.drawable.common_default_channel_logo);
		holder.name.setText(item.channelName);
		// The colour is read from SkinManager on every bind, so a skin change applies once the
		// grid is redrawn.
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView name;
	}
}
