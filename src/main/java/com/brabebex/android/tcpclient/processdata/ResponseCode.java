/*
 * Looks up the text for a six-character server response code in the app's string resources,
 * through the Context given at construction. A caller builds one ResponseCode per Context and then
 * calls responseCodeNote for each code to show. The object keeps no state besides that Context.
 */
package com.brabebex.android.tcpclient.processdata;

import android.content.Context;

import com.brabebex.android.client.R;

/**
 * 解析返回码
 * 
 */
public class ResponseCode {
	/**
	 * Set once by the constructor and never null after it, so responseCodeNote can read resources
	 * without a check.
	 */
	private Context mContext = null;

	public ResponseCode(Context context) {
		// Rejecting null here keeps the check out of every lookup, since each branch below calls
		// getString on this Context.
		if (context == null) {
			throw new IllegalArgumentException("Error: Context is null!");
		}
		mContext = context;
	}

	/**
	 * 返回码所代表的信息
	 */
	public String responseCodeNote(String resCode) {
		// resCode must not be null, because equals is called on it and a null argument throws
		// NullPointerException. Matches are whole-string, so "1" or " 000001" does not match
		// "000001" and falls to the unknown branch.
		String strCode = "000000";
		if (resCode.equals("000000")) {
			// The success code is returned as the raw "000000" rather than a resource string, so a
			// caller can still compare the result with it.
			strCode = "000000";
		} else if (resCode.equals("000001")) {
			strCode = mContext.getString(R.string.responseCode_000001);
		} else if (resCode.equals("000002")) {
			strCode = mContext.getString(R.string.responseCode_000002);
		} else if (resCode.equals("000003")) {
			strCode = mContext.getString(R.string.responseCode_000003);
		} else if (resCode.equals("000004")) {
			strCode = mContext.getString(R.string.responseCode_000004);
		} else if (resCode.equals("000005")) {
			strCode = mContext.getString(R.string.responseCode_000005);
		} else if (resCode.equals("000006")) {
			strCode = mContext.getString(R.string.responseCode_000006);
		} else if (resCode.equals("000007")) {
			strCode = mContext.getString(R.string.responseCode_000007);
		} else if (resCode.equals("000008")) {
			strCode = mContext.getString(R.string.responseCode_000008);
		} else if (resCode.equals("000009")) {
			strCode = mContext.getString(R.string.responseCode_000009);
		} else if (resCode.equals("000010")) {
			strCode = mContext.getString(R.string.responseCode_000010);
		} else if (resCode.equals("000011")) {
			strCode = mContext.getString(R.string.responseCode_000011);
		} else if (resCode.equals("000012")) {
			strCode = mContext.getString(R.string.responseCode_000012);
		} else if (resCode.equals("000013")) {
			strCode = mContext.getString(R.string.responseCode_000013);
		} else if (resCode.equals("000014")) {
			strCode = mContext.getString(R.string.responseCode_000014);
		} else if (resCode.equals("000015")) {
			strCode = mContext.getString(R.string.responseCode_000015);
		} else if (resCode.equals("000016")) {
			strCode = mContext.getString(R.string.responseCode_000016);
		} else if (resCode.equals("000017")) {
			strCode = mContext.getString(R.string.responseCode_000017);
		} else if (resCode.equals("000018")) {
			strCode = mContext.getString(R.string.responseCode_000018);
		} else if (resCode.equals("000019")) {
			strCode = mContext.getString(R.string.responseCode_000019);
		} else if (resCode.equals("000020")) {
			strCode = mContext.getString(R.string.responseCode_000020);
		} else if (resCode.equals("000021")) {
			strCode = mContext.getString(R.string.responseCode_000021);
		} else if (resCode.equals("000022")) {
			strCode = mContext.getString(R.string.responseCode_000022);
		} else if (resCode.equals("000023")) {
			strCode = mContext.getString(R.string.responseCode_000023);
		} else if (resCode.equals("000024")) {
			strCode = mContext.getString(R.string.responseCode_000024);
		} else if (resCode.equals("000025")) {
			strCode = mContext.getString(R.string.responseCode_000025);
		} else if (resCode.equals("000026")) {
			strCode = mContext.getString(R.string.responseCode_000026);

		} else {
			// Any code outside 000000 to 000026, the empty string included, yields the
			// unknown-code text with the raw code appended. For example, "000099" gives that text
			// followed by 000099.
			strCode = mContext.getString(R.string.responseCode_unknown) + resCode;
		}

		return strCode;
	}
}
