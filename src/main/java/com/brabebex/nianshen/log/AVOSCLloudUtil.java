/*
 * Uploads free-text log records to the AVOS cloud SDK table "nianshen_log_info" and offers two
 * date helpers that work on "yyyy/MM/dd" strings. The upload reads the shared static fields
 * loginName and mCity, so these should be assigned before addLog runs.
 */
package com.brabebex.nianshen.log;

import android.os.Build;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AVOSCLloudUtil {


	private static final String TAG = "AVOSCLloudUtil";
	public static int TODAYCOUNT = 0;
	public static int uid;// 用户ID
	public static String loginName;// 用户手机号
	public static String userName;// 用户名
	public static String TODAYUSERID;
	// 用户所在城市
	public static String mCity = null;

	/**
	 * The record carries the device model, loginName and mCity as they stand at call time; unset
	 * fields go up as null. The save runs asynchronously and the callback does nothing, so callers
	 * never learn whether it succeeded.
	 */
	public static void addLog(String logInfo) {
		String phoneModel = Build.MODEL;
		AVObject otcAvObject = new AVObject("nianshen_log_info");// 构建对象
		otcAvObject.put("phoneModel", phoneModel);
		otcAvObject.put("phone", loginName);
		otcAvObject.put("city", mCity);
		otcAvObject.put("logInfo", logInfo);
		// 上传
		otcAvObject.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {

			}
		});
	}

	/**
	 * Uses the default locale, unlike beforeToday, which parses with Locale.CHINA.
	 */
	public static String getTodayDataString() {
		Date dt = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String temp_str = sdf.format(dt);
		Log.i("获取当前时间", "当前时间为：" + temp_str);
		return temp_str;
	}

	/**
	 * A parsed date means midnight at its start, so today's own date also counts as before now and
	 * returns true; only later dates return false.
	 */
	public static Boolean beforeToday(String dataString) {
		Date nowdate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd",
				Locale.CHINA);
		Date d = null;
		try {
			d = sdf.parse(dataString);
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		boolean flag = d.before(nowdate);
		if (flag) {
			return flag;
		} else {
			return false;
		}
	}

}
