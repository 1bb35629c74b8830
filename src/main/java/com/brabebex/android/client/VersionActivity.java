package com.brabebex.android.client;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellerio.activity.base.BaseActivity;

/**
 * 关于我们 / 版本信息：应用名称、当前版本和简介。
 */
public class VersionActivity extends BaseActivity {

	private View mView;
	private FlipperLayout.OnOpenListener mOnOpenListener;

	public VersionActivity() {
	}

	/** 旧版主界面（OpenActivity）的一页：同样的版本信息，标题栏左侧按钮打开菜单 */
	public VersionActivity(Context context) {
		mView = LayoutInflater.from(context).inflate(R.layout.start_text_page, null);
		((TextView) mView.findViewById(R.id.tv_title)).setText(R.string.start_version_title);
		String versionName = "未知";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			DebugManager.printlne("VersionActivity", e.getMessage());
		}
		TextView head = (TextView) mView.findViewById(R.id.start_page_head);
		head.setText(context.getString(R.string.app_name) + "\n" + context.getString(R.string.start_version_name, versionName));
		head.setVisibility(View.VISIBLE);
		((TextView) mView.findViewById(R.id.start_page_text)).setText(R.string.start_version_text);
		mView.findViewById(R.id.ll_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	public View getView() {
		return mView;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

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
