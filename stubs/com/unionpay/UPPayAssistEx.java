/*
 * Stand-in for the UnionPay mobile payment plugin (UPPay): billing. It is not the UnionPay plugin
 * and takes no money. startPay opens the plugin's screen (com.unionpay.uppay.PayActivity) for a
 * result with the order (the <cupMobile> order XML of TCPServerM/chinaPayOrderAction.action); the
 * screen answers in the extra "pay_result" of its result: "cancel" (unpaid, as when the user leaves
 * the plugin) for every order, or "success" only after a test called answerPaidForTests(true). No
 * app code calls answerPaidForTests and no system property or setting reads it.
 * What was paid is kept here as UnionPay's record of paid orders (order id -> amount in fen), which
 * the merchant's server stand-in reads as the payment notice it would get (paidAmount).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UPPayAssistEx {
	/** The request code of the plugin screen. */
	public static final int REQUEST_CODE = 10;
	/** The extra of startPay's intent holding the order XML. */
	public static final String EXTRA_ORDER = "orderInfo";

	private static volatile boolean paidForTests;
	private static final Map<String, String> paid = new ConcurrentHashMap<String, String>();

	/** Tests only: true makes every later payment answer paid, false unpaid again. */
	public static void answerPaidForTests(boolean answerPaid) {
		paidForTests = answerPaid;
	}

	/** Whether a payment is answered paid: only after a test asked for it. */
	public static boolean paid() {
		return paidForTests;
	}

	/** Opens the plugin screen for the order; the result arrives in the activity's onActivityResult. */
	public static void startPay(Activity activity, String orderInfo) {
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra(EXTRA_ORDER, orderInfo);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	/** UnionPay's side: an order paid with this amount (fen). */
	public static void recordPaid(String orderId, String amount) {
		paid.put(orderId, amount);
	}

	/** The amount (fen) paid for the order, or null when it was not paid. */
	public static String paidAmount(String orderId) {
		return orderId == null ? null : paid.get(orderId);
	}
}
