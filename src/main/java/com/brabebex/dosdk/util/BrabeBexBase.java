package com.brabebex.dosdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brabebex.android.client.UIUtil;

/**
 * 充值工具基类：保存本次充值的订单号和设备 nfcid，向界面的 Handler 回报结果。
 */
public abstract class BrabeBexBase {
	/** 当前订单号 */
	public static String order_id;
	/** 登录用户的 nfcid（12 位） */
	public static String nfc_id;

	/** 最近创建的充值工具 */
	protected static BrabeBexBase brabebexUtils;
	protected static BrabeBexBase brabebexUtilsMr;

	protected String tagName;
	private final Context context;

	public BrabeBexBase(Context context) {
		this.context = context;
	}

	protected abstract String getTag();

	public Context getContext() {
		return context;
	}

	/** 把结果 obj 以 what 发给 handler */
	protected void sendMessage(int what, String obj, Handler handler) {
		if (handler != null) {
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}

	/** 在主线程关闭界面打开的联网等待框 */
	protected void closeProgress() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UIUtil.dismissConnectDialog();
			}
		});
	}
}
