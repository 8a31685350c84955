/*
 * Backs a list of charge records. setData swaps in the record list, and getView inflates one row
 * per record, reusing recycled rows through a ViewHolder kept in the view's tag and filling the
 * three text fields from the record at that position.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanChargeHistory;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

/**
 * 充值记录：序号、充值时间、金额。
 */
public class ChargeHistoryAdapter extends BaseAdapter {

	private LayoutInflater mInflator;
	/**
	 * Null until setData is first called, and getCount then reports zero rows.
	 */
	private ArrayList<SBeanChargeHistory> mBeanList;

	public ChargeHistoryAdapter(Context context) {
		mInflator = LayoutInflater.from(context);
	}

	/**
	 * Only stores the list; null empties the adapter. The caller calls notifyDataSetChanged.
	 */
	public void setData(ArrayList<SBeanChargeHistory> beanList) {
		mBeanList = beanList;
	}

	@Override
	public int getCount() {
		return mBeanList == null ? 0 : mBeanList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mBeanList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its three text views are looked up once. Later binds of a
		// recycled row read them back from the tag.
		if (convertView == null) {
			convertView = mInflator.inflate(R.layout.charge_history_item, null);
			holder = new ViewHolder();
			holder.tvIndex = (TextView) convertView.findViewById(R.id.tv_number);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// pos comes from the list view and is below getCount, which is zero for a null list, so
		// the list is set whenever a row is bound.
		SBeanChargeHistory bean = mBeanList.get(pos);
		holder.tvIndex.setText(bean.getIndex());
		holder.tvTime.setText(bean.getPayTime());
		holder.tvMoney.setText(bean.getMoney());
		return convertView;
	}

	private static final class ViewHolder {
		TextView tvIndex;
		TextView tvTime;
		TextView tvMoney;
	}
}
