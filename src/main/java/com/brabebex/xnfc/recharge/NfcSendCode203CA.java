/*
 * Sends the 1203 request with action 1 for a custom amount, then reads the 1204 reply. On success
 * it saves a 120-character block in BaseMessage.response_back and a 30-character block in
 * BaseMessage.responseCode. Before the call, NfcOtherMess must hold card_no, constom_cash,
 * random_recharge, card_sec and consume_05. The method writes consume_time and card_order_no
 * there. cityKeyRequest splits a reply using the MessageCodeR city-key template.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class NfcSendCode203CA {
	public boolean getGetKEYAT() {
		boolean flag = false;
		String[] send_data = null;

		Nfc_Message sendNfcMessage = new Nfc_Message();

		send_data = sendNfcMessage.getGetKEYA();
		send_data[2] = VeDate.getStringToday().replace("-", "");
		// consume_time keeps characters 4 to 13 of the date string with its dashes removed.
		NfcOtherMess.consume_time = send_data[2].substring(4, 14);
		send_data[3] = "1";
		send_data[4] = "0000";
		send_data[5] = NfcOtherMess.city_id;
		send_data[6] = NfcOtherMess.pater_id;
		send_data[7] = NfcOtherMess.pos_id;
		send_data[8] = NfcOtherMess.model_id;
		send_data[10] = "1";
		send_data[11] = NfcOtherMess.card_no;

		send_data[12] = "01";

		send_data[14] = NfcOtherMess.constom_cash;
		send_data[15] = NfcOtherMess.random_recharge;
		// The order number is consume_time followed by ten "1" characters. It is kept in
		// card_order_no and sent as field 16.
		NfcOtherMess.card_order_no = NfcOtherMess.consume_time
				+ "1111111111";
		send_data[16] = NfcOtherMess.card_order_no;
		// Field 17 joins card_sec and consume_05 into one string.
		send_data[17] = NfcOtherMess.card_sec + NfcOtherMess.consume_05;
		DebugManager.println("lllllllllllllsen17：", send_data[17]);

		CheckMatch mc = new CheckMatch();
		String sign_str = mc.signStr(send_data[6] + send_data[7]
				+ send_data[8] + send_data[9] + send_data[11] + send_data[2]);
		send_data[18] = sign_str;
		int length = StringUtil.stringAToString(send_data).length() - 25;
		send_data[4] = StringUtil.replaceHQ(send_data[4], "" + length);
		DebugManager.println("封装好发送的报文1203第二个消费报文：",
				StringUtil.stringAToString(send_data));
		MessageData.client.setSendContent(StringUtil
				.stringAToString(send_data));
		int ret = MessageData.client.createSocket();
		if (ret == 0) {
			String conetntBuffer = MessageData.client.getRecieveContent();
			// The socket is closed straight after the read, whatever the reply holds.
			MessageData.client.closeSocket();
			DebugManager.println("返回的报文1204：", conetntBuffer);
			BaseMessage.responseCodeKeyA = conetntBuffer;
			// Replies that are missing or too short for the fields read below count as a failure.
			if (conetntBuffer != null && conetntBuffer.length() >= 29
					&& conetntBuffer.substring(0, 4).equals("1204")) {
				String code = conetntBuffer.substring(25, 29);
				// A 0000 reply shorter than 239 characters goes to the else branch and ends with
				// false.
				if (code.equals("0000") && conetntBuffer.length() >= 239) {
					String back_car_before = conetntBuffer.substring(89, 209);
					BaseMessage.response_back = back_car_before;
					String back_car_before_2 = conetntBuffer.substring(209, 239);
					BaseMessage.responseCode = back_car_before_2;
					flag = true;
				} else {
					// 0021 and 0007 are recorded; every other non-success reply also returns false.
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
		// Field 4 of the first split, minus 12 and 32, is the number of zeros placed in template
		// entry 7 before the second split. For example, 80 gives 36 zeros.
		value = value - 12 - 32;
		String zeroString = "";
		for (int i = 0; i != value; i++) {
			zeroString = zeroString + "0";
		}

		mobanString[7] = zeroString;
		return StringUtil.StringTostringA(allMessage, mobanString);
	}
}
