/*
 * Lists past search keywords, one per row of net_category_item. setData stores the list and
 * refreshes at once, unlike the setData methods of the other list adapters here, which leave the
 * refresh to the caller. getView keeps no holder and looks up tv_item on each bind.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 搜索历史：每行一个关键字，getItem返回该关键字。
 */
public class SearchHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private List<String> mKeywords;

	public SearchHistoryAdapter(Context context) {
		mInflator = LayoutInflater.from(context);
	}

	public void setData(List<String> keywords) {
		// Held by reference. A null list shows no rows.
		mKeywords = keywords;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mKeywords == null ? 0 : mKeywords.size();
	}

	@Override
	public Object getItem(int position) {
		return mKeywords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.net_category_item, null);
		}
		// The single text view is looked up on every bind, since no holder is kept in the tag.
		TextView name = (TextView) convertView.findViewById(R.id.tv_item);
		name.setText(mKeywords.get(position));
		name.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_1));
		return convertView;
	}
}
