/*
 * Lists customer numbers, each row with a check box marking the default customer, a toggle that
 * opens a details area, and a spinner of CA card numbers. At most one row is expanded at a time,
 * tracked by mExpandIndex. The holder of each row records the CA number picked in the spinner.
 * Clicking the check box reports that CA number, with the customer's name, operator and number, to
 * OnSetDefaultCAListener. Changing the spinner on the default row reports the new card through
 * OnCAChanged.
 */
package com.torsazo.sanping.phone.ui.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.beans.SBeanCAInfoItem;
import com.torsazo.ivideo.datacore.beans.SBeanCustomerNumInfo;
import com.torsazo.sanping.phone.R;

import java.util.ArrayList;

public class BusinessCustomerNumAdapter extends BaseAdapter implements View.OnClickListener{
    private LayoutInflater mInflator;
    private ArrayList<SBeanCustomerNumInfo> mBeanList;
    private OnSetDefaultCAListener mListener;
    private Context mContext;
    /**
     * Position of the one expanded row, or -1 when every row is collapsed.
     */
    private int mExpandIndex = -1;
    private Drawable mDrawableDown;
    private Drawable mDrawableUp;
    public BusinessCustomerNumAdapter(Context context,OnSetDefaultCAListener l) {
        mInflator = LayoutInflater.from(context);
        mContext = context;
        mListener = l;
        // setCompoundDrawables draws a drawable at its own bounds, so bounds equal to the minimum
        // size are set once here for both arrows.
        mDrawableDown = context.getResources().getDrawable(R.drawable.office_down_arrow);
        mDrawableDown.setBounds(0, 0, mDrawableDown.getMinimumWidth(), mDrawableDown.getMinimumHeight());
        mDrawableUp = context.getResources().getDrawable(R.drawable.office_up_arrow);
        mDrawableUp.setBounds(0, 0, mDrawableUp.getMinimumWidth(), mDrawableUp.getMinimumHeight());
    }
    
    public void setData(ArrayList<SBeanCustomerNumInfo> beanList) {
        mBeanList = beanList;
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
            convertView = mInflator.inflate(R.layout.customer_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView)convertView.findViewById(R.id.tv_name);
            holder.chkBox = (CheckBox)convertView.findViewById(R.id.check_box);
            holder.tvExpands = (TextView)convertView.findViewById(R.id.tv_expand);
            holder.mExpandContainer = (LinearLayout)convertView.findViewById(R.id.ll_extends_info);
            holder.tvNumber = (TextView)convertView.findViewById(R.id.tv_cnum);
            holder.tvOperator = (TextView)convertView.findViewById(R.id.tv_operator);
            holder.spCardId = (Spinner)convertView.findViewById(R.id.spinner_card);
            holder.tvName2 = (TextView)convertView.findViewById(R.id.tv_name_2);
            holder.tvPhone = (TextView)convertView.findViewById(R.id.tv_phone);
            holder.tvAddr = (TextView)convertView.findViewById(R.id.tv_addr);
            holder.chkBox.setTag(holder);
            holder.tvExpands.setTag(holder);
            holder.spCardId.setTag(holder);
            holder.chkBox.setOnClickListener(this);
            holder.tvExpands.setOnClickListener(this);
            holder.spCardId.setOnItemSelectedListener(mOnItemSelectedListener);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder)convertView.getTag();
        }
        SBeanCustomerNumInfo bean = mBeanList.get(pos);
        holder.index = pos;
        holder.tvName.setText(bean.getCustomerName());
        // A default flag of "1" marks the default customer; that row gets a checked box labelled
        // "默认" and highlight colors, and every other row gets "设为默认".
        if(bean.getDefaultCustomerFlg().equals("1")){
            holder.chkBox.setChecked(true);
            holder.chkBox.setText("默认");
            holder.chkBox.setTextColor(mContext.getResources().getColor(R.color.textcolor_8));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.textcolor_8));
        }else{
            holder.chkBox.setChecked(false);
            holder.chkBox.setText("设为默认");
            holder.chkBox.setTextColor(mContext.getResources().getColor(R.color.textcolor_1));
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.textcolor_12));
        }
        if(this.mExpandIndex == pos){
            holder.mExpandContainer.setVisibility(View.VISIBLE);
            holder.tvExpands.setText("收起");
            holder.tvExpands.setTextColor(mContext.getResources().getColor(R.color.textcolor_8));
            holder.tvExpands.setCompoundDrawables(null, null, mDrawableUp, null);
        }else{
            holder.mExpandContainer.setVisibility(View.GONE);
            holder.tvExpands.setText("用户信息");
            holder.tvExpands.setTextColor(mContext.getResources().getColor(R.color.textcolor_1));
            holder.tvExpands.setCompoundDrawables(null, null, mDrawableDown, null);
        }
        holder.tvNumber.setText(bean.getCustomerNumber());
        holder.tvOperator.setText(bean.getOperatorName());
        holder.tvName2.setText(bean.getCustomerName());
        holder.tvPhone.setText(bean.getPhone());
        holder.tvAddr.setText(bean.getAddress());
        ArrayList<SBeanCAInfoItem> caCardLst = bean.getCACardLst();
        // Card numbers flagged default are put at the front, so the spinner opens on the default
        // card. If several are flagged, the last one ends up first.
        if(caCardLst.size() != 0){
            ArrayList<String> strList = new ArrayList<String>();
            for(SBeanCAInfoItem item :caCardLst){
                if(item.getDefaultFlg().equals("1")){
                    strList.add(0,item.getCaNumber());
                }else{
                    strList.add(item.getCaNumber());
                }       
            }
            // The spinner adapter is replaced only when the card list differs from the one already
            // bound to this holder, so rebinding the same row keeps the spinner's current
            // selection and defCA.
            if(!strList.equals(holder.strList)){
                ArrayAdapter<String> arr_adapter= new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, strList);
                arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                holder.spCardId.setAdapter(arr_adapter);
                holder.defCA = strList.get(0);//默认卡号
                holder.strList = strList;
            }
        }else{
            // A customer with no cards gets an empty spinner and a null defCA, so a default click
            // on that row reports a null CA number.
            holder.spCardId.setAdapter(null);
            holder.defCA = null;
            holder.strList = null;
        }
        
        return convertView;
    }
    private static final class ViewHolder{
        int                 index;
        TextView            tvName;
        CheckBox            chkBox;
        TextView            tvExpands;
        LinearLayout        mExpandContainer;
        TextView            tvNumber;
        TextView            tvOperator;
        Spinner             spCardId;
        TextView            tvName2;
        TextView            tvPhone;
        TextView            tvAddr;
        String              defCA;
        ArrayList<String> strList;
    }
    public interface OnSetDefaultCAListener{
        public void OnSetDefCA(String customerName,String operatorId, String caNumber,String customerNum);
        public void OnCAChanged(String ca);
    }
    @Override
    public void onClick(View v) {
        ViewHolder holder= (ViewHolder)v.getTag();
        if(holder != null){
            if(v.getId() == holder.chkBox.getId()){
                // Clicking an already checked box unchecks it, so the box is forced back on; a
                // click can only set a default, never clear one.
                if(!holder.chkBox.isChecked()){
                    holder.chkBox.setChecked(true);
                }
                if(mListener != null){
                    String operatorID = mBeanList.get(holder.index).getOperatorID();
                    // defCA is the card currently picked in this row's spinner, which starts as
                    // the first card listed.
                    String caNumber = holder.defCA;
                    String customerNum = mBeanList.get(holder.index).getCustomerNumber();
                    String customerName = mBeanList.get(holder.index).getCustomerName();
                    mListener.OnSetDefCA(customerName,operatorID,caNumber,customerNum);
                }
            }else if(v.getId() == holder.tvExpands.getId()){
                // Clicking the expanded row's toggle collapses it, and clicking any other row's
                // toggle moves the expansion there; the redraw applies the change.
                if(this.mExpandIndex == holder.index){
                    this.mExpandIndex = -1;
                }
                else {
                    this.mExpandIndex = holder.index;
                }
                this.notifyDataSetChanged();              
            }
        }
    }
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener(){

        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                int position, long id) {
            // The spinner's tag is its row holder, set in getView, so the selected position
            // indexes that holder's card list.
            ViewHolder holder= (ViewHolder)parent.getTag();
            if(holder != null){
                holder.defCA = holder.strList.get(position);   
                // Only a row whose check box is checked, that is the default customer, reports the
                // card change to the listener.
                if(holder.chkBox.isChecked()&&mListener!= null ){
                    mListener.OnCAChanged(holder.defCA);
                }
            }      
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            
        }
        
    };
}
