/*
 * Callbacks an upper-layer view implements to receive fling directions, scroll distances and
 * touches that triggered no other gesture.
 */
package com.torsazo.sanping.phone.core.listener;

public interface OnSumaGestureListener {
	/**
	 * 上层view回调接口，用于处理左右滑动
	 */
	void onFlingLeftListener();

	void onFlingRightListener();

	/**
	 * 上层view回调接口，用于处理上下滑动
	 */
	void onFlingUpListener();

	void onFlingDownListener();

	/**
	 * 上层view回调接口，用于处理滚动
	 */
	void onScrollListener(float distanceX, float distanceY);

	/**
	 * 上层view回调接口，用于处理点击事件
	 */
	void onNoActionTouch();
}
