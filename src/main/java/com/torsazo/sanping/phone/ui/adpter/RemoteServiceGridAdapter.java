/*
 * Shows the business services of the remote control's service page as a grid of icon and name. The
 * constructor's list is held by reference, and a null list means an empty grid. getView reuses
 * cells through a ViewHolder, resets the icon to the default, loads the service's image only when
 * it has one, and colours the name from the current skin.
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
import com.torsazo.ivideo.datacore.beans.BeanBusiness;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 遥控器业务页的业务格子：图标和名称。
 */
public class RemoteServiceGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanBusiness> mServices;
	private ImageLoader loader;

	public RemoteServiceGridAdapter(Context context, List<BeanBusiness> services) {
		mContext = context;
		// Held by reference, so the caller's later changes appear after notifyDataSetChanged.
		mServices = services;
		loader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return mServices == null ? 0 : mServices.size();
	}

	@Override
	public Object getItem(int position) {
		return mServices.get(position);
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
		BeanBusiness service = mServices.get(position);
		// The reset runs on every bind. For a service with no image nothing else sets the icon, so
		// a recycled cell would otherwise keep the previous service's picture.
		holder.imageView.setImageResource(R.drawable.common_default_channel_logo);
		// A service may come without an image; it then keeps the default icon.
		if (service.getImageUrl() != null) {
			loader.displayImage(service.getImageUrl().getDefaultUrl(true, 0), holder.imageView,
					R.drawable.common_default_channel_logo);
		}
		holder.name.setText(service.getName());
		// The colour is read from SkinManager on each bind, so a redraw after a skin change picks
		// up the new colour.
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView name;
	}
}
