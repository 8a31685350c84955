/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app.PayTask). There is no payment service
 * here: every payment ends unpaid, answered like a payment the user cancelled
 * (resultStatus 6001) in the SDK's answer format resultStatus={...};memo={...};result={...}.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Blocks like the real call, so it must run off the main thread. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={\u7528\u6237\u4e2d\u9014\u53d6\u6d88};result={}";
	}
}
