/*
 * Binds the product list given to setData into cells showing name and price, reusing cells through
 * a ViewHolder. Before setData, or after it is given null, the count is 0 and no rows show.
 */
package com.torsazo.ivideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;

import java.util.ArrayList;

/**
 * 购买提示框中的产品列表：产品名称和价格。
 */
public class GotoBuyDlgAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<SBeanGoods> mList;

    public GotoBuyDlgAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    /**
     * Only stores the list; the caller calls notifyDataSetChanged.
     */
    public void setData(ArrayList<SBeanGoods> list) {
        // The list is kept by reference, so later changes to it show after the next
        // notifyDataSetChanged.
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvDes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New cells are inflated once and their views found once; recycled cells read them from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.products_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvDes = (TextView) convertView.findViewById(R.id.tv_good_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SBeanGoods bean = mList.get(position);
        holder.tvName.setText(bean.getGoodsName());
        // The price is in fen, e.g. "1999" shows as "￥19.99元"; a bad price shows "￥0.00元".
        String price;
        try {
            // String.format uses the default locale, so the decimal separator can differ between
            // devices.
            price = String.format("%.2f", Double.valueOf(bean.getGoodsPrice()) / 100);
        } catch (Exception e) {
            // Any failure lands here, including a null price, which makes Double.valueOf throw.
            price = "0.00";
        }
        holder.tvDes.setText("￥" + price + "元");
        return convertView;
    }
}
