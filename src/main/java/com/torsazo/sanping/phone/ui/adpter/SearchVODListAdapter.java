/*
 * Adapts a caller-owned list of BeanVod entries into rows that show a poster, a program name and a
 * description. The list is held by reference, so rows added to it appear after
 * notifyDataSetChanged without a new adapter. Each row view is inflated once and its child views
 * are cached in a ViewHolder tag; getView then rebinds the text, the colors and the poster on
 * every call, whether the view is new or recycled.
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
import com.torsazo.ivideo.datacore.beans.BeanVod;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 点播搜索结果：海报、节目名称和简介。getItem返回BeanVod。
 */
public class SearchVODListAdapter extends BaseAdapter {

	private Context mContext;
	/** 调用方持有的列表，追加后调用notifyDataSetChanged即可显示 */
	private List<BeanVod> mVods;
	private ImageLoader loader;

	public SearchVODListAdapter(Context context, List<BeanVod> vods) {
		mContext = context;
		mVods = vods;
		loader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view never asks getView for a position.
		return mVods == null ? 0 : mVods.size();
	}

	@Override
	public Object getItem(int position) {
		return mVods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_hot_live_program, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.name = (TextView) convertView.findViewById(R.id.tvName);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BeanVod vod = mVods.get(position);
		// The placeholder is set first so that a recycled view does not keep showing the previous
		// row's poster while the new image loads; the same drawable is also handed to the loader.
		holder.imageView.setImageResource(R.drawable.common_default_vod_poster);
		loader.displayImage(vod.getImageUrl().getDefaultUrl(true, 0), holder.imageView,
				R.drawable.common_default_vod_poster);
		holder.name.setText(vod.getProgramName());
		// Colors are read from SkinManager on every bind, so a skin change shows on the next
		// redraw of each row.
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		holder.desc.setText(vod.getProgramDes());
		holder.desc.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		TextView name;
		TextView desc;
	}
}
