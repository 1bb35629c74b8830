/*
 * Makes MD5 signatures by appending a key to the text and hashing the result with MD5.MD5Encode.
 * matchStr recomputes a signature with MessageData.yanQianKey and compares it to the one received.
 * Each sign method appends its own suffix, and signStrS appends none.
 */
package com.brabebex.android.tcpclient.util;

import com.brabebex.android.client.DebugManager;
import com.brabebex.dosdk.util.MD5;

/** 校验 */
public class CheckMatch {
	private static final String TAG = "CheckMatch";

	/** 校验MD5 */
	public boolean matchStr(String mingwen, String miwen) {
		DebugManager.printlnd(TAG, "商户传过来的签名串：", miwen);
		boolean result = false;
		// 签名字符串
		String signStr;
		String string = mingwen + MessageData.yanQianKey;
		/** 加密 */
		signStr = MD5.MD5Encode(string);
		
		/** 带签名的字符串 */
		DebugManager.printlnd(TAG, "商户签名字符串", signStr);
		// The comparison is exact and case-sensitive; a null miwen yields false, not an exception.
		if (signStr.equals(miwen)) {
			result = true;
		} else {
			DebugManager.printlne(TAG, "商户验签失败！");
		}
		return result;
	}
	/**
	 * 对字符串加密
	 * 
	 * @param mingwen
	 * @return String:返回加密后字符串
	 */
	public String signStrtt(String mingwen) {
		String miwen = MD5.MD5Encode(mingwen + "SIGN_KEY_PLACEHOLDER");
		return miwen;
	}
	
	/** 加密 */
	public String signStr(String mingwen) {
		/** 签名字符串 */
		DebugManager.printlni(TAG, "**加密**"+mingwen);
		String miwen = MD5.MD5Encode(mingwen + MessageData.qianMingKey);
		return miwen;
	}
	
	/** 加密 */
	public String signStrOrder(String mingwen) {
		String miwen = MD5.MD5Encode(mingwen+ "ORDER_KEY_PLACEHOLDER");
		return miwen;
	}

	/** 加密 */
	public String signStrS(String mingwen) {
		String miwen = MD5.MD5Encode(mingwen);
		return miwen;
	}
}
