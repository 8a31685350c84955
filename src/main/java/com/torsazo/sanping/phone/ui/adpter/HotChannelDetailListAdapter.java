/*
 * Lists the programs of a live channel. Each row shows a poster fetched through ImageLoader, the
 * program name in the skin's text color, and a description reshaped by changIntoLines into exactly
 * four lines.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHotChannelDetail;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 免费直播频道一览
 *
 */
public class HotChannelDetailListAdapter extends BaseAdapter {

	/** 频道列表数据 */
	private List<BeanHotChannelDetail> mDetailList;

	/** 上下文环境 Activity */
	private Context mContext;

	/** 图形加载器， 用于网络图片加载 */
	private ImageLoader loader;

	/**
	 * 构造方法
	 * @param con 上下文
	 * @param list 频道列表
	 */
	public HotChannelDetailListAdapter(Context con, List<BeanHotChannelDetail> list) {
		mContext = con;
		mDetailList = list;
		loader = ImageLoader.getInstance(con);
	}

	@Override
	public int getCount() {
		return mDetailList == null ? 0 : mDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (null == convertView) {
			holder = new ViewHolder();
			LayoutInflater inflator = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.list_item_hot_live_program, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1); // 节目海报
			holder.name = (TextView) convertView.findViewById(R.id.tvName); // 节目名称
			holder.desc = (TextView) convertView.findViewById(R.id.desc); // 节目描述

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The placeholder is set first so a recycled row stops showing its previous poster at
		// once. displayImage is given the same default image.
		holder.imageView
				.setImageResource(R.drawable.common_default_vod_poster);
		loader.displayImage(mDetailList.get(position).imageUrl, holder.imageView, R.drawable.common_default_vod_poster);
		holder.name.setText(mDetailList.get(position).programName);
		holder.name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		String content = mDetailList.get(position).content;
		// A null description clears the text so a recycled row drops its old description.
		if (content == null) {
			holder.desc.setText("");
		} else {
			// 文字处理
			holder.desc.setText(changIntoLines(mDetailList.get(position).content));
		}
		return convertView;
	}

	/**
	 * 文字处理
	 * @param content 内容
	 * @return 统一行数处理后的文字内容
	 */
	private String changIntoLines(String content) {
		// Splits the text on '|' into at most four trimmed lines, pads missing lines with empty
		// ones, and joins them with "\r\n" with no break after the last. "a| b" gives
		// "a\r\nb\r\n\r\n". "a|b|c|d|e" stops at the fourth '|', drops "e" and gives
		// "a\r\nb\r\nc\r\nd". An empty string gives three "\r\n".
		StringBuffer sb = new StringBuffer();
		String[] contentArray = new String[4];
		int currentIndex = 0;
		int maxLine = 4;

		for (int i = 0; i < content.length(); i++) {
			char x = content.charAt(i);
			if (x == '|') {
				contentArray[currentIndex] = sb.toString().trim();
				sb = new StringBuffer();
				currentIndex++;
				// Stopping at the fourth separator keeps currentIndex at most 4, the size of
				// contentArray. The check after the loop then skips the write that would go past
				// the end of the array.
				if (currentIndex >= maxLine) {
					break;
				}
			} else {
				sb.append(x);
			}
		}

		// 已满最大行数时丢弃剩余内容
		if (currentIndex < maxLine) {
			contentArray[currentIndex] = sb.toString().trim();
		}
		sb = new StringBuffer();
		for (int i = 0; i < contentArray.length; i++) {
			// 不足的行以空行补齐
			String line = contentArray[i] == null ? "" : contentArray[i];
			if (i == contentArray.length - 1) {
				sb.append(line);
			} else {
				sb.append(line + "\r\n");
			}
		}

		return sb.toString();
	}

	/**
	 * XML View 资源
	 */
	static class ViewHolder {
		/** 直播频道介绍 */
		TextView desc;

		/** 直播频道海报 */
		ImageView imageView;

		/** 直播频道名称 */
		TextView name;
	}
}
