/*
 * Sends the 1013 request built from MessageData, including data1013, and handles the 1014/01
 * reply. xunKaRes fills and signs the template, then writes the length field and sends. The raw
 * reply goes to xunKaRequest, which parses it once to read its length and again with field 7 sized
 * to fit. A verified, successful reply replaces MessageData.posSeq and may store com1014. The
 * result is true whenever createSocket returns 0.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 消费初始化
 * 
 */
public class Process1013 {

	/**
	 * 处理消费初始化响应接收消息
	 * 
	 * @param xunKaRev
	 *            响应消息
	 * @return 处理消息集合
	 */
	public String[] xunKaRequest(String xunKaRev) {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] xunKaRev1014 = messageCodeR.getXunKaRev();
		String[] xunKaRev1014Result = StringUtil.StringTostringA(xunKaRev, xunKaRev1014);
		// Field 7's width is the length in field 4 minus 44, capped at the reply length. For
		// example, "0060" gives 60-12-32 = 16 zeros.
		int data101402Length = Integer.parseInt(xunKaRev1014Result[4]);
		data101402Length = data101402Length - 12 - 32;
		data101402Length = Math.min(data101402Length, xunKaRev.length());
		String data1014 = "";
		for (int i = 0; i < data101402Length; ++i) {
			data1014 += "0";
		}
		xunKaRev1014[7] = data1014;
		return StringUtil.StringTostringA(xunKaRev, xunKaRev1014);
	}

	/**
	 * 消费初始化
	 * 
	 * @return Boolean true消费初始化成功 false消费初始化失败
	 */
	public boolean xunKaRes() {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] xunKaSend1013 = messageCodeR.getXunKaSend();

		// Today's date, with any dashes removed, also feeds the signature below.
		xunKaSend1013[2] = VeDate.getStringToday().replace("-", "");
		xunKaSend1013[3] = "1";
		xunKaSend1013[5] = MessageData.cityCode;
		xunKaSend1013[6] = MessageData.paterId;
		xunKaSend1013[7] = MessageData.posSeq;
		xunKaSend1013[8] = MessageData.posId;
		xunKaSend1013[9] = MessageData.data1013;
		CheckMatch checkMatch = new CheckMatch();
		// The signature covers fields 6, 7, 2 and 8.
		String sign = xunKaSend1013[6] + xunKaSend1013[7] + xunKaSend1013[2] + xunKaSend1013[8];
		sign = checkMatch.signStr(sign);
		xunKaSend1013[10] = sign;

		// The length field is computed after the signature is in place: the joined message length
		// minus 25.
		int mCount = StringUtil.stringAToString(xunKaSend1013).length();
		mCount = mCount - 25;
		xunKaSend1013[4] = StringUtil.replaceHQ(xunKaSend1013[4], mCount + "");

		DebugManager.println("封装好发送的报文1013：", StringUtil.stringAToString(xunKaSend1013));
		MessageData.client.setSendContent(StringUtil.stringAToString(xunKaSend1013));
		int result = MessageData.client.createSocket();
		boolean flog = false;
		// A nonzero createSocket result skips all reply handling.
		if (result != 0) {
			flog = false;
		} else {
			String xunKaRevByte = MessageData.client.getRecieveContent();

			DebugManager.println("返回的报文1014：", xunKaRevByte);
			String[] xunKaRev = xunKaRequest(xunKaRevByte);

			String xunMsg = xunKaSend1013[6] + xunKaRev[6] + xunKaRev[2] + xunKaSend1013[8];
			// The reply's signature is in field 8. responseCode is stored for any verified reply,
			// even one whose code is not 000000.
			if (checkMatch.matchStr(xunMsg, xunKaRev[8])) {
				MessageData.responseCode = xunKaRev[5];
				if (xunKaRev[0].equals("1014") && xunKaRev[1].equals("01") && xunKaRev[5].equals("000000")) {
					// The new posSeq is what later requests in this package send as their field 7.
					MessageData.posSeq = xunKaRev[6];

					int retCount = Integer.parseInt(xunKaRev[3]);
					if (1 == retCount) {
						int dataLength = Integer.parseInt(xunKaRev[4]);
						dataLength = dataLength - 12 - 32;
						if (dataLength == xunKaRev[7].length()) {
							MessageData.com1014 = xunKaRev[7];
						}
					}
				}
			}
			flog = true;
		}

		return flog;
	}

}
