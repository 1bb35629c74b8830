package com.brabebex.android.tcpclient.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class MineAlert {
	private Context context;

	public MineAlert(Context context) {
		this.context = context;
	}

	/** 只有一个按钮（确定） */
	public AlertDialog createAlert(String title, String message, DialogInterface.OnClickListener ok) {
		return createAlert(title, message, "确定", ok);
	}

	/** 只有一个按钮 */
	public AlertDialog createAlert(String title, String message, String button,
			DialogInterface.OnClickListener ok) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(button, ok).show();
	}

	/** 确定、取消两个按钮 */
	public AlertDialog createAlert(String title, String message, String positive, String negative,
			DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setCancelable(false).setPositiveButton(positive, ok)
				.setNegativeButton(negative, cancel).show();
	}
}
