/*
 * Builds the 2003 message from values held in MessageData and sends it over the shared
 * MessageData.client connection. It then reads the 2004 reply. chargeCardResultRes fills a field
 * array from a MessageCodeR template, signs it with CheckMatch and writes the length field before
 * sending. It passes the reply text to chargeCardResultRequest, which splits it into fields using
 * the receive template. The reply counts only when its signature verifies and its first two fields
 * are "2004" and "01"; only then are MessageData.responseCode and MessageData.cunZhiOk set.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;

public class Process2003 {
	/**
	 * 充值结果通知应答
	 * */
	public String[] chargeCardResultRequest(String data) {
		String[] moban = new MessageCodeR().getChargeCardReRev();

		String[] analyData = StringUtil.StringTostringA(data, moban);
		// Field 4 is parsed as an int, so a reply whose field 4 is not numeric throws
		// NumberFormatException.
		int dataLength = Integer.parseInt(analyData[4]);
		if (dataLength > 0) {
			dataLength = dataLength - 12 - 32;
			String tyu = "";
			for (int i = 0; i < dataLength; i++) {
				tyu = tyu + "0";
			}
		}
		return StringUtil.StringTostringA(data, moban);
	}

	// 封装要发送的消息
	public boolean chargeCardResultRes() {
		MessageCodeR pm = new MessageCodeR();
		String[] send = pm.getChargeCardReSend();
		// 设置内容
		send[2] = MessageData.txnDate + MessageData.txnTime;
		send[3] = "1";

		send[5] = MessageData.cityCode;
		send[6] = MessageData.paterId;
		send[7] = MessageData.posSeq;
		send[8] = MessageData.posId;
		send[9] = MessageData.modelId;
		send[10] = MessageData.cardNo;
		send[11] = MessageData.orderNo;
		send[12] = MessageData.txnDate;
		send[13] = MessageData.txnTime;
		send[14] = MessageData.txnAmt;
		send[15] = MessageData.befBal;
		send[16] = MessageData.getAftBal();
		send[17] = MessageData.cardType;
		send[18] = MessageData.retInfo2002;

		send[19] = MessageData.data2003;

		CheckMatch cm = new CheckMatch();
		// The signature covers paterId, posSeq, the date-time stamp and posId in that order;
		// changing the order changes the signature text.
		String signText = cm.signStr(send[6] + send[7] + send[2] + send[8]);
		send[20] = signText;
		// The length counts the joined message minus its first 25 characters, so a 300-character
		// message gives 275. It is measured after field 20 is stored, so the signature's
		// characters are included.
		int len = StringUtil.stringAToString(send).length() - 25;
		send[4] = StringUtil.replaceHQ(send[4], len + "");
		DebugManager.println("封装好发送的报文2003：",
				StringUtil.stringAToString(send));
		MessageData.client.setSendContent(StringUtil.stringAToString(send));
		// 向服务器发送信息
		int sendResult = MessageData.client.createSocket();
		// Only a non-zero createSocket result gives false. A reply that fails the checks below
		// still returns true and leaves responseCode and cunZhiOk unchanged.
		if (sendResult != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文2004：", conetntBuffer);
			String[] returnStr = chargeCardResultRequest(conetntBuffer);
			// The expected signature is built from our paterId, reply fields 6 and 2, and our
			// posId, and is compared with reply field 7.
			if (cm.matchStr(
					send[6] + returnStr[6] + returnStr[2] + send[8],
					returnStr[7]) && returnStr[0].equals("2004") && returnStr[1].equals("01")) {
				// 解析出返回码
				MessageData.responseCode = returnStr[5];
				MessageData.cunZhiOk = true;
			}
			return true;
		}
	}

}
