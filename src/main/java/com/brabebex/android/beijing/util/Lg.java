/*
 * Thin static wrappers over android.util.Log; the info overloads swap a null tag or message for
 * the text "null" before logging.
 */
package com.brabebex.android.beijing.util;

public class Lg {

	public static void i(String tag, String string) {
			if (tag == null) {
				tag = "null";
			}
			if (string == null) {
				string = "null";
			}
			android.util.Log.i(tag, string);
	}

	public static void e(String tag, String string) {
			android.util.Log.e(tag, string);
	}

	public static void w(String tag, String string) {
			android.util.Log.w(tag, string);
	}

	/**
	 * Tags the entry with the class's simple name, so Lg.i(MyTimer.class, s) logs under "MyTimer".
	 */
	public static void i(Class class1, String string) {
			if (string == null) {
				string = "null";
			}
			android.util.Log.i(class1.getSimpleName(), string);
	}

	public static void i(String string) {
			if (string == null) {
				string = "null";
			}
			android.util.Log.i("", string);
	}

	public void e(String string) {
			android.util.Log.e("", string);
	}

}
