/*
 * A horizontally scrolling row of category buttons: an "all" button first, then one button per
 * category in list order. A click on any button other than the selected one is reported to an
 * AdapterView.OnItemClickListener. The selected look, a focus background and text colour, then
 * moves to that button. The buttons go into the first child of this scroll view, so the layout
 * must supply a ViewGroup there.
 */
package com.torsazo.sanping.phone.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.torsazo.ivideo.datacore.beans.BeanLiveCategoryList;
import com.torsazo.sanping.phone.R;

import java.util.List;

public class LiveCategory extends HorizontalScrollView {
	
	private Context mContext;
	
	private List<BeanLiveCategoryList> mBeanLiveCategoryLists;


	public List<BeanLiveCategoryList> getmBeanLiveCategoryLists() {
		return mBeanLiveCategoryLists;
	}

	private int btn_width = LayoutParams.WRAP_CONTENT;
	
	private int btn_height = LayoutParams.MATCH_PARENT;
	
	private AdapterView.OnItemClickListener onItemClickListener;
	
	public LiveCategory(Context context) {
		super(context);
		mContext = context;
	}
	
	public LiveCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	
	public LiveCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	/**
	 * Stores the list and appends the buttons after the "all" button; each tag holds the list
	 * index (0, 1, ...), which clicks report as the position.
	 */
	public void initView(List<BeanLiveCategoryList> beanLiveCategoryLists){

		
		mBeanLiveCategoryLists = beanLiveCategoryLists;
		// A HorizontalScrollView holds a single child, and that child receives the buttons.
		ViewGroup root = (ViewGroup) getChildAt(0);
		
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(btn_width,btn_height);
		
		int i = 0;
		addAll(root);
		
		for (BeanLiveCategoryList beanLiveCategoryList : mBeanLiveCategoryLists) {
			Button mBtn = new Button(mContext);
			mBtn.setText(beanLiveCategoryList.getCategoryName());
			mBtn.setTextColor(Color.WHITE);
			mBtn.setBackgroundResource(R.drawable.bg_live_category_btn);
			mBtn.setTag(i++);
			mBtn.setFocusable(true);
			mBtn.setClickable(true);
			mBtn.setOnClickListener(onClickListener);
			
			// Puts a 5-pixel gap on the left of each category button.
			mParams.setMargins(5, 0 , 0, 0);
			root.addView(mBtn,mParams);
		}
		
	}
	
	
	/**
	 * Adds the "all" button with tag -1 and makes it the initial selection, so a click on it
	 * reports position -1.
	 */
	private void addAll(ViewGroup root){
		Button button = new Button(mContext);
		button.setText(mContext.getString(R.string.all));
		button.setTextColor(0xFFC6A00B);
		button.setTag(-1);
		button.setFocusable(true);
		button.setClickable(true);
		button.setOnClickListener(onClickListener);
		button.setBackgroundResource(R.drawable.bg_live_category_btn_focus);
		
		lastSelectView = button;
		root.addView(button,new LinearLayout.LayoutParams(btn_width,btn_height));
		
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Log.d("BBBBBBBBBBBBBBBBBB_click", v.getTag() + "");
			
			// Clicking the button that is already selected does nothing, and without a listener no
			// button is reported or restyled.
			if(onItemClickListener != null && v != lastSelectView){					//如果onItemClickListener != null 并且当前点击按钮不等于上次点击按钮
				// The position comes from the tag; the parent is passed as null and the id as 0,
				// so the listener must not rely on either.
				onItemClickListener.onItemClick(null, v, Integer.valueOf(v.getTag().toString()), 0);
				v.setBackgroundResource(R.drawable.bg_live_category_btn_focus);
				((Button)v).setTextColor(0xFFC6A00B);
				
				lastSelectView.setBackgroundResource(R.drawable.bg_live_category_btn);
				((Button)lastSelectView).setTextColor(Color.WHITE);
				lastSelectView = v;
			}
		}
	};
	
	/**
	 * The button currently styled as selected; addAll sets it, so initView must run before any
	 * click.
	 */
	private View lastSelectView;

}
