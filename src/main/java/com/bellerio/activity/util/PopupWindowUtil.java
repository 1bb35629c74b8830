package com.bellerio.activity.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/**
 * 底部弹出窗口
 */
public class PopupWindowUtil {

	/**
	 * 以view为内容、从底部滑出的弹窗，点击外部关闭
	 */
	public static PopupWindow getPopupWindowFromBottom(Context context, View view, int bgColorRes) {
		PopupWindow pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		pw.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(bgColorRes)));
		pw.setOutsideTouchable(true);
		pw.setAnimationStyle(android.R.style.Animation_InputMethod);
		return pw;
	}

	public static void dissPw(PopupWindow pw) {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}
}
