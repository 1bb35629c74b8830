package com.brabebex.android.uppay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 银联支付结果提示
 */
public class UPPayUtils {

	/** 第二个按钮文字为 null 时只有确定按钮 */
	public static void showAlertDlg(Context context, String title, String msg, String okText,
			DialogInterface.OnClickListener okListener, String cancelText,
			DialogInterface.OnClickListener cancelListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(msg).setPositiveButton(okText, okListener);
		if (cancelText != null) {
			builder.setNegativeButton(cancelText, cancelListener);
		}
		builder.setCancelable(false).show();
	}
}
