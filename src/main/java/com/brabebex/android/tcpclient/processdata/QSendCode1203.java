/*
 * Sends the 1203 key request built from BaseMessage fields and stores the 1204 reply in
 * BaseMessage. getGetKEYAT fills a MessageCodeT template, signs it, writes the length and sends it
 * over MessageData.client. When the reply starts with "1204", it closes the socket and copies a
 * 16-character slice into BaseMessage.responseCode. cityKeyRequest splits a reply by the
 * MessageCodeR city-key template after sizing one template entry from the declared length.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageCodeT;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class QSendCode1203 {

	public String[] cityKeyRequest(String data) {
		String[] moban = new MessageCodeR().getCityKeyRev();
		String[] analyData = StringUtil.StringTostringA(data, moban);
		int dataLength = Integer.parseInt(analyData[4]);
		// Template entry 7 becomes a run of '0' characters whose length is the declared length
		// minus 44. A declared length of 100 gives 56 characters, and 44 or less leaves the entry
		// empty.
		dataLength = dataLength - 12 - 32;
		String tyu = "";
		for (int i = 0; i < dataLength; i++) {
			tyu = tyu + "0";
		}
		moban[7] = tyu;
		return StringUtil.StringTostringA(data, moban);

	}

	public boolean getGetKEYAT() {
		boolean posRegLogNetisOk = true;
		MessageCodeT pm = new MessageCodeT();
		String[] send = pm.getGetKEYAFQ();
		// 设置内容
		send[2] = VeDate.getStringToday().replace("-", "");
		// Characters 6 to 13 of the send time are kept in consume_time, so the date string must be
		// at least 14 characters long.
		BaseMessage.consume_time = send[2].substring(6, 14);
		System.out.println(BaseMessage.consume_time);
		send[3] = BaseMessage.is_ts;
		send[4] = "0000";// 长度
		send[5] = BaseMessage.city_id;
		send[6] = BaseMessage.pater_id;
		send[7] = BaseMessage.pos_id;
		send[8] = BaseMessage.model_id;
		send[10] = BaseMessage.action_code;
		send[11] = BaseMessage.card_no;
		send[12] = BaseMessage.card_kind;
		send[13] = BaseMessage.random_recharge;
		// Fields 9 and 15 keep their template values, and field 9 still enters the signature
		// below.
		send[14] = "00000100";
		send[16] = BaseMessage.worker_no;

		// 签名
		CheckMatch cm = new CheckMatch();
		String signText = cm.signStr(send[6] + send[7] + send[8] + send[9]
				+ send[11] + send[2]);
		send[17] = signText;
		// The length leaves out the first 25 characters and is measured after the signature is in
		// place.
		int len = StringUtil.stringAToString(send).length() - 25;
		send[4] = StringUtil.replaceHQ(send[4], len + "");
		System.out.println(
				"消息类型" + send[0] + "版本号" + send[1] + "发送时间" + send[2] + "特殊域启用标志"
						+ send[3] + "报文数据长度" + send[4] + "一卡通代码" + send[5] + "商户号"
						+ send[6] + "设备编号" + send[7] + "读卡模块号" + send[8] + "操作员号"
						+ send[9] + "action" + send[10] + "--20位卡号" + send[11]
						+ "卡物理类型" + send[12] + "随机数64位--不足补空格" + send[13] + "交易金额"
						+ send[14] + "交易前金额" + send[15] + "商户订单号" + send[16] + "签名信息"
						+ send[17]);

		DebugManager.println("封装好发送的报文1203：",
				StringUtil.stringAToString(send));
		MessageData.client.setSendContent(StringUtil.stringAToString(send));
		// 向服务器发送信息
		int sendResult = MessageData.client.createSocket();
		// Only a failed connection returns false; a reply with any content returns true.
		if (sendResult != 0) {
			posRegLogNetisOk = false;

		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文1204：", conetntBuffer);

			// The whole reply is stored even when it is not a 1204. This is the same static field
			// that ProcessTorderel.startSearchForCustom slices.
			BaseMessage.responseCodeKeyA = conetntBuffer;
			if (conetntBuffer.startsWith("1204")) {
				// 关闭socket
				MessageData.client.closeSocket();

				// Characters 209 to 224 are taken only when the reply is long enough; otherwise
				// responseCode keeps its previous value.
				if (conetntBuffer.length() >= 225) {
					String responseCode = conetntBuffer.substring(209, 225);
					System.out.println("1204报文里面的到的keya" + responseCode);
					BaseMessage.responseCode = responseCode;
				}
			}
		}
		return posRegLogNetisOk;
	}

}
