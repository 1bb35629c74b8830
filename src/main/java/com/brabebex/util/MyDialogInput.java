package com.brabebex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * 选择对话框：others 列成一列可点的条目，另有一个取消按钮；输入对话框：一个密码输入框。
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

	/**
	 * 输入对话框：一个密码输入框，others[0] 为确认按钮（confirm 带输入内容），另有一个取消按钮。
	 */
	public static void showAlertView(Context context, boolean cancelable, int icon, String title,
			String cancelText, final String[] others, final OnAlertViewClickListener listener) {
		final EditText input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setCancelable(cancelable).setView(input);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		builder.setPositiveButton(others[0], new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				listener.confirm(others[0], input.getText().toString());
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
