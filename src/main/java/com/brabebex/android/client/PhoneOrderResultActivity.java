/*
 * Shows the result of a card transaction. onCreate reads MessageData once and fills four labels:
 * the amount and balances go through formatYuan with the yuan suffix, and the card number is shown
 * as stored. setMyTitle uses the inherited MTitleSubActivity title-bar helpers, hiding the right
 * view and sending the left view to backActivity. The back key is routed to the same backActivity.
 */
package com.brabebex.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brabebex.android.tcpclient.util.MessageData;

/**
 * 交易结果
 *
 */
public class PhoneOrderResultActivity extends MTitleSubActivity {
	
	private final static String TAG = "MPhoneOrderResultActivity";
	private TextView tv_transaction_money;		// 交易金额
	private TextView tv_before_money;			// 卡内余额（交易前）
	private TextView tv_one_card_no;		// 卡号
	private TextView tv_card_after_money;				// 卡内余额（交易后）
	private TextView tv_transaction_currency;	// 交易货币
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.println(TAG, "====================onCreate");
		setContentView(R.layout.layer_mphone_order_result);
		setMyTitle();
		tv_transaction_money=(TextView)findViewById(R.id.tv_transaction_money);
		tv_before_money=(TextView)findViewById(R.id.tv_card_before_money);
		tv_one_card_no=(TextView)findViewById(R.id.tv_one_card_no);
		tv_card_after_money=(TextView)findViewById(R.id.tv_card_after_money);
		// Values are read only here, so later changes to MessageData are not shown until the
		// activity is created again.
		tv_transaction_money.setText(" "+BrabebexUtil.formatYuan(MessageData.total_free)+getString(R.string.tv_text_yuan));
		tv_before_money.setText(" "+BrabebexUtil.formatYuan(MessageData.befBal)+getString(R.string.tv_text_yuan));
		tv_one_card_no.setText(" "+MessageData.cardNo);
		tv_card_after_money.setText(" "+BrabebexUtil.formatYuan(MessageData.aftBal)+getString(R.string.tv_text_yuan));
	}

	private void setMyTitle() {
		setCustomTitle();
		
		setHideTopRightView(true);
		setTitle(R.string.title_transaction_result);
		
		setTopLeftViewClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backActivity();
			}
		});
	}
	/**
	 * 返回操作
	 */
	private void backActivity() {
		Intent intent = new Intent();
	}

	/**
	 *返回键操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key stops the default back handling from finishing the
		// activity; other keys go to the superclass.
		boolean consumed = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backActivity();
		} else
			consumed = super.onKeyDown(keyCode, event);
		return consumed;
	}

	
	
	@Override
	public void onStart() {
		super.onStart();
		DebugManager.println(TAG, "====================onStart");
	}

	public void onStop() {
		super.onStop();
		DebugManager.println(TAG, "====================onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugManager.println(TAG, "====================onResume");
	}

	public void onRestart() {
		super.onRestart();
		DebugManager.println(TAG, "====================onReStart");
	}

	public void onPause() {
		super.onPause();
		DebugManager.println(TAG, "====================onPause");
	}

	public void onDestroy() {
		super.onDestroy();
		DebugManager.println(TAG, "====================onDestroy");
	}
	
}
