/*
 * Shows location names as a single-column list in which one position, chosen through setSelected,
 * is drawn with a different text colour and a coloured divider. The setters for data and selection
 * only store their values, so the caller must refresh the list afterwards for the change to show.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanLiveSDLocation;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

/**
 * 空发视频归属地适配器
 */
public class LiveSDLocAdapter extends BaseAdapter {

    private ArrayList<SBeanLiveSDLocation> mBeanList;
    private LayoutInflater mInflator;
    private Context mCtx;
    /**
     * -1 matches no position, so nothing is highlighted until setSelected is called.
     */
    private int mSelected = -1;

    private static final class ViewHolder {
        TextView tvName;
        TextView tvDivider;

        private ViewHolder() {
        }
    }

    public LiveSDLocAdapter(Context context) {

        mCtx = context;
        mInflator = LayoutInflater.from(context);
    }

    public void setData(ArrayList<SBeanLiveSDLocation> beanList) {

        mBeanList = beanList;
    }

    /**
     * 设置高亮显示的选中项位置
     * 
     * @param pos
     */
    public void setSelected(int pos) {

        mSelected = pos;
    }

    @Override
    public int getCount() {

        return (mBeanList == null) ? 0 : mBeanList.size();
    }

    @Override
    public Object getItem(int pos) {

        // Missing data or an out-of-range position yields null here, while getView reads the list
        // directly and expects a position below getCount.
        return ((mBeanList == null) || (pos >= mBeanList.size()) || (pos < 0)) ? null : mBeanList.get(pos);
    }

    @Override
    public long getItemId(int pos) {

        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        ViewHolder holder;
        SBeanLiveSDLocation bean;

        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.net_category_item, null);

            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_item);
            holder.tvDivider = (TextView) convertView.findViewById(R.id.tv_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        bean = mBeanList.get(pos);
        holder.tvName.setText(bean.getLocationName());

        // Both branches set the text colour and the divider, so a recycled view never keeps the
        // highlight of the row it showed before.
        if (mSelected == pos) {
            holder.tvName.setTextColor(mCtx.getResources().getColor(R.color.textcolor_8));
            holder.tvDivider.setBackgroundResource(R.color.bgcolor_16);
        } else {
            holder.tvName.setTextColor(mCtx.getResources().getColor(R.color.textcolor_1));
            // Resource id 0 clears the divider's background.
            holder.tvDivider.setBackgroundResource(0);
        }

        return convertView;
    }
}
