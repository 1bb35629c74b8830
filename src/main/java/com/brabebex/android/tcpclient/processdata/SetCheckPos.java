/*
 * setPos ignores its argument and always returns null.
 */
package com.brabebex.android.tcpclient.processdata;

public class SetCheckPos {

	public static String setPos(String msg) {
		return null;
	}
}
