/*
 * Shows an editable copy of the cart in DataManager, one row per good with a check box, a delete
 * label and minus and plus buttons, and reports deletes, count changes and selection changes to an
 * OnCartChangeListener. initData must run before the list is shown, because it fills the working
 * list and marks every row selected. Selection is a map keyed by row position, so a delete has to
 * shift the keys of the rows below it. After editing, checkGoodsTimesChange compares the working
 * list with the stored cart by goods ID and splits the changed goods into a list of increases and
 * a list of decreases.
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
import com.torsazo.ivideo.datacore.DataManager;
import com.torsazo.ivideo.datacore.beans.SBeanGoods;
import com.torsazo.ivideo.datacore.datastructure.SDGetGoodsInCart;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BusinessCarGoodsAdapter extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater mInflator;
    private ArrayList<SBeanGoods> mBeanList;
    private OnCartChangeListener mListener;
    /**
     * Row position to checked state; it has one entry per row of mBeanList and is kept that way on
     * delete.
     */
    private HashMap<Integer, Boolean> mSelectGoods;
    /**
     * Set to the row count by initData and recounted only by getAmount, so it can lag behind
     * check-box clicks until getAmount runs again.
     */
    private int mSelectedCount;
    private ImageLoader loader = null;
    /**
     * Filled by checkGoodsTimesChange and stays null until that method first runs, so the two
     * getters below return null before then.
     */
    private  ArrayList<SBeanGoods> mNeedAddList;
    private  ArrayList<SBeanGoods> mNeedSubList;
    public BusinessCarGoodsAdapter(Context context,OnCartChangeListener l) {
        mListener = l;
        mInflator = LayoutInflater.from(context);
        loader = ImageLoader.getInstance(context);
        mBeanList = new ArrayList<SBeanGoods>();
    }
    /**
     * A new SBeanGoods is built from each stored bean, so later count edits change objects that
     * are not the ones in the DataManager list that checkGoodsTimesChange compares against.
     */
    public void initData(){
        mBeanList.clear();
        SDGetGoodsInCart oldData = DataManager.getInstance().getData(SDGetGoodsInCart.class);
        ArrayList<SBeanGoods> lst= oldData.getBean();
        for(SBeanGoods good : lst){
            SBeanGoods newGood  = new SBeanGoods(good);
            mBeanList.add(newGood);
        }
        if(mSelectGoods == null){
            mSelectGoods = new HashMap<Integer,Boolean>();
        }
        mSelectGoods.clear();
        if(mBeanList!=null){
            // Every row starts checked; for example, three goods give keys 0, 1 and 2, all true,
            // and a selected count of 3.
            for(int i = 0; i<mBeanList.size();i++){
                mSelectGoods.put(i, true);
            }
        }
        mSelectedCount = mSelectGoods.size();
    }
    /**
     * Each working bean is matched to the first stored bean with the same goods ID, and beans with
     * no match or an equal count are skipped. A changed bean's count is overwritten with the
     * absolute difference, so after this call the working list holds deltas for those rows, not
     * quantities.
     */
    public void checkGoodsTimesChange(){
        if(mNeedAddList == null)
            mNeedAddList = new ArrayList<SBeanGoods>();
        if(mNeedSubList == null)
            mNeedSubList = new ArrayList<SBeanGoods>();
        mNeedAddList.clear();
        mNeedSubList.clear();
        SDGetGoodsInCart oldData = DataManager.getInstance().getData(SDGetGoodsInCart.class);
        ArrayList<SBeanGoods> oldLst= oldData.getBean();
        for(SBeanGoods bean : mBeanList){
            for(int i = 0;i<oldLst.size();i++){
                if(oldLst.get(i).getGoodsID().equals(bean.getGoodsID())){
                    String strCur =bean.getCount();
                    int curCount = Integer.valueOf(strCur);
                    String strOld= oldLst.get(i).getCount();
                    int oldCount = Integer.valueOf(strOld);
                    // Example: a current count of 5 against a stored 3 puts the bean in the add
                    // list with count "2"; a current 1 against a stored 4 puts it in the sub list
                    // with count "3".
                    if(curCount!=oldCount){
                        if(curCount>oldCount){
                            bean.setCount(String.valueOf(curCount-oldCount));
                            mNeedAddList.add(bean);
                        }
                        else{
                            bean.setCount(String.valueOf(oldCount-curCount));
                            mNeedSubList.add(bean);
                        }
                    }
                    break;
                }
            }
        }
        
    }
    public  ArrayList<SBeanGoods> getNeedAddList(){
        return mNeedAddList;
    }
    public ArrayList<SBeanGoods> getNeedSubList(){
        return mNeedSubList;
    }
    /**
     * Walks the selection map and returns the working beans whose rows are checked, in the map's
     * iteration order.
     */
    public ArrayList<SBeanGoods> getSelectedList(){
        ArrayList<SBeanGoods> list = new ArrayList<SBeanGoods>();
        Iterator<Map.Entry<Integer, Boolean>> it = mSelectGoods.entrySet().iterator();
        while(it.hasNext()){
           Map.Entry<Integer,Boolean> entry = it.next();
           Integer key = entry.getKey();
           Boolean value = entry.getValue();
           if(value){
               SBeanGoods goods = mBeanList.get(key);
               list.add(goods);
           }
        }
        return list;
    }
    /**
     * Sums price times count over the checked rows, using the raw price string without the
     * division by 100 used for display. Example: price "250" with count "2" adds 500. As a side
     * effect it recounts mSelectedCount.
     */
    public double getAmount() {
        double amount = 0;
        Iterator<Map.Entry<Integer, Boolean>> it = mSelectGoods.entrySet().iterator();
        mSelectedCount = 0;
        while(it.hasNext()){
           Map.Entry<Integer,Boolean> entry = it.next();
           Integer key = entry.getKey();
           Boolean value = entry.getValue();
           if(value){
               mSelectedCount++;
               SBeanGoods goods = mBeanList.get(key);
               if(goods!=null){
                   int times = 1;
                   try{
                       // An unparsable count falls back to a multiplier of 1.
                       times = Integer.valueOf(goods.getCount());
                   }catch(Exception e){
                       
                   }
                  
                   amount += (Double.valueOf(goods.getGoodsPrice()) * times);
               }   
           }
        }
        return amount;
    }
    public int getSelectedCount(){
        return mSelectedCount;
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
        // Views are recycled, so the listeners and holder are set up once at inflation and only
        // the row data is rebound below.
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
            holder.decreaseBtn = (ImageView)convertView.findViewById(R.id.img_decrease);
            holder.tvCount = (TextView)convertView.findViewById(R.id.tv_count);
            holder.increaseBtn = (ImageView)convertView.findViewById(R.id.img_increase);
            // Each clickable child carries the holder as its tag, which is how onClick finds the
            // row index and the sibling views.
            holder.tvDel.setOnClickListener(this);
            holder.tvDel.setTag(holder);
            holder.chk.setOnClickListener(this);
            holder.chk.setTag(holder);
            holder.decreaseBtn.setOnClickListener(this);
            holder.increaseBtn.setOnClickListener(this);
            holder.decreaseBtn.setTag(holder);
            holder.increaseBtn.setTag(holder);
            holder.decreaseBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility") 
                public boolean onTouch(View v, MotionEvent event) {
                    // Swaps the pressed and released images; returning false leaves the event to
                    // go on to the click listener.
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        ((ImageView)v).setImageResource(R.drawable.decrease_2);
                    } else if (event.getAction() == MotionEvent.ACTION_UP|| event.getAction() == MotionEvent.ACTION_CANCEL){ 
                        ((ImageView)v).setImageResource(R.drawable.decrease_1);
                    }
                    return false;
                }
            });
            holder.increaseBtn.setOnTouchListener(new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility") 
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN){
                        ((ImageView)v).setImageResource(R.drawable.increase_2);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                        ((ImageView)v).setImageResource(R.drawable.increase_1);
                    }
                    return false;
                }
            });
            
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        SBeanGoods bean = mBeanList.get(pos);
        // Rebinding a recycled view moves it to a new position, so the index must be updated here,
        // before any click reads it.
        holder.index = pos;
        holder.expireContainer.setVisibility(View.GONE);
        holder.tvBuy.setVisibility(View.GONE);
        holder.tvAdd.setVisibility(View.GONE);
        loader.displayImage(bean.getGoodsImgUrl(), holder.imgGoods, R.drawable.pc_pic_userhead);
        holder.tvGoodsName.setText(bean.getGoodsName());
        holder.tvCount.setText(bean.getCount());
        try{
            double price = Double.valueOf(bean.getGoodsPrice());
            holder.tvPrice.setText("\uFFE5"+String.format("%.2f",price/100)+"元");
        }catch(Exception e){
            holder.tvPrice.setText("\uFFE50.00元");
        }
        if(this.mSelectGoods.get(pos)){
            holder.chk.setChecked(true);
        }else{
            holder.chk.setChecked(false);
        }
        return convertView;
    }
    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder)v.getTag();
        if(holder !=null){
            // The clicked view is identified by comparing its ID with the IDs of the holder's
            // children.
            if(v.getId() == holder.tvDel.getId()){
                SDGetGoodsInCart oldData = DataManager.getInstance().getData(SDGetGoodsInCart.class);
                ArrayList<SBeanGoods> oldLst= oldData.getBean();
                // The stored cart bean with the same ID replaces the working copy, so the listener
                // gets the DataManager object; if no ID matches, the working copy is passed
                // instead.
                SBeanGoods delBean = mBeanList.get(holder.index);
                for(SBeanGoods bean :oldLst ){
                    if(bean.getGoodsID().equals(delBean.getGoodsID())){
                        delBean = bean;
                        break;
                    }
                }
                mBeanList.remove(holder.index);
                // Keys are row positions, so the rows below the removed one move up a place.
                for(int i = holder.index; i < mBeanList.size(); i++){
                    this.mSelectGoods.put(i, mSelectGoods.get(i + 1));
                }
                // After shifting, the highest key is now past the end and is dropped. Example:
                // with three rows, deleting row 0 copies key 1 to 0 and key 2 to 1, then removes
                // key 2.
                this.mSelectGoods.remove(mBeanList.size());
                if(mListener!=null){
                    mListener.onDelFromCart(delBean);
                }
                this.notifyDataSetChanged();
            }    
            if(v.getId() == holder.chk.getId()){  
                // The check box toggles itself before this click handler runs, so its current
                // state is the new selection.
                mSelectGoods.put(holder.index, holder.chk.isChecked());
                if(mListener!=null){
                    mListener.onSelectChange();
                }
            }
            if(v.getId() == holder.decreaseBtn.getId()){
                // The count is read from the shown text, not from the bean, and a count of 1 is
                // never lowered. The listener gets the negative unit price divided by 100 for each
                // step.
                String strCount = holder.tvCount.getText().toString();
                try{
                    int iCount = Integer.valueOf(strCount);
                    if(iCount > 1){
                        iCount--;
                        holder.tvCount.setText(String.valueOf(iCount));
                        mBeanList.get(holder.index).setCount(String.valueOf(iCount));
                        if(mListener!=null){
                            double price = Double.valueOf(mBeanList.get(holder.index).getGoodsPrice());
                            price/=100;
                            mListener.onAmountChange(-1.0*price);
                        }
                    }
                    
                }catch(Exception e){
                    holder.tvCount.setText("1");
                }
            }
            if(v.getId() == holder.increaseBtn.getId()){
                String strCount = holder.tvCount.getText().toString();
                try{
                    int iCount = Integer.valueOf(strCount);
                    // There is no upper limit here; each press adds one and reports the unit price
                    // divided by 100.
                    iCount++;
                    holder.tvCount.setText(String.valueOf(iCount));
                    mBeanList.get(holder.index).setCount(String.valueOf(iCount));
                    if(mListener!=null){
                        double price = Double.valueOf(mBeanList.get(holder.index).getGoodsPrice());
                        price/=100;
                        mListener.onAmountChange(price);
                    }
                }catch(Exception e){
                    holder.tvCount.setText("1");
                }
            }
        }
    }
    private static final class ViewHolder{
        int                 index;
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
    }
    public interface OnCartChangeListener{
        public void onDelFromCart(SBeanGoods cartItem);
        public void onAmountChange(double changeAmount);
        public void onSelectChange();
    }
}
