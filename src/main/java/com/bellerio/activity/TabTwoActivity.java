package com.bellerio.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;

import com.brabebex.android.client.MonthlyTicketActivity;
import com.brabebex.android.client.R;
import com.brabebex.android.client.WalletActivity;

/**
 * 蚌埠卡的两个页签：钱包（WalletActivity）与月票（MonthlyTicketActivity）。
 * 两页都收到本界面的cardinfo和IS_CPU_CARD；月票页要收钱包页读卡后发出的刷新广播，
 * 所以两页在开始时都创建好。
 */
public class TabTwoActivity extends TabActivity implements View.OnClickListener {
	private TabHost mTabHost;
	private Button btn_left;
	private Button btn_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabtwo);
		mTabHost = getTabHost();

		Intent wallet = new Intent(this, WalletActivity.class);
		Intent monthly = new Intent(this, MonthlyTicketActivity.class);
		if (getIntent().getExtras() != null) {
			wallet.putExtras(getIntent().getExtras());
			monthly.putExtras(getIntent().getExtras());
		}
		mTabHost.addTab(mTabHost.newTabSpec("wallet").setIndicator(getString(R.string.tab_two_wallet)).setContent(wallet));
		mTabHost.addTab(mTabHost.newTabSpec("monthly").setIndicator(getString(R.string.tab_two_monthly)).setContent(monthly));
		// 先创建月票页，它在钱包页读卡之前注册好刷新广播
		mTabHost.setCurrentTab(1);
		mTabHost.setCurrentTab(0);

		btn_left = (Button) findViewById(R.id.btn_left);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_left) {
			showTab(0);
		} else if (v.getId() == R.id.btn_right) {
			showTab(1);
		}
	}

	private void showTab(int index) {
		mTabHost.setCurrentTab(index);
		btn_left.setSelected(index == 0);
		btn_right.setSelected(index == 1);
	}
}
