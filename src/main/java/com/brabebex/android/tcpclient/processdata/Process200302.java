/*
 * Sends the 02 form of the 2003 message and checks the 2004 reply, using the same shared
 * MessageData.client and the same build, sign, size, send and parse sequence as the 01 form. It
 * uses its own MessageCodeR templates. It carries total_free, the consume after-balance and
 * retInfo200202, places orderNo in both field 11 and field 19, and signs over orderNo instead of
 * posSeq. A verified reply with "2004" and "02" sets only MessageData.responseCode.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;

public class Process200302 {
	public String[] chargeCardResultRequest02(String data) {
		String[] moban = new MessageCodeR().getChargeCardReRev02();

		String[] analyData = StringUtil.StringTostringA(data, moban);
		// A non-numeric field 4 in the reply throws NumberFormatException.
		int dataLength = Integer.parseInt(analyData[4]);
		if (dataLength > 0) {
			dataLength = dataLength -12 - 32;
			String tyu = "";
			for (int i = 0; i < dataLength; i++) {
				tyu = tyu + "0";
			}
		}
		return StringUtil.StringTostringA(data, moban);
	}

	// 封装要发送的消息
	public boolean chargeCardResultRes02() {
		MessageCodeR pm = new MessageCodeR();
		String[] send = pm.getChargeCardReSend02();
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
		send[14] = MessageData.total_free;
		send[15] = MessageData.befBal;
		send[16] = MessageData.getConsumeAftBal();
		send[17] = MessageData.cardType;
		send[18] = MessageData.retInfo200202;
	     send[19] = MessageData.orderNo;
		send[20] = MessageData.data200302;

		CheckMatch cm = new CheckMatch();
		// The signature is taken over paterId, orderNo, the date-time stamp and posId. It goes
		// into field 21, after data200302 in field 20.
		String signText = cm.signStr(send[6] + send[11] + send[2] + send[8]);
		send[21] = signText;
		// The length is counted after the signature is stored and leaves out the first 25
		// characters of the joined message.
		int len = StringUtil.stringAToString(send).length() - 25;
		send[4] = StringUtil.replaceHQ(send[4], len  +"");
		DebugManager.println("封装好发送的报文2003_02：",
				StringUtil.stringAToString(send));
		MessageData.client.setSendContent(StringUtil.stringAToString(send));
		// 向服务器发送信息
		int sendResult = MessageData.client.createSocket();
		// Returns false only for a non-zero createSocket result; a reply that fails the checks
		// still yields true.
		if (sendResult != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文2004_02：", conetntBuffer);
			String[] returnStr = chargeCardResultRequest02(conetntBuffer);
			// The reply must carry subtype "02" here. When it passes, only responseCode is set,
			// and cunZhiOk is left alone.
			if (cm.matchStr(
					send[6] + returnStr[6] + returnStr[2] + send[8],
					returnStr[7]) && returnStr[0].equals("2004") && returnStr[1].equals("02")) {
				// 解析出返回码
				MessageData.responseCode = returnStr[5];
			}
			return true;
		}
	}
	
	
}
