/*
 * Declares the completion, error and cancel callbacks a loader reports through, each tagged with
 * the data structure class.
 */
package com.torsazo.ivideo.datacore.callback;

import com.torsazo.ivideo.datacore.baseclass.BaseDataStructure;

/**
 * 加载器(BaseDataLoader / BaseHttpLoader / BaseSQLiteLoader)及数据结构到 DataManager 的回调；
 * 带 source 的形式把请求者一并带回。
 */
public interface OnDataLoaderListener {
	void onDataLoaderCompletionListener(Class<?> cls, BaseDataStructure data);

	void onDataLoaderCompletionListener(Object source, Class<?> cls, BaseDataStructure data);

	/**
	 * Carries the method name, a numeric code, the status text and a message, so the receiver can
	 * tell which request failed and why.
	 */
	void onDataLoaderErrorListener(Class<?> cls, String method, int what, String status, String message);

	void onDataLoaderErrorListener(Object source, Class<?> cls, String method, int what, String status, String message);

	/**
	 * Unlike the other two callbacks, cancel has no overload that takes a source.
	 */
	void onDataLoaderCancelListener(Class<?> cls, String method);
}
