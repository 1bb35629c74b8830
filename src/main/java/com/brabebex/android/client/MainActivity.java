package com.brabebex.android.client;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TextView;

import com.bellerio.activity.MoreActivity;
import com.bellerio.activity.MyPageActivity;

/**
 * 主界面：底部三个标签 首页（Main9GroupActivity）、我的（MyPageActivity）、更多（MoreActivity）。
 * 
 * Started with isFromStartActivity by the start, the guide and BusActivity on its way out; single
 * task, so a start while it runs brings this one back (onNewIntent) on the home tab.
 */
public class MainActivity extends TabActivity {

	private static final String TAG = "MainActivity";

	/** 用户拒绝强制更新时置位（WalletActivity、NewNFCardActivity）：回到主界面即退出程序 */
	public static boolean isExit = false;

	private TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_main_tab);
		mTabHost = getTabHost();
		addTab("home", R.string.start_tab_home, Main9GroupActivity.class);
		addTab("mine", R.string.start_tab_mine, MyPageActivity.class);
		addTab("more", R.string.start_tab_more, MoreActivity.class);
		showStartTab(getIntent());
	}

	private void addTab(String tag, int title, Class<?> activity) {
		TextView indicator = (TextView) LayoutInflater.from(this).inflate(
				R.layout.start_tab_indicator, getTabWidget(), false);
		indicator.setText(title);
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator)
				.setContent(new Intent(this, activity)));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showStartTab(intent);
	}

	/** 从启动页、引导页或出行返回时显示首页 */
	private void showStartTab(Intent intent) {
		if (intent.getBooleanExtra("isFromStartActivity", false)) {
			DebugManager.printlni(TAG, "isFromStartActivity");
			mTabHost.setCurrentTab(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 拒绝了强制更新：退出程序
		if (isExit) {
			isExit = false;
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
