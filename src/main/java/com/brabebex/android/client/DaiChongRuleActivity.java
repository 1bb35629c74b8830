/*
 * Shows a static rules page with BaseActivity's title bar and back icon, and registers back
 * handling.
 */
package com.brabebex.android.client;

import android.os.Bundle;

import com.bellerio.activity.base.BaseActivity;

public class DaiChongRuleActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daichong_rule);
		setTitle(Integer.valueOf(R.string.daichong_rule), true, 1, Integer.valueOf(R.drawable.ic_btn_back), false, 0, Integer.valueOf(R.string.kong));
		registerBack();
	}
}
