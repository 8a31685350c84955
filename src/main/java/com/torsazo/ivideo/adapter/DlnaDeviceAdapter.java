/*
 * Lists the renderer devices in DataManager.listDevices, reading that static list on every call
 * rather than keeping a copy, so the count, items and cell text follow its current contents.
 */
package com.torsazo.ivideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.DataManager;

/**
 * UPnP渲染设备列表，数据为DataManager.listDevices，显示设备的名称。
 */
public class DlnaDeviceAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    public DlnaDeviceAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        // After the list changes, notifyDataSetChanged must be called before the view redraws, or
        // its positions will not match the list.
        return DataManager.listDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return DataManager.listDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_dlna, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.dlna_dmr_name);
        // The device's toString supplies the cell text.
        name.setText(DataManager.listDevices.get(position).toString());
        return convertView;
    }
}
