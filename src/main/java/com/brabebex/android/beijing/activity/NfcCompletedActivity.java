/*
 * Shows the outcome of a finished recharge from the extras of the starting intent: balance, amount
 * and order id as text, and an integer "result" that picks the status text and icon. The share
 * button is hidden for the failed and unknown results. The back arrow and the confirm area both
 * close the screen.
 */
package com.brabebex.android.beijing.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabebex.android.beijing.util.MyActivity;
import com.brabebex.android.client.R;

public class NfcCompletedActivity extends MyActivity implements View.OnClickListener {
	/**
	 * Values expected in the "result" extra; any other value leaves the layout's default text and
	 * icon.
	 */
	public final static int RESULT_SUCCESS = 1;
	public final static int RESULT_FAILED = 2;
	public final static int RESULT_DOUBT = 3;

	/* 返回按钮 */
	private ImageView imageview_back;
	private ImageView imageview_result;
	/* 剩余金额 */
	private TextView textview_balance;
	/* 充值结果 */
	private TextView textview_result;
	/* 充值金额 */
	private TextView textview_money;
	/* 订单号 */
	private TextView textview_orderId;
	/* 分享按钮 */
	private Button button_share;
	private RelativeLayout layout_return;
	/* 数据 */
	private String balance, money, orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_completed);

		textview_balance = (TextView) findViewById(R.id.tv_card_balance);
		textview_money = (TextView) findViewById(R.id.tv_recharge_amount);
		textview_orderId = (TextView) findViewById(R.id.tv_order_no);
		textview_result = (TextView) findViewById(R.id.textview_charge_result);
		imageview_result = (ImageView) findViewById(R.id.imageview_result_icon);
		button_share = (Button) findViewById(R.id.btn_share);
		layout_return = (RelativeLayout) findViewById(R.id.ll_recharge_confirm);

		imageview_back = (ImageView) findViewById(R.id.chat_flip);

		imageview_back.setOnClickListener(this);

		layout_return.setOnClickListener(this);
		button_share.setOnClickListener(this);

		/* 接收参数 */
		Bundle bundle = getIntent().getExtras();
		// Expects the starting intent to carry extras, since the bundle is used without a null
		// check.
		balance = bundle.getString("balance");
		money = bundle.getString("money");
		orderId = bundle.getString("orderId");

		// A missing extra shows as the text "null" followed by 元.
		textview_balance.setText(balance + "元");
		textview_money.setText(money + "元");
		textview_orderId.setText(orderId);

		// A missing "result" reads as 0, which matches no case, so the share button stays visible.
		switch (bundle.getInt("result")) {
		case RESULT_SUCCESS:
			textview_result.setText("充值成功!");
			imageview_result.setImageResource(R.drawable.recharge_sueess_icon);
			break;
		case RESULT_DOUBT:
			textview_result.setText("充值结果未知\n正在人工审核");
			imageview_result.setImageResource(R.drawable.recharge_doubt_icon);
			/* 结果未知时屏蔽分享 */
			button_share.setVisibility(View.INVISIBLE);
			break;
		case RESULT_FAILED:
			textview_result.setText("充值失败\n正在退款");
			imageview_result.setImageResource(R.drawable.recharge_failed_icon);
			/* 充值失败时屏蔽分享 */
			button_share.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the back arrow and the confirm area are handled; both close the screen.
		if (id == R.id.chat_flip || id == R.id.ll_recharge_confirm) {
			finish();
		}
	}
}
