/*
 * Stand-in for the old Alipay SDK (com.alipay.android.app.pay.PayTask): billing. It is not the
 * Alipay SDK and takes no money: every payment answers UNPAID, as when the user cancels:
 * onPayFailed(context, "6001", "操作已经取消。", result), on the main looper. Only tests may make it
 * answer paid (onPaySuccess with "9000"), through com.alipay.sdk.app.PayTask.answerPaidForTests(true);
 * no app code calls that and no system property or setting reads it.
 */
package com.alipay.android.app.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PayTask {
	public interface OnPayListener {
		void onPaySuccess(Context context, String resultStatus, String memo, String result);

		void onPayFailed(Context context, String resultStatus, String memo, String result);
	}

	private final Activity activity;
	private final OnPayListener listener;

	public PayTask(Activity activity, OnPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void pay(final String orderInfo) {
		final boolean paid = com.alipay.sdk.app.PayTask.paid();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (paid)
					listener.onPaySuccess(activity, "9000", "", orderInfo + "&success=\"true\"");
				else
					listener.onPayFailed(activity, "6001", "操作已经取消。", "");
			}
		});
	}
}
