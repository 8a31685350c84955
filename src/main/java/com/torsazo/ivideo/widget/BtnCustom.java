/*
 * Builds a button with an icon pinned to the top centre and a label at the bottom centre, both
 * read from the myAttrs styled attributes. onTouchEvent and setSelect both swap between a default
 * and a focus icon and between textcolor_6 and textcolor_8. Intercepting all touches keeps the
 * children from changing on their own.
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
 * 上部为图标，下部为文字的图标
 */
public class BtnCustom extends RelativeLayout{
	//资源，用于处理点击前后的状态
	private ImageView mIcon;
	/**
	 * Icon resources come from myAttrs indexes 0 and 2; each is 0 when its attribute is missing.
	 */
	private int resIconDefault;
	private int resIconFocus;
	private TextView mText;
	/**
	 * 成员变量初始化
	 */
	private void init(final Context context, final AttributeSet attrs){		
		//初始化资源
		if(mIcon == null){
			mIcon = new ImageView(context);
			mIcon.setId(1);
			mText = new TextView(context);
		}
		//图标宽高自适应，水平居中
		LayoutParams iconLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iconLayoutParams.addRule(ALIGN_PARENT_TOP, -1);
		iconLayoutParams.addRule(CENTER_HORIZONTAL, -1);
		
		LayoutParams txtLayoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Text is anchored to the bottom, so together with the icon's top rule the two sit at
		// opposite edges of the layout.
		txtLayoutParams.addRule(ALIGN_PARENT_BOTTOM, -1);
		//文字设置为在父容器中居中，且水平居中
		mText.setGravity(Gravity.CENTER);
		txtLayoutParams.addRule(BELOW, 0);
		txtLayoutParams.addRule(CENTER_HORIZONTAL, -1);
		//添加进图标和文字
		addView(mIcon, iconLayoutParams);
		addView(mText, txtLayoutParams);
		//取xml中的资源
		TypedArray typedArray = context.obtainStyledAttributes(
				attrs,
				R.styleable.myAttrs);
		resIconDefault = typedArray.getResourceId(0, 0);
		resIconFocus = resIconDefault;
		// Index 2 replaces the value assigned above, so without that attribute the focus icon is
		// resource 0.
		resIconFocus = typedArray.getResourceId(2, 0);
		mIcon.setImageResource(resIconDefault);
		mText.setText(typedArray.getText(1));
		typedArray.recycle();
	}
	
	//构造函数，两个调用了init()方法，进行初始化，另一个调用父类构造函数
	public BtnCustom(Context context) {
		// Builds no child views, which is why setTextStr checks mText for null.
		super(context);
	}
	public BtnCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public BtnCustom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/**
		 * 消耗点击事件，否则BtnCustom的孩子会相应点击从而改变状态
		 */
		return true;
	}
	/**
	 * Calling super keeps the normal click handling after the visuals change.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Press shows the focus icon and colour, and release or cancel restores the defaults.
		// Other actions leave the current look.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			mIcon.setImageResource(resIconFocus);//按下
			mText.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		}else if(MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()){
			mIcon.setImageResource(resIconDefault);//抬起
			mText.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
		}
		return super.onTouchEvent(event);
	}
	/**
	 * Gives the same look as a press (true) or a release (false) without any touch.
	 */
	public void setSelect(boolean isSelect){
		if(isSelect){
			mIcon.setImageResource(resIconFocus);
			mText.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_8));
		}else{
			mIcon.setImageResource(resIconDefault);
			mText.setTextColor(SkinManager.getManager().getColor(R.color.textcolor_6));
		}
	}
	
	/**
	 * 改变Text的文字信息
	 */
	public void setTextStr(String str){
		// mText is null when the one-argument constructor was used, and the call then does
		// nothing.
		if(mText != null){
			mText.setText(str);
		}
	}


}
