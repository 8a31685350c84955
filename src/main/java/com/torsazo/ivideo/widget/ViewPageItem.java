/*
 * Adds nothing to LinearLayout. ViewPagers.init takes a list of these, and its adapter puts each
 * one into the pager as it is.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * ViewPagers中的一页，调用方向其中添加内容视图。
 */
public class ViewPageItem extends LinearLayout {

	public ViewPageItem(Context context) {
		super(context);
	}

	public ViewPageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
