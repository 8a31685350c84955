/*
 * Shows channels for the remote control's channel page, filtered by category once in the
 * constructor into the adapter's own list. getView binds each cell through a ViewHolder, resetting
 * the logo to the default before loading the channel's image URL and taking the name colour from
 * the skin. Because the list is filled by copying, later changes to the list passed in do not
 * reach the grid.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanChannelInfoList;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 遥控器频道页的频道格子：台标和名称。categoryId为空时显示全部频道，
 * 否则只显示channelType（如"[1,3]"）中含该分类的频道。
 */
public class RemoteChannelGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Never null, so getCount needs no null check. It is filled only in the constructor.
	 */
	private List<BeanChannelInfoList> mChannels = new ArrayList<BeanChannelInfoList>();
	private ImageLoader loader;

	public RemoteChannelGridAdapter(Context context, List<BeanChannelInfoList> channels,
			String categoryId) {
		mContext = context;
		loader = ImageLoader.getInstance(context);
		// A null or empty categoryId keeps every channel, in the order given.
		if (TextUtils.isEmpty(categoryId)) {
			mChannels.addAll(channels);
			return;
		}
		// Text match as in DChannelInfoList: type "2" matches "[1,2]" but not "[12]".
		for (BeanChannelInfoList channel : channels) {
			String type = channel.getChannelType();
			// The four patterns cover the id first, in the middle, last, or alone in the bracket
			// list. For example, with categoryId "3" and type "[1,3]", the "[3," and ",3," tests
			// fail but ",3]" matches, while type "[13]" matches none of them. A null type never
			// matches.
			if (type != null && (type.contains("[" + categoryId + ",")
					|| type.contains("," + categoryId + ",") || type.contains("," + categoryId + "]")
					|| type.contains("[" + categoryId + "]"))) {
				mChannels.add(channel);
			}
		}
	}

	@Override
	public int getCount() {
		return mChannels.size();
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
		// position is below mChannels.size(), the count reported by getCount.
		BeanChannelInfoList channel = mChannels.get(position);
		// Reset before loading so a recycled cell does not show the previous channel's logo.
		holder.imageView.setImageResource(R.drawable.common_default_channel_logo);
		loader.displayImage(channel.getImageUrl().getDefaultUrl(true, 0), holder.imageView,
				R.drawable.common_default_channel_logo);
		holder.name.setText(channel.getChannelName());
		// The skin colour is read on each bind, so a redraw after a skin change picks up the new
		// colour.
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView name;
	}
}
