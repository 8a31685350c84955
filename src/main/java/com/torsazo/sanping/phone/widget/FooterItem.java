/*
 * A footer tab item built in code: a horizontally centred icon at the top with a centred text
 * label under it, both filled from the styled attributes of the XML tag. The item takes all
 * touches itself, so it acts as one clickable unit.
 */
package com.torsazo.sanping.phone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.sanping.phone.R;

/**
 * UI界面底部图文选项栏
 *
 */

public class FooterItem extends RelativeLayout {
	
	private static final int ICON_ID = 1;
	
	private ImageView mIcon;
	
	private TextView mText;
	
	public FooterItem(Context context){
		super(context);
	}
	public FooterItem(Context context,AttributeSet attrs){
		super(context, attrs);
		init(context,attrs);
	}
	public FooterItem(Context context, AttributeSet attrs,int defStyle){
		super(context, attrs,defStyle);
		init(context,attrs);
	}
	
	/**
	 * Returning true sends every touch to this layout's own handlers, so the icon and text never
	 * receive touch events.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}
	
	/**
	 * Creates the two child views once, positions them with RelativeLayout rules, then reads the
	 * image resource and label from the myAttrs styleable.
	 */
	private void init(Context context,AttributeSet attrs){
		if (mIcon == null) {
			mIcon = new ImageView(context);
			// The text is placed with BELOW ICON_ID, so this id and that rule must stay equal.
			mIcon.setId(ICON_ID);
			mText = new TextView(context);
		}
		
		// Icon params: pinned to the top edge and centred horizontally.
		LayoutParams p1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
   	 	p1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
   	 	p1.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
   	 	
   	 	// Text params: pinned to the bottom edge, placed under the icon and centred horizontally.
   	 	LayoutParams p2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
   	 	p2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
   	 	mText.setGravity(Gravity.CENTER);
   	 	p2.addRule(RelativeLayout.BELOW, ICON_ID);
   	 	p2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
   	 	
   	 	this.addView(mIcon,p1);
   	 	this.addView(mText,p2);
   	 	
   	 	// index 0: icon image, index 1: icon text
   	 	TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.myAttrs);
   	 	// If the image attribute is missing, the resource id falls back to 0.
   	 	mIcon.setImageResource(a.getResourceId(0, 0));
   	 	mText.setText(a.getText(1));
   	 	a.recycle();
	}
	
}
