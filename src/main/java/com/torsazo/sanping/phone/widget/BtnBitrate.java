/*
 * Lays out an icon followed by a label, both read from XML attributes, and switches their look
 * between selected and unselected through setSelect.
 */
package com.torsazo.sanping.phone.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.ivideo.datacore.SkinManager;
import com.torsazo.sanping.phone.R;

/**
 * 码率按钮
 */
@SuppressLint("NewApi") public class BtnBitrate extends LinearLayout {
	TextView mTextView;
	ImageView mImageView;
	
	public BtnBitrate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public BtnBitrate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * This constructor skips init, so the icon and label are never created and setSelect would hit
	 * null views.
	 */
	public BtnBitrate(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true keeps every touch event on this layout, so the icon and label never
		// receive them.
		return true;
	}
	
	/**
	 * 初始化码率按钮
	 * @param context
	 * @param attrs
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		if(mTextView == null){
			mTextView = new TextView(context);
			mImageView = new ImageView(context);
		}
		// Index 0 of myAttrs is read as the icon resource and index 1 as the label text; a missing
		// icon gives resource 0.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.myAttrs);
		//图标
		mImageView.setImageResource(typedArray.getResourceId(0, 0));
		//文字
		mTextView.setText(typedArray.getText(1));
		setSelect(false);
		addView(mImageView, params);
		addView(mTextView, params);
		typedArray.recycle();
	}
	
	/**
	 * 设置选择状态
	 * @param flag
	 */
	public void setSelect(boolean flag){
		if(flag){
			mImageView.setVisibility(View.VISIBLE);
			mTextView.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so the label does not shift when
			// selection changes.
			mImageView.setVisibility(View.INVISIBLE);
			mTextView.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		}
	}
}
