/*
 * Produces MD5 signatures of a text with a suffix appended and checks an incoming merchant
 * signature against one. Each method builds the input as text plus suffix and hashes it with
 * MD5.MD5Encode. They differ only in which suffix they use, and signStrS uses none.
 */
package com.brabebex.reutil;

import android.annotation.SuppressLint;

import com.lantatix.nfc.DebugManager;
import com.brabebex.dosdk.util.MD5;
import com.brabebex.android.net.HttpUser;

public class CheckMatch {
	private static final String TAG = "CheckMatch";

	@SuppressLint("DefaultLocale")
	public boolean matchStr(String mingwen, String miwen) {
		boolean flag = false;
		DebugManager.printlni(TAG, "商户传过来的签名串：" + miwen);

		String signStr = MD5.MD5Encode(mingwen
				+ "MERCHANT_SIGN_KEY_PLACEHOLDER");

		DebugManager.printlni(TAG, "商户签名字符串" + signStr);
		if (signStr.toUpperCase().equals(miwen)) {
			flag = true;
		} else {
			DebugManager.printlne(TAG, "商户验签失败！");
		}
		return flag;
	}

	/**
	 * The suffix is read from the HttpUser singleton on each call, so a changed sign_key_socket
	 * takes effect at once.
	 */
	public String signStr(String mingwen) {
		return MD5.MD5Encode(mingwen
				+ HttpUser.getInstance().sign_key_socket);
	}
	
	public String signStrOrder(String mingwen) {
		return MD5.MD5Encode(mingwen
				+ "ORDER_SIGN_KEY_PLACEHOLDER");
	}

	/**
	 * Hashes the text alone, with nothing appended.
	 */
	public String signStrS(String mingwen) {
		return MD5.MD5Encode(mingwen);
	}

}
