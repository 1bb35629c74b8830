/*
 * Handles the 2001/02 request and 2002/02 reply in the same shape as Process2001. The request
 * fields differ: field 14 holds total_free instead of txnAmt, orderNo appears in both fields 9 and
 * 17, and data200102 goes into field 18. chargeCardInRes02 signs and sends the request over
 * MessageData.client, then parses the reply through chargeCardInRequest02. A verified reply with
 * code 000000 and a count of 1 stores retInfo200202, and com200202 if the widths match. The result
 * only reflects whether createSocket returned 0.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;

/**
 * 充值初始化订单
 * 
 */
public class Process200102 {

	/**
	 * 处理充值初始化订单接收消息
	 * 
	 * @param chargeCardInRev
	 *            响应消息
	 * @return 处理消息集合
	 */
	public String[] chargeCardInRequest02(String chargeCardInRev) {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] chargeCardInRev02 = messageCodeR.getChargeCardInRev02();
		String[] chargeCardInRev02Result = StringUtil.StringTostringA(chargeCardInRev, chargeCardInRev02);
		// If this length is 0 or less, the template's field 8 is left as is for the second parse.
		int data200102Length = Integer.parseInt(chargeCardInRev02Result[4]);
		if (data200102Length > 0) {
			// For example, 180 gives 180-12-32-120 = 16 zeros, capped at the whole reply length.
			data200102Length = data200102Length - 12 - 32 - 120;
			data200102Length = Math.min(data200102Length, chargeCardInRev.length());
			String data200102 = "";
			for (int i = 0; i < data200102Length; ++i) {
				data200102 += "0";
			}
			chargeCardInRev02[8] = data200102;
		}

		return StringUtil.StringTostringA(chargeCardInRev, chargeCardInRev02);
	}

	/**
	 * 充值初始化订单
	 * 
	 * @return Boolean true卡充值入库成功 false卡充值入库失败
	 */
	public boolean chargeCardInRes02() {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] chargeCardInSend200102 = messageCodeR.getChargeCardInSend02();

		// The date-time from MessageData, not today's date, is the date part of the signature.
		chargeCardInSend200102[2] = MessageData.txnDate + MessageData.txnTime;
		chargeCardInSend200102[3] = "1";
		chargeCardInSend200102[5] = MessageData.cityCode;
		chargeCardInSend200102[6] = MessageData.paterId;
		chargeCardInSend200102[7] = MessageData.posSeq;
		chargeCardInSend200102[8] = MessageData.cardNo;
		chargeCardInSend200102[9] = MessageData.orderNo;
		chargeCardInSend200102[10] = MessageData.txnDate;
		chargeCardInSend200102[11] = MessageData.txnTime;
		chargeCardInSend200102[12] = MessageData.posId;
		chargeCardInSend200102[13] = MessageData.modelId;
		chargeCardInSend200102[14] = MessageData.total_free;
		chargeCardInSend200102[15] = MessageData.befBal;
		chargeCardInSend200102[16] = MessageData.cardType;
		chargeCardInSend200102[17] = MessageData.orderNo;
		chargeCardInSend200102[18] = MessageData.data200102;
		CheckMatch checkMatch = new CheckMatch();
		// The signature uses orderNo (field 9) where Process2001 uses posSeq. It is written into
		// field 19, one place later because of the extra field 18.
		String sign = chargeCardInSend200102[6] + chargeCardInSend200102[9] + chargeCardInSend200102[2]
				+ chargeCardInSend200102[12];
		sign = checkMatch.signStr(sign);
		chargeCardInSend200102[19] = sign;

		// The length is taken after the signature is set and excludes the first 25 characters.
		int mCount = StringUtil.stringAToString(chargeCardInSend200102).length();
		mCount = mCount - 25;
		chargeCardInSend200102[4] = StringUtil.replaceHQ(chargeCardInSend200102[4], mCount + "");

		DebugManager.println("封装好发送的报文2001_02：", StringUtil.stringAToString(chargeCardInSend200102));
		MessageData.client.setSendContent(StringUtil.stringAToString(chargeCardInSend200102));
		int result = MessageData.client.createSocket();
		boolean flog = false;
		if (result != 0) {
			flog = false;
		} else {
			String chargeCardInRevByte = MessageData.client.getRecieveContent();

			DebugManager.println("返回的报文2002_02：", chargeCardInRevByte);
			String[] chargeCardInRev = chargeCardInRequest02(chargeCardInRevByte);

			// The check combines the sent paterId and posId with the reply's fields 6 and 2,
			// against the reply's field 9.
			String xunMsg = chargeCardInSend200102[6] + chargeCardInRev[6] + chargeCardInRev[2]
					+ chargeCardInSend200102[12];
			if (checkMatch.matchStr(xunMsg, chargeCardInRev[9])) {
				MessageData.responseCode = chargeCardInRev[5];
				if (chargeCardInRev[0].equals("2002") && chargeCardInRev[1].equals("02")
						&& chargeCardInRev[5].equals("000000")) {
					int retCount = Integer.parseInt(chargeCardInRev[3]);
					if (1 == retCount) {
						int dataLength = Integer.parseInt(chargeCardInRev[4]);
						dataLength = dataLength - 12 - 32 - 120;
						// com200202 needs field 8's length to equal the derived width, but
						// retInfo200202 is stored whenever the count is 1.
						if (dataLength == chargeCardInRev[8].length()) {
							MessageData.com200202 = chargeCardInRev[8];
						}
						MessageData.retInfo200202 = chargeCardInRev[7];
					}
				}
			}
			flog = true;
		}

		return flog;
	}


}
