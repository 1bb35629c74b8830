package com.brabebex.update;

import android.content.Context;
import android.content.pm.PackageManager;

import com.brabebex.android.client.DebugManager;

/**
 * 版本信息
 */
public class Config {

	private static final String TAG = "Config";

	/** 本应用的版本号，取不到时为 -1 */
	public static int getVerCode(Context context) {
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			DebugManager.printlne(TAG, e.getMessage());
		}
		return verCode;
	}
}
