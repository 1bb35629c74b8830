package com.bellerio.activity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.regex.Pattern;

/**
 * 字符串工具：判空、数字、手机号、拨打电话
 */
public class StringUtil {

	/**
	 * null、空串或只有空格时为true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 只由数字组成（至少一位）时为true
	 */
	public static boolean isNumber(String str) {
		return str != null && Pattern.matches("[0-9]+", str);
	}

	/**
	 * 转为int，不能转换时返回0
	 */
	public static int strToInt(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 11位手机号：1开头，第二位3-9
	 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone.trim());
	}

	/**
	 * 拨打电话
	 */
	public static void call(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel.trim()));
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
