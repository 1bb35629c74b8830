package com.bellerio.activity.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 自定义内容的对话框
 */
public class DialogUtil {

	/**
	 * 以view为内容的无标题对话框（不显示，由调用者show）
	 */
	public static Dialog getDialog(Context context, View view) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 同一个view可再次放入新的对话框
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		dialog.setContentView(view);
		return dialog;
	}

	public static void dissDl(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
