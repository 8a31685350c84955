/*
 * Shows a fixed list of goods in the same row layout as the cart, with every editing control
 * hidden and no click handling. setData takes the list and a mode flag. When isFromBuy is true,
 * the count is shown as a "数量:" label without the minus and plus buttons. Otherwise the whole
 * bottom area of the row is hidden.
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
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

public class BusinessCarGoodsConfirmAdapter extends BaseAdapter{
    private LayoutInflater mInflator;
    private ArrayList<SBeanGoods> mBeanList;
    private ImageLoader loader = null;
    private boolean mIsFromBuy = false;
    public BusinessCarGoodsConfirmAdapter(Context context) {
        mInflator = LayoutInflater.from(context);
        loader = ImageLoader.getInstance(context);
    }
    
    /**
     * Keeps a reference to the caller's list rather than copying it; the caller has to call
     * notifyDataSetChanged for the change to show.
     */
    public void setData(ArrayList<SBeanGoods> beanList,boolean isFromBuy) {
        mBeanList = beanList;
        mIsFromBuy = isFromBuy;
    }

    @Override
    public int getCount() {
        return mBeanList == null ? 0 : mBeanList.size();
    }
    @Override
    public Object getItem(int pos) {
        return mBeanList == null || pos >=mBeanList.size() || pos < 0 ? null : mBeanList.get(pos);
    }
    @Override
    public long getItemId(int pos) {
        return pos;
    }
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = mInflator.inflate(R.layout.goods_item, null);
            holder = new ViewHolder();
            holder.chk = (CheckBox)convertView.findViewById(R.id.check_box);
            holder.imgGoods = (ImageView)convertView.findViewById(R.id.img_poster);
            holder.tvGoodsName = (TextView)convertView.findViewById(R.id.tv_good_des);
            holder.expireContainer = (LinearLayout)convertView.findViewById(R.id.ll_my_goods_expire);
            holder.tvPrice = (TextView)convertView.findViewById(R.id.tv_price);
            holder.tvBuy = (TextView)convertView.findViewById(R.id.tv_buy);
            holder.tvAdd= (TextView)convertView.findViewById(R.id.tv_add);
            holder.tvDel = (TextView)convertView.findViewById(R.id.tv_del);
            holder.bottomContainer = (LinearLayout)convertView.findViewById(R.id.ll_bottom);
            holder.decreaseBtn = (ImageView)convertView.findViewById(R.id.img_decrease);
            holder.tvCount = (TextView)convertView.findViewById(R.id.tv_count);
            holder.increaseBtn = (ImageView)convertView.findViewById(R.id.img_increase);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        // The check box, expiry area and buy, add and delete labels are hidden on every bind,
        // whatever the mode.
        SBeanGoods bean = mBeanList.get(pos);
        holder.chk.setVisibility(View.GONE);
        holder.expireContainer.setVisibility(View.GONE);
        holder.tvBuy.setVisibility(View.GONE);
        holder.tvAdd.setVisibility(View.GONE);
        holder.tvDel.setVisibility(View.GONE);
        loader.displayImage(bean.getGoodsImgUrl(), holder.imgGoods, R.drawable.pc_pic_userhead);
        holder.tvGoodsName.setText(bean.getGoodsName());
        try{
            // As in the cart rows, the price string is divided by 100 and shown with two decimals,
            // or as 0.00 if it cannot be parsed.
            double price = Double.valueOf(bean.getGoodsPrice());
            holder.tvPrice.setText("\uFFE5"+String.format("%.2f",price/100)+"元");
        }catch(Exception e){
            holder.tvPrice.setText("\uFFE50.00元");
        }
        // Views are only ever set to GONE here and never back to VISIBLE, so the layout of a row
        // follows the mode that was current when it was bound.
        if(this.mIsFromBuy){
            holder.tvCount.setText("数量:"+bean.getCount());
            holder.decreaseBtn.setVisibility(View.GONE);
            holder.increaseBtn.setVisibility(View.GONE);
        }else{
            holder.bottomContainer.setVisibility(View.GONE);
        }
        return convertView;
    }
    private static final class ViewHolder{
        CheckBox            chk;
        ImageView           imgGoods;
        TextView            tvGoodsName;
        TextView            tvPrice;
        ImageView           decreaseBtn;
        TextView            tvCount;
        ImageView           increaseBtn;
        TextView                tvBuy;
        TextView                tvAdd;
        TextView            tvDel;
        LinearLayout        expireContainer;
        LinearLayout        bottomContainer;
    }
}
