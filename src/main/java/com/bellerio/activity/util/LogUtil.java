package com.bellerio.activity.util;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

	private static final String TAG = "bellerio";

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
