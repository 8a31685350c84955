/*
 * Lists the hot search keywords with a rank number in net_category_item rows, the first three in a
 * highlight colour. The list is set once in the constructor and held by reference. Each bind looks
 * up tv_item and builds the text from the position.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanHotKeyword;
import com.torsazo.sanping.phone.R;

import java.util.List;

/**
 * 热门搜索关键字：按顺序编号，前三名高亮。getItem返回BeanHotKeyword。
 */
public class SearchHotKeywordAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	private List<BeanHotKeyword> mKeywords;

	public SearchHotKeywordAdapter(Context context, List<BeanHotKeyword> keywords) {
		mInflator = LayoutInflater.from(context);
		mKeywords = keywords;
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

	/**
	 * Colours come from the skin on every bind, so notifyDataSetChanged applies a new skin.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.net_category_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.tv_item);
		// Ranks start at 1: position 0 shows "1", two spaces, then the keyword.
		name.setText((position + 1) + "  " + mKeywords.get(position).getKeyword());
		name.setTextColor(SkinManager.getManager().getColor(
				position < 3 ? R.color.textcolor_8 : R.color.textcolor_1));
		return convertView;
	}
}
