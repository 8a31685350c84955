/*
 * Callbacks fired when an adapter's dataset changes: one for data present, one for empty.
 */
package com.torsazo.sanping.phone.core.listener;

public interface OnAdapterDataChangeListener {
	/**
	 * 适配器dataset发生改变时，如果有数据
	 */
	void onHasDataListener();

	/**
	 * 适配器数据为空时回调
	 */
	void onNoDataListener();
}
