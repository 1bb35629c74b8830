/*
 * Builds a 1203 request with action 2 and card kind 01 for NfcOtherMess.card_no, with zero amount,
 * random value and order id, signs it and exchanges it over MessageData.client for a 1204 reply. A
 * complete success stores the 12 characters at offset 209 in BaseMessage.responseCode and returns
 * true. Codes 0021 and 0007 are kept in BaseMessage.charge_first_dell.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class NfcSendCode203Consumer_CQ {
	public boolean getGetKEYAT() {
		boolean flag = false;
		String[] send_data = null;

		Nfc_Message sendNfcMessage = new Nfc_Message();

		send_data = sendNfcMessage.getGetKEYA();
		send_data[2] = VeDate.getStringToday().replace("-", "");
		send_data[4] = "0000";
		send_data[5] = NfcOtherMess.city_id;
		send_data[6] = NfcOtherMess.pater_id;
		send_data[7] = NfcOtherMess.pos_id;
		send_data[8] = NfcOtherMess.model_id;
		send_data[10] = "2";
		send_data[11] = NfcOtherMess.card_no;

		send_data[12] = "01";

		// Amount and random value are eight zeros and the order id is twenty zeros, so none of
		// these are read from NfcOtherMess.
		send_data[14] = "00000000";
		send_data[15] = "00000000";
		send_data[16] = "00000000000000000000";

		CheckMatch mc = new CheckMatch();
		// Fields 6 to 9, the card number and the date form the signed text. The signature goes
		// into field 18 before the length is computed, so field 4 includes it.
		String sign_str = mc.signStr(send_data[6] + send_data[7]
				+ send_data[8] + send_data[9] + send_data[11] + send_data[2]);
		send_data[18] = sign_str;
		int length = StringUtil.stringAToString(send_data).length() - 25;
		send_data[4] = StringUtil.replaceHQ(send_data[4], "" + length);
		DebugManager.println("封装好发送的报文1203消费报文：",
				StringUtil.stringAToString(send_data));
		MessageData.client.setSendContent(StringUtil
				.stringAToString(send_data));
		int ret = MessageData.client.createSocket();
		if (ret == 0) {
			String conetntBuffer = MessageData.client.getRecieveContent();
			// The connection is closed as soon as the reply is read. A non-zero createSocket
			// result skips the read and the method returns false.
			MessageData.client.closeSocket();
			DebugManager.println("返回的报文1204：", conetntBuffer);
			BaseMessage.responseCodeKeyA = conetntBuffer;
			// A reply too short for the result code, or a success reply shorter than 221
			// characters, is treated as a failure.
			if (conetntBuffer != null && conetntBuffer.length() >= 29
					&& conetntBuffer.substring(0, 4).equals("1204")) {
				String code = conetntBuffer.substring(25, 29);
				if (code.equals("0000") && conetntBuffer.length() >= 221) {
					String back_car_before = conetntBuffer
							.substring(209, 221);
					BaseMessage.responseCode = back_car_before;
					System.out.println("伪冒" + BaseMessage.responseCode);
					flag = true;
				} else {
					// 0021 and 0007 are recorded; every code other than a complete success returns false.
					if (code.equals("0021")) {
						BaseMessage.charge_first_dell = code;
						return false;
					} else if (code.equals("0007")) {
						BaseMessage.charge_first_dell = code;
						return false;
					}
				}
			}
		}

		return flag;
	}

	public String[] cityKeyRequest(String allMessage) {
		String[] mobanString = new MessageCodeR().getCityKeyRev();
		int value = Integer
				.parseInt(StringUtil.StringTostringA(allMessage,
						mobanString)[4]);
		// Field 4 of the first split is reduced by 44, and that many zeros become template entry 7
		// before the reply is split again. For example, 50 gives 6 zeros.
		value = value - 12 - 32;
		String zeroString = "";
		for (int i = 0; i != value; i++) {
			zeroString = zeroString + "0";
		}

		mobanString[7] = zeroString;
		return StringUtil.StringTostringA(allMessage, mobanString);
	}
}
