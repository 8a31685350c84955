/*
 * Shows customer numbers with a checkbox per row and collects the checked numbers for deletion.
 * Check states live in mCheckMap, keyed by list position. Each checkbox click records its state
 * there, and getView restores the state on every bind. getDelNumbers reads the checked positions
 * back from mBeanList and groups the numbers by operator ID.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 客户号码适配器
 */
public class CustomerNumAdapter extends BaseAdapter {

    private LayoutInflater mInflator;
    private ArrayList<SBeanCustomerNumInfo> mBeanList;
    /**
     * Maps a row position to its last clicked state; unchecking stores false rather than removing
     * the entry.
     */
    private HashMap<Integer, Boolean> mCheckMap;

    public CustomerNumAdapter(Context ctx) {
        mInflator = LayoutInflater.from(ctx);
        mCheckMap = new HashMap<Integer, Boolean>();
    }

    public void setData(ArrayList<SBeanCustomerNumInfo> beanList) {
        mBeanList = beanList;
        // Cleared because the stored positions refer to the previous list and would mark the wrong
        // rows in the new one.
        mCheckMap.clear();
    }

    //获得选中的要删除的号码，按运营商ID分组，号码以逗号分隔
    public HashMap<String, String> getDelNumbers() {
        // For example, rows 0 and 2 checked under operator "A" and row 1 under "B" give
        // {"A"→"n0,n2", "B"→"n1"}; the order within a group follows HashMap iteration, not list
        // order.
        HashMap<String, String> map = new HashMap<String, String>();
        Set<Map.Entry<Integer, Boolean>> set = mCheckMap.entrySet();
        Iterator< Map.Entry<Integer, Boolean>> iter = set.iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iter.next();
            Integer key = entry.getKey();
            Boolean val = entry.getValue();
            if (val == true) {
                String oprId = mBeanList.get(key).getOperatorID();
                String number = mBeanList.get(key).getCustomerNumber();
                String numbs = map.get(oprId);
                if (TextUtils.isEmpty(numbs)) {
                    map.put(oprId, number);
                } else {
                    map.put(oprId, numbs + "," + number);
                }
            }
        }
        return map;
    }


    @Override
    public int getCount() {
        return mBeanList == null ? 0 : mBeanList.size();
    }

    @Override
    public Object getItem(int pos) {
        return ((mBeanList == null || pos >= mBeanList.size() || pos < 0) ? null
                : mBeanList.get(pos));
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.customer_num_item, null);
            holder = new ViewHolder();
            holder.chkBox = (CheckBox)convertView.findViewById(R.id.check_box);
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name_value);
            holder.tvNumber = (TextView)convertView.findViewById(R.id.tv_num_value);
            convertView.setTag(holder);
            // Attached once per inflated row; the row position is read from the tag at click time,
            // since the row may since have been reused.
            holder.chkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer pos = (Integer) v.getTag();
                    if (pos != null) {
                        mCheckMap.put(pos, ((CheckBox) v).isChecked());
                        notifyDataSetChanged();
                    }
                }
            });
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        // Reset on every bind so that a recycled checkbox reports the row it now shows.
        holder.chkBox.setTag(pos);

        SBeanCustomerNumInfo bean = mBeanList.get(pos);
        holder.tvName.setText(bean.getCustomerName());
        holder.tvNumber.setText(bean.getCustomerNumber());

        Boolean b = mCheckMap.get(pos);
        // Both states are set explicitly because a recycled CheckBox keeps whatever state its
        // previous row had.
        if (b != null && b == true) {
            holder.chkBox.setChecked(true);
        } else {
            holder.chkBox.setChecked(false);
        }

        return convertView;
    }

    private static final class ViewHolder {
        CheckBox chkBox;
        TextView tvName;
        TextView tvNumber;
    }
}
