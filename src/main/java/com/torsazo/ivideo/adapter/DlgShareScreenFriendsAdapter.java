/*
 * Lists the online devices of the user's friends for a screen-sharing dialog, one row per device.
 * The constructor takes the friend list from DataManager's cache and, when AppConfig.isShandong is
 * set, precomputes a Base64 form of the user's nickname. The list stays empty until
 * setPresenceList is called. That method crosses each friend with every current presence address
 * and keeps matches that are not this device's own address. getView splits each kept address to
 * show the friend's name and an icon and label chosen by the device-type character after '/'.
 */
package com.torsazo.ivideo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.AppConfig;
import com.torsazo.ivideo.DeviceTypeMap;
import com.torsazo.ivideo.R;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.PresenceUserManager;

/**
 * 好友列表
 */
public class DlgShareScreenFriendsAdapter extends BaseAdapter {

    private Context mCtx;
    /**
     * Friends from the cache; stays null if DFriendsByGroupID has no data yet, which
     * setPresenceList treats as an empty list.
     */
    List<BeanFriendsByGroupId> mList;
    List<String> mPresenceList;
    /**
     * Rows actually shown; a friend online on two devices gives two entries.
     */
    List<BeanFriendsByGroupIdEx> mListPresence;
    private LayoutInflater mInflater;
    private String mNickName;

    public DlgShareScreenFriendsAdapter(Context ctx) {
        this.mCtx = ctx;
        mInflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (DataManager.getInstance().getData(DFriendsByGroupID.class) != null) {
            mList = DataManager.getInstance().getData(DFriendsByGroupID.class).getBean();
        }

        mListPresence = new ArrayList<BeanFriendsByGroupIdEx>();
        if (AppConfig.isShandong) {
            BeanUserInfo beanUserInfo = DataManager.getInstance().getData(DUserInfo.class).getBean();
            mNickName = "";
            if (beanUserInfo != null) {
                mNickName = beanUserInfo.getNickname();
                // The nickname is encoded so it can form the trailing part of this device's own
                // presence address built in setPresenceList.
                mNickName = Base64.encodeBytes(mNickName.getBytes());
            }
        }
    }

    public void setPresenceList() {
        // Rebuilds from scratch on every call, so repeated calls never duplicate rows.
        mListPresence.clear();
        mPresenceList = PresenceUserManager.getInstance().getPresenceList();
        String user = DataManager.getInstance().getmImplHeader().getUser();
        String hostName = DataManager.getInstance().getData(DConfig.class).getXmppName();
        String deviceId = AndroidSystem.getDeviceID();
        String name = "";
        if (AppConfig.isShandong) {
            // This device's own full address; it is excluded below so the user's own device is not
            // offered. In this mode the user name is lowercased and the encoded nickname appended.
            name = user.toLowerCase()+"@"+hostName + "/" + AppConfig.PLATFORM_TYPE + "_" + deviceId + "_" + mNickName;
        } else {
            name = user + "@" + hostName + "/" + AppConfig.PLATFORM_TYPE + "_" + deviceId;
        }
        for (BeanFriendsByGroupId item : mList == null ? new ArrayList<BeanFriendsByGroupId>() : mList) {
            for (int i = 0; i < mPresenceList.size(); i++) {
                // Matches a presence address by its "username@host" prefix, keeping every resource
                // of that friend.
                if (mPresenceList.get(i).startsWith(item.getUserName() + "@" + hostName) && !mPresenceList.get(i).equals(name)) {
                    BeanFriendsByGroupIdEx instance = new BeanFriendsByGroupIdEx();
                    instance.bean = item;
                    instance.userNameEx = mPresenceList.get(i);
                    mListPresence.add(instance);
                }
            }
        }
        notifyDataSetChanged();
    }

    public String getUser(int pos) {
        // Returns the full presence address of the row, the value needed to address that specific
        // device.
        return mListPresence.get(pos).userNameEx;
    }

    @Override
    public int getCount() {

        return mListPresence == null ? 0 : mListPresence.size();
    }

    @Override
    public Object getItem(int position) {
        return mListPresence.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        TextView mName;
        ImageView mIcon;
        BeanFriendsByGroupIdEx thiz;
    }

    public void setIcon(ImageView iv, String data) {
        // Integer.valueOf throws NumberFormatException for a non-digit code. Codes 1, 3 and 6 map
        // to the phone icon, 2 and 4 to the pad, 5 and 7 to the laptop, and 8 or any other number
        // to the TV.
        switch (Integer.valueOf(data)) {
            case 1:
                iv.setImageResource(R.drawable.commen_icon_phone);
                break;
            case 2:
                iv.setImageResource(R.drawable.commen_icon_pad);
                break;
            case 3:
                iv.setImageResource(R.drawable.commen_icon_phone);
                break;
            case 4:
                iv.setImageResource(R.drawable.commen_icon_pad);
                break;
            case 5:
                iv.setImageResource(R.drawable.commen_icon_laptop);
                break;
            case 6:
                iv.setImageResource(R.drawable.commen_icon_phone);
                break;
            case 7:
                iv.setImageResource(R.drawable.commen_icon_laptop);
                break;
            case 8:
                iv.setImageResource(R.drawable.commen_icon_tv);
                break;
            default:
                iv.setImageResource(R.drawable.commen_icon_tv);
                break;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        final BeanFriendsByGroupIdEx info;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.dlg_lst_family_member, null);
            // set holder
            holder = new ViewHolder();
            holder.mName = (TextView) convertView.findViewById(R.id.tv_family_member);
            holder.mIcon = (ImageView) convertView.findViewById(R.id.img_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        info = mListPresence.get(position);
        // set info
        holder.thiz = info;
        String userNameRead = info.userNameEx;

        if (userNameRead != null) {
            int one = userNameRead.indexOf('@');
            int two = userNameRead.indexOf('/');
            // Requires a non-empty part before '@' and, through the check on two, at least one
            // character after '/'. Example: "alice@host/3_x" gives one=5 and two=10, so the name
            // is "alice" and the type code is "3".
            if (one > 0 && one < userNameRead.length()) {
                if (two > 0 && two < userNameRead.length() - 1) {

                    String name = userNameRead.substring(0, one);
                    if (TextUtils.isEmpty(name)) {
                        name = info.bean.getUserName();
                    }
                    // Only the single character after '/' is taken as the device-type code.
                    String icon = userNameRead.substring(two + 1, two + 2);
                    setIcon(holder.mIcon, icon);
                    // The label joins the name, the character "的" and the device name for the type
                    // code.
                    holder.mName.setText(name + "的" + DeviceTypeMap.getDeviceName(icon));
                }
            }

            // Runs even when the address does not parse; a recycled view then keeps its previous
            // text and icon.
            holder.mName.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_4));
        }

        return convertView;
    }

    /**
     * Pairs a friend bean with one concrete presence address of that friend.
     */
    private class BeanFriendsByGroupIdEx {
        BeanFriendsByGroupId bean;
        String userNameEx;
    }
}
