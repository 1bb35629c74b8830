/*
 * Wraps an outgoing payload in the DataAllHead request header and splits replies using the reply
 * header. changeMess fills the length and MD5 signature fields and joins all the fields.
 * cardRequest parses a reply twice, because the width of the body is known only after the first
 * pass.
 */
package com.renriro.reutil;

import android.annotation.SuppressLint;

import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.reutil.StringUtil;

/**
 * 描述：从通讯层的所有包进入后的,第一次处理
 */
public class DoInMessage {
	private static final String TAG = "DoInMessage";
	
	@SuppressLint("DefaultLocale")
	public static String changeMess(String indata) {
		String send[] = new DataAllHead().getBeginIn();
		send[6] = indata;
		// The length is taken while element 5 still holds its default of 32 zeros, so it is right
		// only if the digest is also 32 characters wide.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");
		CheckMatch cm = new CheckMatch();
		// The signature covers only the payload, not the header fields.
		String sign_str = cm.signStr(indata);//获取签名
		//去除空格
		send[5] = sign_str.toUpperCase().trim();
		DebugManager.printlni(TAG, "签名的数据" + send[5]);
		String back_mess = StringUtil.stringAToString(send);
		DebugManager.printlni(TAG, "整理完成的数据" + back_mess);
		DebugManager.printlni(TAG,
				"消息长度" + send[0] + "同步信息" + send[1] + "中间件类型" + send[2]
						+ "数据类型" + send[3] + "加密算法" + send[4] + "md5" + send[5]
						+ "加密后的数据" + send[6]);
		return back_mess;
	}
	
	public static String getMess(String indata){
		String[] back = cardRequest(indata);
		// Joins element 6 and the body field of the parsed reply.
		String se = back[6]+back[7];
		DebugManager.printlni(TAG, "整理完成的数据" + se);
		return se;
	}
	
	 public static String[] cardRequest(String str)
	  {
	    String[] moban = new DataAllHead().getBeginOut();
	    String[] data2 = StringUtil.StringTostringA(str,moban);
	    // Element 6 is read as a decimal number, and the body template becomes that many zeros
	    // minus 4; for example, "0020" gives 16. parseInt throws if the field is not all digits.
	    int s4 = Integer.parseInt(data2[6]) - 4;
	    String tyu = "";
	    for (int i = 0; i != s4; ++i) {
	      tyu += "0";
	    }
	    moban[7] = tyu;
	    // moban is the same array object, already changed at element 7, so this second parse uses
	    // the body width.
	    return StringUtil.StringTostringA(str,moban);
	  }
}
