package com.brabebex.android.client;

import android.os.Bundle;

import com.bellerio.activity.base.BaseActivity;

/**
 * 积分规则页面（我的积分的规则）
 */
public class JifenRuleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifen_rule);
		setTitle(R.string.jifen_rule, true, 1, R.drawable.ic_btn_back, false, 0, R.string.kong);
		registerBack();
	}
}
