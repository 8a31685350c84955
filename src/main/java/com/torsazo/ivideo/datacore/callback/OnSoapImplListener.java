/*
 * A web service call reports one of three outcomes: a result string, a cancellation, or an error
 * code with a message.
 */
package com.torsazo.ivideo.datacore.callback;

/**
 * Webservice 请求结果回调
 */
public interface OnSoapImplListener {
	void onImplCompletionListener(String result);

	void onImplCancelledListener();

	void onImplErrorListener(int what, String message);
}
