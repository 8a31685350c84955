/*
 * Lists the goods owned under one CA card number, showing each item's image, name, expiry date and
 * an expiry-warning icon in the shared goods_item layout. setData stores goods for all cards, and
 * setCaNumber selects one card's item list and refreshes the view. Rows are shown only after
 * setCaNumber has picked a card. The warning threshold is read once from DConfig when the adapter
 * is built.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.commom.DateUtil;
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanMyGoods;
import com.torsazo.ivideo.datacore.beans.SBeanMyGoodsItem;
import com.torsazo.ivideo.datacore.datastructure.DConfig;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * 我的道具适配器
 */
public class BusinessMyGoodsAdapter extends BaseAdapter {

    private LayoutInflater mInflator;
    private ArrayList<SBeanMyGoods> mGoodsList;
    /**
     * The list actually shown: the item list of the card last chosen by setCaNumber.
     */
    private ArrayList<SBeanMyGoodsItem> mItemList;
    private ImageLoader loader;

    long mThreshold; //过期提醒的阈值，构造后为毫秒

    public BusinessMyGoodsAdapter(Context ctx) {
        mInflator = LayoutInflater.from(ctx);
        loader = ImageLoader.getInstance(ctx);

        mThreshold = DataManager
                .getInstance().getData(DConfig.class).getExpireThreshold();
        // Converts days to milliseconds in long arithmetic, because mThreshold is already long;
        // for example, 3 days gives 259200000 ms.
        mThreshold = mThreshold * 24 * 60 * 60 * 1000; //天数转换为毫秒
    }

    /**
     * Only stores all cards' goods; nothing is shown until setCaNumber picks a card.
     */
    public void setData(ArrayList<SBeanMyGoods> beanList) {
        mGoodsList = beanList;
    }

    /**
     * Scans every card and keeps the item list of the last one whose CA number equals cNum. If
     * none matches, the previously shown list stays. notifyDataSetChanged runs in either case.
     */
    public void setCaNumber(String cNum) {

        if (mGoodsList != null) {
            for (SBeanMyGoods bean : mGoodsList) {
                if (bean.getCaNumber().equals(cNum)) { //根据CA卡号，填充mItemList
                    mItemList = bean.getMyGoodsList();
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Object getItem(int pos) {
        return ((mItemList == null || pos >= mItemList.size() || pos < 0) ? null
                : mItemList.get(pos));
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflator.inflate(R.layout.goods_item, null);
            holder = new ViewHolder();
            holder.chk = (CheckBox)convertView.findViewById(R.id.check_box);
            holder.imgGoods = (ImageView)convertView.findViewById(R.id.img_poster);
            holder.tvGoodsName = (TextView)convertView.findViewById(R.id.tv_good_des);
            holder.tvExpireTime = (TextView)convertView.findViewById(R.id.tv_expire);
            holder.imgExpire = (ImageView)convertView.findViewById(R.id.img_expire);
            holder.bottomContainer = (LinearLayout)convertView.findViewById(R.id.ll_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        SBeanMyGoodsItem bean = mItemList.get(pos);
        holder.chk.setVisibility(View.GONE);
        loader.displayImage(bean.getGoodsImgUrl(), holder.imgGoods,
                R.drawable.pc_pic_userhead);
        holder.tvGoodsName.setText(bean.getGoodsName());
        // The buy and quantity bar is hidden because owned goods are only shown here, not bought.
        holder.bottomContainer.setVisibility(View.GONE);

        try {
            // The failure time is parsed as yyyyMMdd and shown as yyyy-MM-dd. The warning icon
            // shows when the time left is at or under the threshold, including items already
            // expired, whose difference is negative. A failed parse clears the date and hides the
            // icon.
            Date expireD = DateUtil.getDate(bean.getFailureTime(),
                    "yyyyMMdd");
            holder.tvExpireTime.setText(DateUtil.getFormatTime(expireD,
                    "yyyy-MM-dd"));
            Date currentD = new Date();

            if (expireD.getTime() - currentD.getTime() > mThreshold) {
                holder.imgExpire.setVisibility(View.GONE);
            } else {
                holder.imgExpire.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            holder.tvExpireTime.setText("");
            holder.imgExpire.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static final class ViewHolder {
        CheckBox chk;
        ImageView imgGoods;
        TextView tvGoodsName;
        LinearLayout bottomContainer;
        TextView tvExpireTime;
        ImageView imgExpire;
    }
}
