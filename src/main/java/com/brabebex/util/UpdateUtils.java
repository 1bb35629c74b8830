package com.brabebex.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brabebex.android.client.DebugManager;

/**
 * 版本更新判断
 */
public class UpdateUtils {
	private static final String TAG = "UpdateUtils";

	/** 服务器版本号比已安装的版本号大时需要更新 */
	public static boolean isUpdate(Context context, int verCode, String verName) {
		int current;
		try {
			current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DebugManager.printlne(TAG, e.toString());
			return false;
		}
		DebugManager.printlni(TAG, "当前版本" + current + " 服务器版本" + verCode + " " + verName);
		return verCode > current;
	}
}
