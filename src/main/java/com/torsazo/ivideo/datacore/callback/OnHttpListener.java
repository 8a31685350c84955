package com.torsazo.ivideo.datacore.callback;

/**
 * 数据请求回调
 */
public interface OnHttpListener {
	/**
	 * 数据请求完成时回调
	 * @param responseString 返回的数据
	 * @param method 请求方法
	 */
	void onHttpCompletionListener(String responseString, String method);
	
	/**
	 * 数据请求出错时回调
	 * @param statuCode 状态码
	 * @param errorMessage 错误描述信息
	 */
	void onHttpErrorListener(int statuCode, String errorMessage);
	
	/**
	 * 数据请求被取消时回调
	 */
	void onHttpCancelledListener();
}
