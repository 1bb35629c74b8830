package com.brabebex.android.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 界面公共方法：联网等待框、提示
 */
public class UIUtil {
	private static final String TAG = "UIUtil";
	/** 联网等待框，同一时刻只有一个 */
	private static ProgressDialog connectDialog;
	/** 获取订单等待框 */
	private static ProgressDialog orderDialog;

	/** 显示联网等待框，先关闭上一个；没有所在的界面（context 为 null）时不显示 */
	public static void showConnectDialog(Context context, String message) {
		dismissConnectDialog();
		if (context == null) {
			return;
		}
		connectDialog = new ProgressDialog(context);
		connectDialog.setMessage(message);
		connectDialog.setCancelable(false);
		if (context instanceof Activity) {
			connectDialog.setOwnerActivity((Activity) context);
		}
		try {
			connectDialog.show();
		} catch (Exception e) {
			DebugManager.printlne(TAG, "showConnectDialog " + e.toString());
			connectDialog = null;
		}
	}

	/** 关闭联网等待框 */
	public static void dismissConnectDialog() {
		if (connectDialog != null) {
			try {
				if (connectDialog.isShowing()) {
					connectDialog.dismiss();
				}
			} catch (Exception e) {
				DebugManager.printlne(TAG, "dismissConnectDialog " + e.toString());
			}
			connectDialog = null;
		}
	}

	/** 关闭在 parent 上打开的联网等待框 */
	public static void dismissConnectDialogTo(Activity parent) {
		if (connectDialog != null && connectDialog.getOwnerActivity() == parent) {
			dismissConnectDialog();
		}
	}

	public static void ShowToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 获取订单等待框 */
	public static void showDialog(Context context) {
		dismissDialog();
		orderDialog = new ProgressDialog(context);
		orderDialog.setMessage("正在获取订单，请稍候...");
		orderDialog.setCancelable(false);
		orderDialog.show();
	}

	public static void dismissDialog() {
		if (orderDialog != null) {
			if (orderDialog.isShowing()) {
				orderDialog.dismiss();
			}
			orderDialog = null;
		}
	}

	/** 获取订单失败 */
	public static void showDialog1(Context context) {
		new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("获取订单失败，请稍后重试").setPositiveButton("确定", null)
				.show();
	}
}
