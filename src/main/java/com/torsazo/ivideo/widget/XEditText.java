/*
 * Extends EditText so that a tap ending on the left or right compound drawable is reported to a
 * listener for that side. Each listener is set on its own, and a side with no listener or no
 * drawable behaves like a plain EditText.
 */
package com.torsazo.ivideo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 左右两侧图标可点击的输入框（例如左侧搜索、右侧清空）。
 */
public class XEditText extends EditText {

	private DrawableLeftListener mLeftListener;
	private DrawableRightListener mRightListener;

	public interface DrawableLeftListener {
		void onDrawableLeftClick(View view);
	}

	public interface DrawableRightListener {
		void onDrawableRightClick(View view);
	}

	public XEditText(Context context) {
		super(context);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawableLeftListener(DrawableLeftListener listener) {
		this.mLeftListener = listener;
	}

	public void setDrawableRightListener(DrawableRightListener listener) {
		this.mRightListener = listener;
	}

	/**
	 * A finger lifted over the left or right compound drawable is reported to that side's listener
	 * and consumed; any other touch is handled as usual.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Drawable[] drawables = getCompoundDrawables();
			// getCompoundDrawables returns left, top, right and bottom in that order, so indexes 0
			// and 2 are the side icons.
			Drawable left = drawables[0];
			Drawable right = drawables[2];
			// Hit area: with a left padding of 10 and an icon 40 wide, any x up to 50 counts as
			// the left icon.
			if (mLeftListener != null && left != null
					&& event.getX() <= getPaddingLeft() + left.getBounds().width()) {
				mLeftListener.onDrawableLeftClick(this);
				return true;
			}
			// The left check runs first, so in a field narrow enough for both areas to overlap,
			// the left listener gets the tap.
			if (mRightListener != null && right != null
					&& event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
				mRightListener.onDrawableRightClick(this);
				return true;
			}
		}
		// Down and move events always reach EditText, so focus and cursor handling still run even
		// when the matching up event is consumed.
		return super.onTouchEvent(event);
	}
}
