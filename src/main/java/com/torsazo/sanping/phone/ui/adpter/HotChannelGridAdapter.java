/*
 * Fills a grid with the programs of one home-page column, each cell a poster and the program name.
 * The constructor takes the program list from the column bean once. getView binds cells through a
 * ViewHolder in the view tag, resets the poster to the default before asking ImageLoader for the
 * program's image URL, and takes the name colour from the current skin.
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
import com.torsazo.ivideo.datacore.beans.BeanWelcomeListPrograms;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 首页点播栏目中的节目格子：海报和节目名称。数据为栏目的节目列表（programs.getBean()）。
 */
public class HotChannelGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<BeanWelcomeListPrograms> mPrograms;
	private ImageLoader loader;

	public HotChannelGridAdapter(Context context, BeanWelcomeListPrograms programs) {
		mContext = context;
		// getCount calls size on this list without a null check, so the column bean must return a
		// list here.
		mPrograms = programs.getBean();
		loader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return mPrograms.size();
	}

	@Override
	public Object getItem(int position) {
		return mPrograms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item_home_list, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanWelcomeListPrograms program = mPrograms.get(position);
		// Reset before loading so a recycled cell does not keep the previous program's poster
		// while the new one loads.
		holder.imageView.setImageResource(R.drawable.common_default_vod_poster);
		// getDefaultUrl(true, 0) gives the URL handed to the loader, with the same arguments as
		// the other image cells in this package.
		loader.displayImage(program.getImageUrl().getDefaultUrl(true, 0), holder.imageView,
				R.drawable.common_default_vod_poster);
		holder.name.setText(program.getProgramName());
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView name;
	}
}
