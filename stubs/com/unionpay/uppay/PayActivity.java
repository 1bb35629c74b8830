/*
 * Stand-in for the UnionPay plugin's payment screen (see com.unionpay.UPPayAssistEx): billing. It
 * reads the order (id and amount) from the <cupMobile> order XML it was started with and finishes
 * at once with the extra "pay_result": "cancel" (unpaid), or "success" when a test switched the
 * stand-in to paid, in which case the order is recorded as paid. An order it cannot read answers
 * "fail".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.unionpay.UPPayAssistEx;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayActivity extends Activity {
	private static final Pattern ORDER_ID = Pattern.compile("<order\\s+id=\"([^\"]+)\"");
	private static final Pattern AMOUNT = Pattern.compile("<transAmount>\\s*([0-9]+)\\s*</transAmount>");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String order = getIntent().getStringExtra(UPPayAssistEx.EXTRA_ORDER);
		Matcher id = ORDER_ID.matcher(order == null ? "" : order);
		Matcher amount = AMOUNT.matcher(order == null ? "" : order);
		String result;
		if (!id.find() || !amount.find()) {
			result = "fail";
		} else if (UPPayAssistEx.paid()) {
			UPPayAssistEx.recordPaid(id.group(1), String.valueOf(Long.parseLong(amount.group(1))));
			result = "success";
		} else {
			result = "cancel";
		}
		setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
		finish();
	}
}
