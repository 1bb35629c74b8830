/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): billing. It is not the Alipay SDK and
 * takes no money: every payment answers UNPAID, as when the user cancels in the Alipay screen:
 *   resultStatus={6001};memo={操作已经取消。};result={}
 * Only tests may make it answer paid (resultStatus={9000}), by calling answerPaidForTests(true)
 * from test code (and false to undo). No app code calls it and no system property or setting reads
 * it. The old SDK's stand-in (com.alipay.android.app.pay.PayTask) answers by the same switch.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paidForTests;

	/** Tests only: true makes every later payment answer paid, false unpaid again. */
	public static void answerPaidForTests(boolean paid) {
		paidForTests = paid;
	}

	/** Whether a payment is answered paid: only after a test asked for it. */
	public static boolean paid() {
		return paidForTests;
	}

	public PayTask(Activity activity) {
	}

	/** The result string of one payment of the order; the caller runs it off the main thread. */
	public String pay(String orderInfo, boolean showLoading) {
		if (paid())
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
