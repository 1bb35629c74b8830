/*
 * Shows a fixed rules layout under a title bar set through the base activity's setTitle, then
 * calls registerBack.
 */
package com.brabebex.android.client;

import android.os.Bundle;

import com.bellerio.activity.base.BaseActivity;

/**
 * 境外卡规则页面
 */

public class AbroadCardRuleActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_abroad_card_rule);
		setTitle(R.string.abroad_rule, true, 1, R.drawable.ic_btn_back, false, 0, R.string.kong);
		registerBack();
	}
}
