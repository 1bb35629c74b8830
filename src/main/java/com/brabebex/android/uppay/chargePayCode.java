/*
 * Turns a six-character payment response code into text for display, taking the messages from the
 * app's string resources through the supplied Context. The constructor rejects a null Context,
 * which keeps mContext non-null for every lookup.
 */
package com.brabebex.android.uppay;

import android.content.Context;

import com.brabebex.android.client.R;

public class chargePayCode {

	private Context mContext = null;

	public chargePayCode(Context context) {
		if(context == null) {
			throw new IllegalArgumentException("Error: Context is null!");
		}

		mContext = context;
	}
	
	/**
	 * Compares the code against each known value in turn. A null responseCode throws
	 * NullPointerException at the first equals call.
	 */
	public String responseCodeNote(String responseCode) {
		String responseCodeNote = null;
		
		// The success code is returned as the same literal, not looked up in resources, so a
		// caller can compare the result with "000000".
		if(responseCode.equals("000000")) {
			responseCodeNote = "000000";
		}
		else if(responseCode.equals("000001")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000001);
		}
		else if(responseCode.equals("000002")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000002);
		}
		else if(responseCode.equals("000003")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000003);
		}
		else if(responseCode.equals("000004")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000004);
		}
		else if(responseCode.equals("000005")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000005);
		}
		else if(responseCode.equals("000006")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000006);
		}
		else if(responseCode.equals("000007")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000007);
		}
		else if(responseCode.equals("000008")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000008);
		}
		else if(responseCode.equals("000009")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000009);
		}
		else if(responseCode.equals("000010")) {
			responseCodeNote = mContext.getString(R.string.chargepayCode_000010);
		}
		else {
			// For any unrecognised code, the result is the unknown-code text with the raw code
			// appended, for example that text followed by "000011".
			responseCodeNote = mContext.getString(R.string.responseCode_unknown) + responseCode;
		}
		
		return responseCodeNote;
	}
}
