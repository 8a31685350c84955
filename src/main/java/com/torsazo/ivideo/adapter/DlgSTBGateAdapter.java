/*
 * Shows the devices from DlnaDeviceManager as grid cells with a name and an icon, reusing cells
 * through a ViewHolder kept in each cell's tag. The highlight is decided from the stb_ip
 * preference each time a cell is bound, so redrawing after a selection moves it to the new box.
 */
package com.torsazo.ivideo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.PreferencesService;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.stb.DlnaDeviceInfo;
import com.torsazo.ivideo.stb.DlnaDeviceManager;

import java.util.List;

/**
 * 已发现的机顶盒列表。数据为DlnaDeviceManager中的设备，当前已选的机顶盒（stb_ip）高亮显示。
 */
public class DlgSTBGateAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The manager's live list, so boxes found by a later match show after notifyDataSetChanged.
     */
    private List<DlnaDeviceInfo> mList;

    public DlgSTBGateAdapter(Context ctx) {
        mInflater = LayoutInflater.from(ctx);
        mList = DlnaDeviceManager.getInstance().getmList();
    }

    @Override
    public int getCount() {
        // A null list shows no cells, so getItem and getView are then never asked for a position.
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
        TextView mName;
        ImageView mIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated and its two views are found once; a recycled cell takes them from
        // its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dlg_lst_gate_member, null);
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.tv_family_member);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DlnaDeviceInfo info = mList.get(position);
        holder.mName.setText(info.getDeviceNameByChange());
        // Comparing IPs, the key DlgPicScreen saves on selection, picks the highlighted icon for
        // the chosen box and the normal icon for the rest.
        if (info.getIp().equals(PreferencesService.getString("stb_ip"))) {
            holder.mIcon.setImageResource(info.getImageHighLight());
        } else {
            holder.mIcon.setImageResource(info.getImageByDeviceName());
        }
        // The color is set on every bind so recycled cells follow the current skin.
        holder.mName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
        return convertView;
    }
}
