/*
 * Shows one order's details from the extras Bundle sent by CostomerListActivity, each row a
 * Chinese label followed by its value.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class DealFinishActivity extends Activity {

	private TextView tv01;
	private TextView tv02;
	private TextView tv03;
	private TextView tv04;
	private TextView tv05;
	private TextView tv06;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_deal_finish);

		tv01 = (TextView) findViewById(R.id.a);
		tv02 = (TextView) findViewById(R.id.b);
		tv03 = (TextView) findViewById(R.id.c);
		tv04 = (TextView) findViewById(R.id.d);
		tv05 = (TextView) findViewById(R.id.e);
		tv06 = (TextView) findViewById(R.id.f);

		Intent intent = new Intent();
		Bundle bundle = getIntent().getExtras();

		tv01.setText("订单号码" + bundle.getString("order_id"));
		try {
			// ykt_name and order_state arrive URL-encoded and are decoded as UTF-8; on
			// UnsupportedEncodingException only a trace is printed and that row keeps its layout
			// text.
			String yktname = URLDecoder.decode(bundle.getString("ykt_name"),
					"utf-8");
			tv02.setText("所属城市" + yktname);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		tv03.setText("消费卡号" + bundle.getString("card_no"));
		// amt must be integer text, otherwise Integer.valueOf throws; 1250 becomes 1250 / 100.0 =
		// 12.5, shown as 消费金额12.5元, and 100 shows as 1.0.
		tv04.setText("消费金额"
				+ String.valueOf(Integer.valueOf(bundle.getString("amt")) / 100.0)
				+ "元");
		tv05.setText("消费时间" + bundle.getString("send_data"));

		try {
			String order_state = URLDecoder.decode(
					bundle.getString("order_state"), "utf-8");
			tv06.setText("订单状态" + order_state);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
}
