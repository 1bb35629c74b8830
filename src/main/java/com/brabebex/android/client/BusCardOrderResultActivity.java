/*
 * Shows the outcome of a top-up: the card number, deposited amount and balance after the
 * transaction, all read from the shared MessageData fields when the screen is created. The back
 * key finishes the screen, returning to whatever activity lies below it.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brabebex.android.tcpclient.util.MessageData;

public class BusCardOrderResultActivity extends Activity {
	private final static String TAG = "BusCardOrderResultActivity";
	private TextView cardNo, tv_deposit_money, tv_aftBal, tv_txnAmt;
	private ImageButton btn_go_back;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.println(TAG, "====================onCreate");
		setContentView(R.layout.layer_bus_card_order_result);
		cardNo = (TextView) this.findViewById(R.id.tv_your_bus_card_no);
		tv_deposit_money = (TextView) this
				.findViewById(R.id.tv_your_bus_card_current_deposit_money);
		tv_aftBal = (TextView) this
				.findViewById(R.id.tv_your_bus_card_aftBal);
		btn_go_back = (ImageButton) this
				.findViewById(R.id.btn_go_back);

		// Values are read once in onCreate, so later changes to MessageData do not show until the
		// activity is recreated; deposit and balance go through BrabebexUtil.formatYuan, while the
		// card number is shown as stored.
		cardNo.setText("充值卡号" + " : " + MessageData.cardNo);
		tv_deposit_money.setText("充值金额" + " : "
				+ BrabebexUtil.formatYuan(MessageData.deposit_money)
				+ getString(R.string.tv_text_yuan));
		tv_aftBal.setText("当前余额: "
				+ BrabebexUtil.formatYuan(MessageData.aftBal)
				+ getString(R.string.tv_text_yuan));
		// The go-back button hands off to backActivity rather than calling finish itself.
		btn_go_back.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				BusCardOrderResultActivity.this.backActivity();
			}
		});
		
	}

	private void backActivity() {
		Intent intentMain = new Intent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The back key is consumed and only finishes this screen; the summary screen already
			// finished itself before starting this one.
			this.finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugManager.println(TAG, "====================onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugManager.println(TAG, "====================onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugManager.println(TAG, "====================onResume");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugManager.println(TAG, "====================onReStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugManager.println(TAG, "====================onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.println(TAG, "====================onDestroy");
	}
}
