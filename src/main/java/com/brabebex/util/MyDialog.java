package com.brabebex.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框：一个取消按钮，加上 others 中的按钮（最多两个）。
 */
public class MyDialog {
	private static AlertDialog dialog;

	public interface OnAlertViewClickListener {
		/** 点了 others 中的按钮，result 为按钮文字 */
		void confirm(String result);

		/** 点了取消按钮 */
		void cancel();
	}

	/**
	 * @param cancelable 能否用返回键取消
	 * @param icon 标题图标资源，0 为无
	 */
	public static void showAlertView(Context context, boolean cancelable, int icon, String title,
			String message, String cancelText, final String[] others,
			final OnAlertViewClickListener listener) {
		dismissdialog();
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setCancelable(cancelable);
		if (icon != 0) {
			builder.setIcon(icon);
		}
		builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				if (listener != null) {
					listener.cancel();
				}
			}
		});
		if (others != null && others.length > 0) {
			builder.setPositiveButton(others[0], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (listener != null) {
						listener.confirm(others[0]);
					}
				}
			});
		}
		if (others != null && others.length > 1) {
			builder.setNeutralButton(others[1], new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					if (listener != null) {
						listener.confirm(others[1]);
					}
				}
			});
		}
		dialog = builder.show();
	}

	/** 关闭正在显示的对话框 */
	public static void dismissdialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
