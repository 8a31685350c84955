/*
 * Builds a selectable row with a text label and an icon to its right, both read from the myAttrs
 * styled attributes. setSelect switches between a shown icon with textcolor_8 and a hidden icon
 * with textcolor_3. The layout keeps all touches away from its children.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.ivideo.R;
import com.torsazo.ivideo.datacore.SkinManager;

/**
 * 图标和文字组成的按钮
 */
public class BtnBitrate extends RelativeLayout{
	//资源，用于处理点击前后的状态
	ImageView mIcon;
	TextView mText;
	/**
	 * 成员变量初始化
	 */
	private void init(final Context context, final AttributeSet attrs){
		//初始化资源
		if(mIcon == null){
			mIcon = new ImageView(context);
			mText = new TextView(context);
			// The text gets id 1 so the icon's RIGHT_OF rule can refer to it.
			mText.setId(1);
		}
		//文字宽高自适应
		LayoutParams iconLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//文字的父容器垂直居中
		iconLayoutParams.addRule(CENTER_VERTICAL, -1);
		// These params go to the text: vertically centred, where -1 is RelativeLayout.TRUE, with a
		// 10 px left margin. The second set places the icon right of the text with a 5 px margin.
		iconLayoutParams.leftMargin=10;
		
		LayoutParams txtLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		//文字设置为在父容器中居中
		mText.setGravity(Gravity.CENTER);
		//图标在文字右边，且垂直居中
		txtLayoutParams.addRule(RIGHT_OF, mText.getId());
		txtLayoutParams.addRule(CENTER_VERTICAL, -1);
		txtLayoutParams.leftMargin=5;
		//添加进图标和文字
		addView(mText, iconLayoutParams);
		addView(mIcon, txtLayoutParams);
		//取xml中的资源
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs,
				R.styleable.myAttrs);
		// Index 0 of myAttrs is the icon resource and index 1 the label; a missing icon gives
		// resource id 0.
		mIcon.setImageResource(typedArray.getResourceId(0, 0));
		mText.setText(typedArray.getText(1));
		//设置为非点击状态，文字颜色偏淡
		setSelect(false);
		typedArray.recycle();
	}
	
	/**
	 * 设置选中或非选中状态，不同状态下，文字颜色和图标有所不同
	 * @param isSelect
	 */
	public void setSelect(boolean isSelect){
		if(isSelect){
			mIcon.setVisibility(VISIBLE);
			mText.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		}else{
			mIcon.setVisibility(INVISIBLE);
			mText.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_3));
		}
	}
	
	//构造函数，两个调用了init()方法，进行初始化，另一个调用父类构造函数
	public BtnBitrate(Context context) {
		// Builds no child views; only the attribute constructors call init.
		super(context);
	}
	public BtnBitrate(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public BtnBitrate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	/**
	 * Returning true routes every touch to this layout, so the children never react on their own.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/**
		 *  拦截触摸事件，不分发给子控件
		 */
		return true;
	}
	
	

}
