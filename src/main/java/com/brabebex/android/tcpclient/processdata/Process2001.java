/*
 * Sends the 2001 request, which carries the card and transaction values gathered in MessageData,
 * and handles the 2002/01 reply. chargeCardInRes fills and signs the template, writes the length
 * and sends it. chargeCardInRequest parses the reply; when its length field is positive it parses
 * again with field 8 sized to fit. A verified reply with code 000000 and a count of 1 stores
 * retInfo2002, and com2002 if the widths match. The result is true whenever createSocket returns
 * 0.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;

/**
 * 卡充值入库
 * 
 */
public class Process2001 {

	/**
	 * 处理卡充值入库接收消息
	 * 
	 * @param chargeCardInRev
	 *            响应消息
	 * @return 处理消息集合
	 */
	public String[] chargeCardInRequest(String chargeCardInRev) {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] chargeCardInRev2002 = messageCodeR.getChargeCardInRev();
		String[] chargeCardInRev2002Result = StringUtil.StringTostringA(chargeCardInRev, chargeCardInRev2002);
		// If the length is 0 or less, field 8 of the template is left as is, and the second parse
		// uses it unchanged.
		int data2002Length = Integer.parseInt(chargeCardInRev2002Result[4]);
		if (data2002Length > 0) {
			// For example, a length of 200 gives 200-12-32-120 = 36 zeros for field 8, capped at
			// the reply length.
			data2002Length = data2002Length - 12 - 32 - 120;
			data2002Length = Math.min(data2002Length, chargeCardInRev.length());
			String data2002 = "";
			for (int i = 0; i < data2002Length; ++i) {
				data2002 += "0";
			}
			chargeCardInRev2002[8] = data2002;
		}

		return StringUtil.StringTostringA(chargeCardInRev, chargeCardInRev2002);
	}

	/**
	 * 卡充值入库
	 * 
	 * @return Boolean true卡充值入库成功 false卡充值入库失败
	 */
	public boolean chargeCardInRes() {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] chargeCardInSend2001 = messageCodeR.getChargeCardInSend();

		// Field 2 is the stored transaction date followed by its time, not today's date. It is
		// signed below.
		chargeCardInSend2001[2] = MessageData.txnDate + MessageData.txnTime;
		chargeCardInSend2001[3] = "1";
		chargeCardInSend2001[5] = MessageData.cityCode;
		chargeCardInSend2001[6] = MessageData.paterId;
		chargeCardInSend2001[7] = MessageData.posSeq;
		// cardNo, modelId and cardType are the values Process101102 stores from a successful
		// 1012/02 reply.
		chargeCardInSend2001[8] = MessageData.cardNo;
		chargeCardInSend2001[9] = MessageData.orderNo;
		chargeCardInSend2001[10] = MessageData.txnDate;
		chargeCardInSend2001[11] = MessageData.txnTime;
		chargeCardInSend2001[12] = MessageData.posId;
		chargeCardInSend2001[13] = MessageData.modelId;
		chargeCardInSend2001[14] = MessageData.txnAmt;
		chargeCardInSend2001[15] = MessageData.befBal;
		chargeCardInSend2001[16] = MessageData.cardType;
		chargeCardInSend2001[17] = MessageData.data2001;
		CheckMatch checkMatch = new CheckMatch();
		// The signature covers paterId, posSeq, the date-time and posId (field 12), and goes into
		// field 18.
		String sign = chargeCardInSend2001[6] + chargeCardInSend2001[7] + chargeCardInSend2001[2]
				+ chargeCardInSend2001[12];
		sign = checkMatch.signStr(sign);
		chargeCardInSend2001[18] = sign;

		// The length is computed after the signature: the joined length minus 25.
		int mCount = StringUtil.stringAToString(chargeCardInSend2001).length();
		mCount = mCount - 25;
		chargeCardInSend2001[4] = StringUtil.replaceHQ(chargeCardInSend2001[4], mCount + "");

		DebugManager.println("封装好发送的报文2001：", StringUtil.stringAToString(chargeCardInSend2001));
		MessageData.client.setSendContent(StringUtil.stringAToString(chargeCardInSend2001));
		int result = MessageData.client.createSocket();
		boolean flog = false;
		if (result != 0) {
			flog = false;
		} else {
			String chargeCardInRevByte = MessageData.client.getRecieveContent();

			DebugManager.println("返回的报文2002：", chargeCardInRevByte);
			String[] chargeCardInRev = chargeCardInRequest(chargeCardInRevByte);

			String xunMsg = chargeCardInSend2001[6] + chargeCardInRev[6] + chargeCardInRev[2]
					+ chargeCardInSend2001[12];
			// This reply carries its signature in field 9.
			if (checkMatch.matchStr(xunMsg, chargeCardInRev[9])) {
				MessageData.responseCode = chargeCardInRev[5];
				if (chargeCardInRev[0].equals("2002") && chargeCardInRev[1].equals("01")
						&& chargeCardInRev[5].equals("000000")) {
					int retCount = Integer.parseInt(chargeCardInRev[3]);
					if (1 == retCount) {
						int dataLength = Integer.parseInt(chargeCardInRev[4]);
						dataLength = dataLength - 12 - 32 - 120;
						if (dataLength == chargeCardInRev[8].length()) {
							MessageData.com2002 = chargeCardInRev[8];
						}
						// retInfo2002 is stored whenever field 3 is 1, even when field 8's width
						// check fails.
						MessageData.retInfo2002 = chargeCardInRev[7];
					}
				}
			}
			flog = true;
		}

		return flog;
	}

}
