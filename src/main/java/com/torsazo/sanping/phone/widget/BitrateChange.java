/*
 * A plain View subclass whose three constructors only pass their arguments to View; initView has
 * an empty body, so nothing extra is drawn.
 */
package com.torsazo.sanping.phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 码率切换控件
 */
public class BitrateChange extends View {

	public BitrateChange(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BitrateChange(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BitrateChange(Context context) {
		super(context);
	}
	
	public void initView(){
		
	}
}
