/*
 * Sends a 3007 order message built from MessageData and today's date, then parses and checks the
 * 3008 reply over MessageData.client. consumeOrderRes fills the send template, signs six fields,
 * writes the length and sends. It hands the reply to consumeOrderRequest, which splits it by the
 * receive template. A reply whose field 8 signature verifies and whose first fields are "3008" and
 * "01" sets MessageData.responseCode.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class Process3007 {
	public String[] consumeOrderRequest(String data) {
		String[] moban = new MessageCodeR().getConsumeOrderRev();

		String[] analyData = StringUtil.StringTostringA(data, moban);
		// Field 4 is parsed without a guard, so a non-numeric value throws NumberFormatException.
		int dataLength = Integer.parseInt(analyData[4]);
		
			dataLength = dataLength - 32 -12;
			String tyu = "";
			for (int i = 0; i < dataLength; i++) {
				tyu = tyu + "0";
			}
		
		return StringUtil.StringTostringA(data, moban);
	}

	// 封装要发送的消息
	public boolean consumeOrderRes() {
		MessageCodeR pm = new MessageCodeR();
		String[] send = pm.getConsumeOrderSend();
		// 设置内容
	
		send[2] = VeDate.getStringToday().replace("-", "");
		send[3] = "0";
		// Placeholder length that is overwritten below once the whole message can be measured.
		send[4] = "0000";
		send[5] = MessageData.cityCode;
		send[6] = MessageData.paterId;
		send[7] = MessageData.posSeq;
		send[8] = MessageData.posId;
		send[9] = MessageData.orderNo;
		send[10] = MessageData.total_free;
		//签名
		CheckMatch cm = new CheckMatch();
		// Signature order is paterId, orderNo, total_free, posSeq, send time, posId.
		String signText = cm.signStr(send[6] + send[9] + send[10] + send[7] +send[2] + send[8]);
		send[11] = signText;
		int len = StringUtil.stringAToString(send).length() - 25;
		send[4] = StringUtil.replaceHQ(send[4], len  +"");
		DebugManager.println("封装好发送的报文3007：",
				StringUtil.stringAToString(send));
		MessageData.client.setSendContent(StringUtil.stringAToString(send));
		// 向服务器发送信息
		int sendResult = MessageData.client.createSocket();
		// Returns false only when createSocket fails; otherwise it returns true even if the reply
		// checks fail.
		if (sendResult != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文3008：", conetntBuffer);
			String[] returnStr = consumeOrderRequest(conetntBuffer);
			if (cm.matchStr(
					send[6] + returnStr[6] + returnStr[2] + send[8],
					returnStr[8]) && returnStr[0].equals("3008") && returnStr[1].equals("01")) {
				// 解析出返回码
				MessageData.responseCode = returnStr[5];
				Integer.parseInt(returnStr[3]);
			}
			return true;
		}
	}

}
