/*
 * Builds a horizontally scrolling row of text tabs: an "all" tab followed by one tab per category,
 * all placed in the scroll view's first child. Each tab's tag holds its position (-1 for "all",
 * then 0, 1, ...). One shared click listener forwards that position to the registered item
 * listener and moves the highlight colour. lastSelectView tracks the highlighted tab; initView
 * starts it at "all" and setSkin recolours it.
 */
package com.torsazo.sanping.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.commom.AndroidSystem;
import com.torsazo.ivideo.commom.StringUtil;
import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.ivideo.datacore.beans.BeanCategoryInfoList;
import com.torsazo.sanping.phone.R;

import java.util.List;

public class VodSubCategory extends HorizontalScrollView {
	private Context mContext;
	private List<BeanCategoryInfoList> mBeanCategoryInfoLists;  
	private AdapterView.OnItemClickListener onItemClickListener;
	/**
	 * The default tab width is the measured width of seven zero digits; longer names widen their
	 * tab.
	 */
	private int btn_width = AndroidSystem.getTextWidth("0000000");
	private int btn_height = LinearLayout.LayoutParams.MATCH_PARENT;
	private View lastSelectView;

	public VodSubCategory(Context context) {
		super(context);
		mContext = context;
	}

	public VodSubCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public VodSubCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	public void initView(List<BeanCategoryInfoList> beanCategoryInfoLists) {
		this.mBeanCategoryInfoLists = beanCategoryInfoLists;
		// The first child must be a ViewGroup that accepts LinearLayout params. Tabs are added to
		// it after any children it already has.
		ViewGroup root = (ViewGroup) getChildAt(0);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(btn_width, btn_height);
		int i = 0;
		addAll(root);
		for (BeanCategoryInfoList beanCategoryInfoList : mBeanCategoryInfoLists) {
			TextView button = new TextView(mContext);
			button.setGravity(Gravity.CENTER);
			// Width is the larger of the default and the name plus five zeros of padding, so short
			// or empty names keep the default width.
			int w = btn_width;
			if(!StringUtil.isEmpty(beanCategoryInfoList.getCategoryName())){
				if(AndroidSystem.getTextWidth(beanCategoryInfoList.getCategoryName() + "00000") > btn_width){
					w = AndroidSystem.getTextWidth(beanCategoryInfoList.getCategoryName() + "00000");
				}
			}
			mParams = new LinearLayout.LayoutParams(w, btn_height);
			button.setText(beanCategoryInfoList.getCategoryName());
			button.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_13));
			// The tag is the category's index in the list, read back as the click position.
			button.setTag(i++);
			button.setFocusable(true);
			button.setClickable(true);
			button.setOnClickListener(onClickListener);
			// Every category tab gets a 5-pixel left margin; the "all" tab has none.
			mParams.setMargins(5, 0, 0, 0);
			root.addView(button, mParams);
		}
	}

	private void addAll(ViewGroup root) {
		TextView button = new TextView(mContext);
		button.setGravity(Gravity.CENTER);
		button.setText(mContext.getString(R.string.all));
		button.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		// Tag -1 marks the "all" tab, reported as position -1. It starts selected, so tapping it
		// first does nothing.
		button.setTag(-1);
		button.setFocusable(true);
		button.setClickable(true);
		button.setOnClickListener(onClickListener);
		lastSelectView = button;
		root.addView(button, new LinearLayout.LayoutParams(btn_width, btn_height));
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.d("BBBBBBBBBBBBBBBBBB_click",v.getTag() + "");
			// Taps on the tab that is already selected, or taps before a listener is set, are
			// ignored, and the highlight stays put.
			if(null != onItemClickListener && v != lastSelectView){
				// The AdapterView argument is null and the id is 0; only the view and the position
				// carry data. After the call, the tapped tab takes the highlight colour and the
				// previous one returns to the normal colour.
				onItemClickListener.onItemClick(null, v, Integer.valueOf(v.getTag().toString()), 0);
				((TextView)v).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
				((TextView)lastSelectView).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_13));
				lastSelectView = v;
			}
		}
	};

	public List<BeanCategoryInfoList> getmBeanCategoryInfoLists() {
		return mBeanCategoryInfoLists;
	}
	
	/**
	 * Needs initView to have run, since lastSelectView is set there. Only the selected tab is
	 * recoloured.
	 */
	public void setSkin() {		
		((TextView)lastSelectView).setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
	}
}
