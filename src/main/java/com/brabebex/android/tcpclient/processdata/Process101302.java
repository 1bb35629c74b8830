/*
 * Handles the 1013/02 exchange. The request is built from MessageData's paterId, posSeq, posId,
 * orderNo and data101302, then signed and sent over MessageData.client. xunKaRes02 sends the
 * request and passes the raw 1014/02 reply to xunKaRequest02. That method parses the reply twice
 * so field 7 takes the width given by the reply's length field. A verified reply with code 000000
 * updates posSeq and may store com101402. The result only says whether createSocket returned 0.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 发送消费初始化
 * 
 */
public class Process101302 {

	/**
	 * 处理发送消费初始化信息响应接收消息
	 * 
	 * @param xunKaRev
	 *            响应消息
	 * @return 处理消息集合
	 */
	public String[] xunKaRequest02(String xunKaRev) {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] xunKaRev101402 = messageCodeR.getXunKaRev02();
		String[] xunKaRev101402Result = StringUtil.StringTostringA(xunKaRev, xunKaRev101402);
		// The width is the length in field 4 minus 12 and 32, capped at the reply length. For
		// example, "0050" leaves 6.
		int data101402Length = Integer.parseInt(xunKaRev101402Result[4]);
		data101402Length = data101402Length - 12 - 32;
		data101402Length = Math.min(data101402Length, xunKaRev.length());
		String data101402 = "";
		for (int i = 0; i < data101402Length; ++i) {
			data101402 += "0";
		}
		// Field 7 of the template becomes that many zeros, and the reply is parsed again with it.
		xunKaRev101402[7] = data101402;
		return StringUtil.StringTostringA(xunKaRev, xunKaRev101402);
	}

	/**
	 * 发送消费初始化
	 * 
	 * @return Boolean true发送消费初始化成功 false发送消费初始化失败
	 */
	public boolean xunKaRes02() {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] xunKaSend101302 = messageCodeR.getXunKaSend02();

		xunKaSend101302[2] = VeDate.getStringToday().replace("-", "");
		xunKaSend101302[3] = "1";
		xunKaSend101302[5] = MessageData.cityCode;
		xunKaSend101302[6] = MessageData.paterId;
		xunKaSend101302[7] = MessageData.posSeq;
		xunKaSend101302[8] = MessageData.posId;
		xunKaSend101302[9] = MessageData.orderNo;
		xunKaSend101302[10] = MessageData.data101302;
		CheckMatch checkMatch = new CheckMatch();
		// Unlike Process1013, the signature uses orderNo (field 9) rather than posSeq. It is
		// written into field 11.
		String sign = xunKaSend101302[6] + xunKaSend101302[9] + xunKaSend101302[2] + xunKaSend101302[8];
		sign = checkMatch.signStr(sign);
		xunKaSend101302[11] = sign;

		// The length is the joined message length minus 25, taken once every other field, the
		// signature included, is filled.
		int mCount = StringUtil.stringAToString(xunKaSend101302).length();
		mCount = mCount - 25;
		xunKaSend101302[4] = StringUtil.replaceHQ(xunKaSend101302[4], mCount + "");

		DebugManager.println("封装好发送的报文1013_02：", StringUtil.stringAToString(xunKaSend101302));
		MessageData.client.setSendContent(StringUtil.stringAToString(xunKaSend101302));
		int result = MessageData.client.createSocket();
		boolean flog = false;
		if (result != 0) {
			flog = false;
		} else {
			String xunKaRevByte = MessageData.client.getRecieveContent();

			DebugManager.println("返回的报文1014_02：", xunKaRevByte);
			String[] xunKaRev = xunKaRequest02(xunKaRevByte);

			// The check combines the sent paterId and posId with the reply's fields 6 and 2,
			// against the reply's field 8.
			String xunMsg = xunKaSend101302[6] + xunKaRev[6] + xunKaRev[2] + xunKaSend101302[8];
			if (checkMatch.matchStr(xunMsg, xunKaRev[8])) {
				MessageData.responseCode = xunKaRev[5];
				if (xunKaRev[0].equals("1014") && xunKaRev[1].equals("02") && xunKaRev[5].equals("000000")) {
					// posSeq is replaced only for reply 1014/02 with code 000000.
					MessageData.posSeq = xunKaRev[6];

					int retCount = Integer.parseInt(xunKaRev[3]);
					if (1 == retCount) {
						// com101402 is set only when field 3 is "1" and field 7's length matches
						// the derived width.
						int dataLength = Integer.parseInt(xunKaRev[4]);
						dataLength = dataLength - 12 - 32;
						if (dataLength == xunKaRev[7].length()) {
							MessageData.com101402 = xunKaRev[7];
						}
					}
				}
			}
			flog = true;
		}

		return flog;
	}

}
