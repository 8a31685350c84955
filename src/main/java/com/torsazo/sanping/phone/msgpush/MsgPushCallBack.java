/*
 * Receives a request tag plus either the response body or "error".
 */
package com.torsazo.sanping.phone.msgpush;

public interface MsgPushCallBack {
	public void onMsgBack(String type, String msg);
}
