package com.brabebex.android.client;

import android.os.Bundle;
import android.widget.TextView;

import com.bellerio.activity.base.BaseActivity;

/**
 * 使用帮助。
 */
public class HelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_text_page);
		setTitle(R.string.start_help_title, true, TITLE_TYPE_IMG, R.drawable.ic_btn_back, false,
				TITLE_TYPE_TEXT, "");
		registerBack();
		((TextView) findViewById(R.id.start_page_text)).setText(R.string.start_help_text);
	}
}
