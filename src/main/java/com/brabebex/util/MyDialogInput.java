package com.brabebex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选择对话框：others 列成一列可点的条目，另有一个取消按钮。
 */
public class MyDialogInput {

	public interface OnAlertViewClickListener {
		/** 带输入内容的确认 */
		void confirm(String result, String pass);

		/** 点了第 index 个条目，result 为条目文字 */
		void confirm1(String result, int index);

		/** 点了取消按钮 */
		void cancel();
	}

	public static void showAlertView(Context context, boolean cancelable, int icon, String title,
			String message, String cancelText, final String[] others,
			final OnAlertViewClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(title + "  " + message).setCancelable(cancelable);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		builder.setItems(others, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				listener.confirm1(others[which], which);
			}
		});
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				listener.cancel();
			}
		});
		builder.show();
	}
}
