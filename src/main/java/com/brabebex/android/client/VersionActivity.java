package com.brabebex.android.client;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellerio.activity.base.BaseActivity;

/**
 * 关于我们 / 版本信息：应用名称、当前版本和简介。
 */
public class VersionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_text_page);
		setTitle(R.string.start_version_title, true, TITLE_TYPE_IMG, R.drawable.ic_btn_back, false,
				TITLE_TYPE_TEXT, "");
		registerBack();
		String versionName = "未知";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DebugManager.printlne("VersionActivity", e.getMessage());
		}
		TextView head = (TextView) findViewById(R.id.start_page_head);
		head.setText(getString(R.string.app_name) + "\n" + getString(R.string.start_version_name, versionName));
		head.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.start_page_text)).setText(R.string.start_version_text);
	}
}
