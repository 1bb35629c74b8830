/*
 * Static front for android.util.Log that writes every message under the tag commonlib, and only
 * while the static s_bDebug flag is on. Each method returns Log's result, or 0 when the flag is
 * off. turnOff and turnOn flip that flag for all callers in the process.
 */
package com.obnonia.commonlibs.utils;

import android.text.TextUtils;
import android.util.Log;

/**
 * 公共日志系统
 */
public class CommonLog {

    /**
     * Starts on, so messages are logged until turnOff is called.
     */
    private static boolean s_bDebug = true; // 调试的信息和结果是否打印

    private static String TAG = "commonlib";

    /**
     * Unlike the other overloads, this one and w(Throwable) check only the flag, not that TAG is
     * non-empty.
     */
    public static int e(String msg) {
        return (s_bDebug) ? Log.e(TAG, msg) : 0;
    }

    public static int e(String msg, Throwable tr) {
        return (s_bDebug == true && !TextUtils.isEmpty(TAG)) ? Log.e(TAG, msg, tr) : 0;
    }

    public static int w(String msg) {
        return (s_bDebug == true && !TextUtils.isEmpty(TAG)) ? Log.w(TAG, msg) : 0;
    }

    public static int w(String msg, Throwable tr) {
        return (s_bDebug == true && !TextUtils.isEmpty(TAG)) ? Log.w(TAG, msg, tr) : 0;
    }

    public static int w(Throwable tr) {
        return (s_bDebug) ? Log.w(TAG, tr) : 0;
    }

    public static int d(String msg) {
        return (s_bDebug == true && !TextUtils.isEmpty(TAG)) ? Log.d(TAG, msg) : 0;
    }

    public static int d(String msg, Throwable tr) {
        return (s_bDebug == true && !TextUtils.isEmpty(TAG)) ? Log.d(TAG, msg, tr) : 0;
    }

    public static int i(String msg) {
        return (s_bDebug == true && !TextUtils.isEmpty(TAG)) ? Log.i(TAG, msg) : 0;
    }

    public static int i(String msg, Throwable tr) {
        return (s_bDebug == true && !TextUtils.isEmpty(TAG)) ? Log.i(TAG, msg, tr) : 0;
    }

    public static int v(String msg) {
        return (s_bDebug == true && !TextUtils.isEmpty(TAG)) ? Log.v(TAG, msg) : 0;
    }

    public static int v(String msg, Throwable tr) {
        return (s_bDebug == true && !TextUtils.isEmpty(TAG)) ? Log.v(TAG, msg, tr) : 0;
    }

    public static void turnOff() {
        s_bDebug = false;
    }

    public static void turnOn() {
        s_bDebug = true;
    }

}
