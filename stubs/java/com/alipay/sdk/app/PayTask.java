/*
 * Stand-in for the Alipay SDK's PayTask, a billing service that is not rebuilt here. It never
 * takes a payment: every order is answered as cancelled by the user (status 6001), in the result
 * format that AlipayResult reads.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
