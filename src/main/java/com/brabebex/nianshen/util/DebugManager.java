/*
 * Wraps android.util.Log calls behind the BrabebexSwitch.bDebugManager flag, which is read on every
 * call. When the flag is false, nothing is logged.
 */
package com.brabebex.nianshen.util;

import android.util.Log;

import java.io.OutputStream;

/**
 * 可以打印Log类，通过把DodopalSwitch.bDebugManager设为true，或false
 * 来开启或关闭打印，这样只需要在DodopalSwitch中设置，省去每个文件中修改的麻烦
 */
public class DebugManager {
	private static String debugFile = null;
	private static OutputStream os;

	public static void printlni(String TAG, String WORD) {
		if (BrabebexSwitch.bDebugManager)
			Log.i(TAG, WORD);
	}

	/**
	 * Joins the two strings and logs them at info level.
	 */
	public static void printlnd(String TAG, String WORD, String WORD2) {
		if (BrabebexSwitch.bDebugManager)
			Log.i(TAG, WORD + WORD2);
	}

	public static void printlne(String TAG, String WORD) {

		if (BrabebexSwitch.bDebugManager)
			Log.e(TAG, WORD);
	}

}
