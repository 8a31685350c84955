/*
 * Shows goods that are on sale or about to go on sale in a list, one goods_item row per
 * SBeanGoods, with a quantity stepper and buy and add-to-cart buttons. getView inflates a row
 * once, caches its views in a ViewHolder and registers this adapter as the click listener for the
 * row's buttons. onClick finds the row through the holder stored as each button's tag and the
 * position kept in holder.index. The quantity lives only in the row's tvCount text, which is
 * passed as a string to OnClickBuyOrAddListener. setData must be called before the list is drawn,
 * since getView reads both the list and the flag.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.baseframe.tools.ImageLoader;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

/**
 * 正在发售道具适配器
 */
public class BusinessGoodsAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflator;
    private ArrayList<SBeanGoods> mBeanList;
    private OnClickBuyOrAddListener mListener;
    private Context mCtx;
    private String mFlg; //为"2"时显示即将上线
    private ImageLoader loader;

    public BusinessGoodsAdapter(Context ctx, OnClickBuyOrAddListener listener) {
        mCtx = ctx;
        mListener = listener;
        mInflator = LayoutInflater.from(ctx);
        loader = ImageLoader.getInstance(ctx);
    }

    /**
     * Only stores the list and the display mode and does not call notifyDataSetChanged, so the
     * caller must refresh the list view after calling it.
     */
    public void setData(ArrayList<SBeanGoods> beanList, String flg) {
        mBeanList = beanList;
        mFlg = flg;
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
    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is built only when the list has no recycled view; listeners and tags are
            // set up once here, and the per-item state is bound below on every call.
            convertView = mInflator.inflate(R.layout.goods_item, null);
            holder = new ViewHolder();
            holder.chk = (CheckBox)convertView.findViewById(R.id.check_box);
            holder.imgGoods = (ImageView)convertView.findViewById(R.id.img_poster);
            holder.tvGoodsName = (TextView)convertView.findViewById(R.id.tv_good_des);
            holder.expireContainer = (LinearLayout)convertView.findViewById(R.id.ll_my_goods_expire);
            holder.bottomContainer = (LinearLayout)convertView.findViewById(R.id.ll_bottom);
            holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tvBuy = (TextView)convertView.findViewById(R.id.tv_buy);
            holder.tvAdd = (TextView)convertView.findViewById(R.id.tv_add);
            holder.tvDel = (TextView)convertView.findViewById(R.id.tv_del);
            holder.decreaseBtn = (ImageView)convertView.findViewById(R.id.img_decrease);
            holder.tvCount = (TextView)convertView.findViewById(R.id.tv_count);
            holder.increaseBtn = (ImageView)convertView.findViewById(R.id.img_increase);

            // All four click targets share this adapter as their listener and carry the row's
            // holder as their tag, so onClick can tell which row and which button fired.
            holder.tvBuy.setOnClickListener(this);
            holder.tvAdd.setOnClickListener(this);
            holder.decreaseBtn.setOnClickListener(this);
            holder.increaseBtn.setOnClickListener(this);
            holder.tvBuy.setTag(holder);
            holder.tvAdd.setTag(holder);
            holder.decreaseBtn.setTag(holder);
            holder.increaseBtn.setTag(holder);

            // The touch listeners only switch the pressed and released look. Returning false
            // leaves the event unconsumed, so the normal click still reaches onClick.
            holder.tvAdd.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) { //点下
                        ((TextView)v).setTextColor(mCtx.getResources().getColor(R.color.textcolor_8));
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) { //抬起或者取消
                        ((TextView)v).setTextColor(mCtx.getResources().getColor(R.color.textcolor_3));
                    }
                    return false;
                }
            });

            holder.decreaseBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) { //点下
                        ((ImageView)v).setImageResource(R.drawable.decrease_2);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) { //抬起或者取消
                        ((ImageView)v).setImageResource(R.drawable.decrease_1);
                    }
                    return false;
                }
            });

            holder.increaseBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) { //点下
                        ((ImageView)v).setImageResource(R.drawable.increase_2);
                    } else if (event.getAction() == MotionEvent.ACTION_UP
                            || event.getAction() == MotionEvent.ACTION_CANCEL) { //抬起或者取消
                        ((ImageView)v).setImageResource(R.drawable.increase_1);
                    }
                    return false;
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        final SBeanGoods bean = mBeanList.get(pos);
        // Updated on every bind so that a recycled row's buttons act on the item now shown, not
        // the one the row was first built for.
        holder.index = pos;
        // goods_item is a shared layout; the checkbox, expiry area and delete label are hidden
        // here. The count is reset to "1" so a recycled row does not carry over the quantity
        // picked for another item.
        holder.chk.setVisibility(View.GONE);
        holder.expireContainer.setVisibility(View.GONE);
        holder.tvDel.setVisibility(View.GONE);
        holder.tvCount.setText("1");
        if (mFlg.equals("2")) { //即将上线，隐藏购买栏
            holder.tvPrice.setText("即将上线  敬请期待");
            holder.bottomContainer.setVisibility(View.GONE);
        } else {
            try {
                // The price is treated as a value in cents and divided by 100, e.g. "1999" gives
                // "￥19.99元". A value that fails to parse shows "￥0.00元" instead of breaking the
                // row.
                double price = Double.valueOf(bean.getGoodsPrice());
                holder.tvPrice.setText("￥" + String.format("%.2f", price/100) + "元");
            } catch (Exception e) {
                holder.tvPrice.setText("￥0.00元");
            }
        }
        loader.displayImage(bean.getGoodsImgUrl(), holder.imgGoods, R.drawable.pc_pic_userhead);
        holder.tvGoodsName.setText(bean.getGoodsName());

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the four buttons set up in getView carry a holder tag; any other view returns here.
        ViewHolder holder = (ViewHolder)v.getTag();
        if (holder == null) {
            return;
        }
        // Buy and add both pass the bean at the row's current position and the quantity exactly as
        // shown in tvCount.
        if (v.getId() == holder.tvBuy.getId() && mListener != null) { //立即购买
            mListener.onClickBuy(mBeanList.get(holder.index), holder.tvCount.getText().toString());
        }
        if (v.getId() == holder.tvAdd.getId() && mListener != null) { //加入购物车
            mListener.onClickAdd(mBeanList.get(holder.index), holder.tvCount.getText().toString());
        }
        // The count never goes below 1: "3" becomes "2", while "1" stays "1". Text that is not a
        // number is reset to "1".
        if (v.getId() == holder.decreaseBtn.getId()) { //减
            String strCount = holder.tvCount.getText().toString();
            try {
                int iCount = Integer.valueOf(strCount);
                if (iCount > 1) {
                    iCount--;
                    holder.tvCount.setText(String.valueOf(iCount));
                }
            } catch (Exception e) {
                holder.tvCount.setText("1");
            }
        }
        // There is no upper limit here: "5" becomes "6". Text that cannot be parsed resets the
        // count to "1".
        if (v.getId() == holder.increaseBtn.getId()) { //加
            String strCount = holder.tvCount.getText().toString();
            try {
                int iCount = Integer.valueOf(strCount);
                iCount++;
                holder.tvCount.setText(String.valueOf(iCount));
            } catch (Exception e) {
                holder.tvCount.setText("1");
            }
        }
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row. index
     * links the row's buttons back to mBeanList.
     */
    private static final class ViewHolder {
        CheckBox chk;
        ImageView imgGoods;
        TextView tvGoodsName;
        LinearLayout expireContainer;
        LinearLayout bottomContainer;
        TextView tvPrice;
        TextView tvBuy;
        TextView tvAdd;
        TextView tvDel; //删除字段，此Adapter中无用
        ImageView decreaseBtn; //减
        TextView tvCount; //道具数量
        ImageView increaseBtn; //加

        int index; //第几个item
    }

    /**
     * Receives the chosen goods and the quantity text from tvCount, e.g. "2"; the receiver must
     * parse the count itself.
     */
    public interface OnClickBuyOrAddListener {
        void onClickBuy(SBeanGoods bean, String count);
        void onClickAdd(SBeanGoods bean, String count);
    }
}
