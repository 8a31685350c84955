/*
 * Shows which members of the current group are online and lets the user pull the screen of any one
 * of them. setData reads the member list from DataManager, and setPresenceList must run after it,
 * because it walks that list against the presence roster to rebuild mListPresence, with one entry
 * per matching online resource and this device's own resource left out, then refreshes the view.
 * getView parses each entry's full JID into a label and icon and stores the entry in the row
 * holder. The pull button's onClick reads that entry back and passes both JIDs to doShareScreen,
 * which sends the request on a pool thread and starts a timeout timer.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsazo.ivideo.ConnectionUtils;
import com.torsazo.ivideo.DeviceTypeMap;
import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.XmppTimer;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.BeanFriendsByGroupId;
import com.torsazo.ivideo.datacore.beans.BeanUserInfo;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.ivideo.datacore.datastructure.DFriendsByGroupID;
import com.torsazo.ivideo.datacore.datastructure.DUserInfo;
import com.torsazo.ivideo.stb.command.CurrentAppCommand;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.ShareScreen;
import org.jivesoftware.smack.util.Base64;
import org.jivesoftware.smack.util.PresenceUserManager;

/**
 * 群组成员列表适配器
 */
public class FriendsInGroupAdapter extends BaseAdapter implements View.OnClickListener {

    /** 群组成员列表缓存 */
    List<BeanFriendsByGroupId> mList;

    /** 在线用户缓存 */
    List<String> mPresenceList;

    /** 过滤在线用户用缓存 */
    private class BeanFriendsByGroupIdEx {
        /** 群组成员信息 */
        BeanFriendsByGroupId bean;

        /** 在线用户的JID */
        String userNameEx;
    }

    /** 在线群组成员列表 */
    List<BeanFriendsByGroupIdEx> mListPresence;

    /** 上下文 */
    private Context mCtx;

    /** XML 布局加载器 */
    private LayoutInflater mInflater;

    /** Base64 编码后的用户昵称 */
    private String mNickName;

    /**
     * 构造方法
     * @param ctx 上下文
     */
    public FriendsInGroupAdapter(Context ctx) {
        mCtx = ctx;
        mInflater = (LayoutInflater)mCtx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The presence list starts empty, so getCount and getView work before setPresenceList has
        // run.
        mListPresence = new ArrayList<BeanFriendsByGroupIdEx>();

        // 获取用户信息
        BeanUserInfo beanUserInfo = DataManager.getInstance().getData(DUserInfo.class).getBean();
        // Stays empty when no user info is cached, so the own JID then ends in "_" with nothing
        // after it; otherwise the nickname's default-charset bytes are Base64-encoded so the
        // nickname can sit inside a JID resource.
        mNickName = "";
        if (beanUserInfo != null) {
            mNickName = beanUserInfo.getNickname();
            mNickName = Base64.encodeBytes(mNickName.getBytes());
        }
    }

    /**
     * 设置数据
     */
    public void setData() {
        // When no member data is cached, mList keeps its earlier value, which is null on a fresh
        // adapter; setPresenceList iterates mList, so it needs this to have loaded data first.
        if(DataManager.getInstance().getData(DFriendsByGroupID.class) != null) {
            // 读取群组成员列表数据
            mList = DataManager.getInstance().getData(DFriendsByGroupID.class).getBean();
        }
    }

    /**
     * 设置在线群组成员数据
     */
    public void setPresenceList() {
        // 在线列表初始化
        mListPresence.clear();

        // 获取在线列表
        mPresenceList = PresenceUserManager.getInstance().getPresenceList();

        String user = DataManager.getInstance().getmImplHeader().getUser();
        String host = DataManager.getInstance().getData(DConfig.class).getXmppName();
        String devid = AndroidSystem.getDeviceID();

        // Rebuilds this device's own full JID from the lowercased user, the host, and a resource
        // made of "1_", the device id, "_" and the encoded nickname. The exact-match check below
        // uses it to skip only our own presence, so other devices logged in with the same account
        // still get rows.
        final String from = user.toLowerCase() + "@" + host + "/" + "1_" + devid + "_" + mNickName;
        // 遍历群组成员列表
        for (BeanFriendsByGroupId friend : mList) {
            // 遍历在线列表
            for (int j = 0; j < mPresenceList.size(); j++) {
                // JID匹配
                if (mPresenceList.get(j).startsWith(friend.getUserName() + "@" + host + "/")) {
                    // 添加在线用户
                    if(!mPresenceList.get(j).equals(from)) {
                        BeanFriendsByGroupIdEx beanEx = new BeanFriendsByGroupIdEx();
                        beanEx.bean = friend;
                        beanEx.userNameEx = mPresenceList.get(j);
                        mListPresence.add(beanEx);
                    }
                }
            }
        }
        // 数据更新, 刷新
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // 在线列表不空时返回Size, 空时返回0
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

    /**
     * 设置图标
     * @param v 图标显示控件
     * @param str 图标类型
     */
    public void setIcon(ImageView v, String str) {
        // str must be a decimal number, because Integer.valueOf throws NumberFormatException
        // otherwise. Codes outside 1 to 8 fall to the default, which shows the same TV icon as 8.
        switch (Integer.valueOf(str)) {
            // iphone
            case 1:
                v.setImageResource(R.drawable.commen_icon_phone);
                break;
            // ipad
            case 2:
                v.setImageResource(R.drawable.commen_icon_pad);
                break;
            // android手机
            case 3:
                v.setImageResource(R.drawable.commen_icon_phone);
                break;
            // android平板
            case 4:
                v.setImageResource(R.drawable.commen_icon_pad);
                break;
            // PC 端
            case 5:
                v.setImageResource(R.drawable.commen_icon_laptop);
                break;
            // 移动小机顶盒
            case 6:
                v.setImageResource(R.drawable.commen_icon_phone);
                break;
            // PC小机顶盒
            case 7:
                v.setImageResource(R.drawable.commen_icon_laptop);
                break;
            // STB
            case 8:
                v.setImageResource(R.drawable.commen_icon_tv);
                break;
            default:
                v.setImageResource(R.drawable.commen_icon_tv);
                break;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = mInflater.inflate(R.layout.lst_family_member, null);

            holder = new ViewHolder();
            holder.mIcon = (ImageView)convertView.findViewById(R.id.img_icon);
            holder.mName = (TextView)convertView.findViewById(R.id.tv_family_member);
            holder.mPull = (ImageView)convertView.findViewById(R.id.img_pull);
            // The holder is tagged onto the pull button because onClick receives only the clicked
            // view and needs it to find the row. The adapter itself is the one listener for all
            // rows.
            holder.mPull.setTag(holder);
            holder.mPull.setOnClickListener(this);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        // 获取在线群组成员列表
        BeanFriendsByGroupIdEx item = mListPresence.get(position);
        // Rebinding thiz on every call keeps a recycled row's button pointing at the entry shown
        // now, not at the one the row was first inflated for.
        holder.thiz = item;
        String userNameAhead = item.userNameEx;
        // 在线群组成员JID不为空时进行图标的设置
        if(userNameAhead != null) {
            // A label is set only if there is an '@' after at least one character and a '/' with
            // at least one character after it. Otherwise the icon and text keep whatever the
            // recycled row last showed.
            int indextMark = userNameAhead.indexOf('@');
            int indextSlash = userNameAhead.indexOf('/');
            // 取得用户名和设备类型
            if (indextMark > 0 && indextMark < userNameAhead.length() &&
                    indextSlash > 0 && indextSlash < userNameAhead.length() - 1) {
                String name = userNameAhead.substring(0, indextMark);
                if(TextUtils.isEmpty(name)) {
                    // 用户昵称为空时设置为该成员的名称
                    name = item.bean.getUserName();
                }
                // Only the first character after '/' is taken as the device type. For
                // "alice@host/3_xyz" the name is "alice" and the type is "3", so setIcon shows the
                // phone icon and the label is "alice的" followed by DeviceTypeMap's name for "3".
                String type = userNameAhead.substring(indextSlash + 1, indextSlash + 2);
                setIcon(holder.mIcon, type);
                // 设置用户昵称的显示
                holder.mName.setText(name + "的" +
                        DeviceTypeMap.getDeviceName(type)
                );
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the ViewHolder set in getView. The own JID is rebuilt the same way as in
        // setPresenceList. The target is the member's full JID including the resource, so the
        // request goes to that one device.
        ViewHolder holder = (ViewHolder)v.getTag();
        if(holder != null) {
            String user = DataManager.getInstance().getmImplHeader().getUser();
            String host = DataManager.getInstance().getData(DConfig.class).getXmppName();
            String devid = AndroidSystem.getDeviceID();
            final String from = user.toLowerCase() + "@" + host + "/" + "1_" + devid + "_" + mNickName;
            doShareScreen(from, holder.thiz.userNameEx);
        }

    }

    /**
     * 拉去屏幕
     * @param from 自己JID
     * @param to 分享设备JID
     */
    private void doShareScreen(final String from, final String to){

        // The send and the timer run on AsyncTask's shared thread pool, keeping network I/O off
        // the UI thread that onClick runs on. executeOnExecutor lets several pulls run side by
        // side instead of queuing on the serial default executor.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                ShareScreen packet = new ShareScreen();
                // A GET IQ from our full JID to the target's full JID.
                packet.setType(IQ.Type.GET);

                // ＦＲＯＭ赋值
                packet.setFrom(from);
                // ＴＯ赋值
                packet.setTo(to);

                packet.setPacketID(packet.getPacketID());

                // The payload is a CurrentAppCommand with its pull flag set, serialized to bytes
                // and carried in the packet as a Base64 string.
                CurrentAppCommand cmd = new CurrentAppCommand();
                cmd.setPull(true);
                byte[] commond = cmd.builder();
                String temp = Base64.encodeBytes(commond);
                packet.setBase64String(temp);
                XMPPConnection conn = ConnectionUtils.getConnection();

                // 向对端发送拉屏的数据包
                conn.sendPacket(packet);

                // 启动超时定时器
                XmppTimer timer = new XmppTimer(packet.getPacketID(), mCtx.getString(R.string.msg_pull_timeout));
                // The timer gets the same packet id the request carried, plus the pull-timeout
                // message from resources. It starts only after the packet has been handed to the
                // connection.
                timer.startTimer();

                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** XML View 资源 */
    static class ViewHolder {
        /** 设备图标 */
        ImageView mIcon;
        /** 用户昵称 */
        TextView mName;
        /** 拉去按钮 */
        ImageView mPull;
        /** 此用户的相关信息 */
        BeanFriendsByGroupIdEx thiz;
    }
}
