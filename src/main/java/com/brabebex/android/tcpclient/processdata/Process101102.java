/*
 * Builds the 1011/02 request from shared MessageData values, signs it with CheckMatch, sends it
 * over MessageData.client and parses the 1012/02 reply. ggYKRes02 drives the exchange and passes
 * the raw reply to ggYKRequest02, which parses it twice so the variable-length field 10 gets its
 * proper width. A verified, successful reply stores modelId, cardNo and cardType, which
 * Process2001 and Process200102 later send. The boolean result only reports whether createSocket
 * returned 0.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 交易申请消费初始化订单
 * 
 */
public class Process101102 {

	/**
	 * 处理交易申请消费初始化订单信息响应接收消息
	 * 
	 * @param ggYKRev
	 *            响应消息
	 * @return 处理消息集合
	 */
	public String[] ggYKRequest02(String ggYKRev) {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] ggYKRev02 = messageCodeR.getGgYKRev02();
		String[] ggYKRev02Result = StringUtil.StringTostringA(ggYKRev, ggYKRev02);
		// The first parse is used only to read the length in field 4. Field 10's width is that
		// length minus the fixed widths, capped at the reply length. For example, "0100" gives
		// 100-12-32-12-16-2 = 26.
		int data101102Length = Integer.parseInt(ggYKRev02Result[4]);
		data101102Length = data101102Length - 12 - 32 - 12 - 16 - 2;
		data101102Length = Math.min(data101102Length, ggYKRev.length());
		String data101102 = "";
		for (int i = 0; i < data101102Length; ++i) {
			data101102 += "0";
		}
		// This edits the template array in place, then parses the same reply again with field 10
		// set to the computed run of zeros.
		ggYKRev02[10] = data101102;
		return StringUtil.StringTostringA(ggYKRev, ggYKRev02);
	}

	/**
	 * 交易申请消费初始化订单
	 * 
	 * @return Boolean true交易申请消费成功 false交易申请消费失败
	 */
	public boolean ggYKRes02() {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] ggYKSend02 = messageCodeR.getGgYKSend02();

		ggYKSend02[2] = VeDate.getStringToday().replace("-", "");
		ggYKSend02[3] = "1";
		ggYKSend02[5] = MessageData.cityCode;
		ggYKSend02[6] = MessageData.paterId;
		ggYKSend02[7] = MessageData.posSeq;
		ggYKSend02[8] = MessageData.posId;
		ggYKSend02[9] = MessageData.orderNo;
		ggYKSend02[10] = MessageData.data101102;
		CheckMatch checkMatch = new CheckMatch();
		String sign = ggYKSend02[6] + ggYKSend02[9] + ggYKSend02[2] + ggYKSend02[8];
		sign = checkMatch.signStr(sign);
		ggYKSend02[11] = sign;

		// The length must be set after the signature, because it counts every character past the
		// first 25 of the joined message. A 125-character message gives 100.
		int mCount = StringUtil.stringAToString(ggYKSend02).length();
		mCount = mCount - 25;
		ggYKSend02[4] = StringUtil.replaceHQ(ggYKSend02[4], mCount + "");

		DebugManager.println("封装好发送的报文1011_02：", StringUtil.stringAToString(ggYKSend02));
		MessageData.client.setSendContent(StringUtil.stringAToString(ggYKSend02));
		int result = MessageData.client.createSocket();
		boolean flog = false;
		if (result != 0) {
			flog = false;
		} else {
			String ggYKRevByte = MessageData.client.getRecieveContent();

			DebugManager.println("返回的报文1012_02：", ggYKRevByte);
			String[] ggYKRev = ggYKRequest02(ggYKRevByte);

			// The check combines the sent paterId and posId with the reply's fields 6 and 2. If it
			// fails, MessageData is left unchanged, yet the method still returns true.
			String ggYKMsg = ggYKSend02[6] + ggYKRev[6] + ggYKRev[2] + ggYKSend02[8];
			if (checkMatch.matchStr(ggYKMsg, ggYKRev[11])) {
				MessageData.responseCode = ggYKRev[5];
				if (ggYKRev[0].equals("1012") && ggYKRev[1].equals("02") && ggYKRev[5].equals("000000")) {
					MessageData.modelId = ggYKRev[7];
					MessageData.cardNo = ggYKRev[8];
					MessageData.cardType = ggYKRev[9];

					// Field 10 is kept only when field 3 is 1 and its length equals the width
					// derived in ggYKRequest02.
					int retCount = Integer.parseInt(ggYKRev[3]);
					if (1 == retCount) {
						int dataLength = Integer.parseInt(ggYKRev[4]);
						dataLength = dataLength - 12 - 32 - 12 - 16 - 2;
						if (dataLength == ggYKRev[10].length()) {
							MessageData.com101202 = ggYKRev[10];
						}
					}
				}
			}
			flog = true;
		}

		return flog;
	}

}
