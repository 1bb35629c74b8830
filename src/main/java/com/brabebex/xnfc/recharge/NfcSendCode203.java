/*
 * Sends the 1203 request with action 3 for the current card and recharge amount, then reads the
 * 1204 reply. The result code goes to NfcOtherMess.code_right. On success it also stores a
 * 12-character value in BaseMessage.responseCode and a two-character key_index. The card number,
 * card kind, amount, random value and order id must already be in NfcOtherMess.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class NfcSendCode203 {
	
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
		send_data[10] = "3";
		send_data[11] = NfcOtherMess.card_no;
		send_data[12] = NfcOtherMess.card_kind;
		send_data[14] = NfcOtherMess.recharge_monery;
		send_data[15] = NfcOtherMess.random_recharge;
		send_data[16] =NfcOtherMess.order_id;
		CheckMatch mc = new CheckMatch();
		String sign_str = mc.signStr(send_data[6] + send_data[7]
				+ send_data[8] + send_data[9] + send_data[11] + send_data[2]);
		// The signature covers fields 6 to 9, the card number and the date. It is stored before
		// the length is measured, so field 4 includes it.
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
			DebugManager.println("返回的报文1204：", conetntBuffer);
                BaseMessage.responseCodeKeyA = conetntBuffer;
			// Only a 1204 reply of exactly 255 characters is parsed; any other reply closes the
			// socket and returns false. If createSocket does not return 0, nothing is read and
			// false is returned.
			if (conetntBuffer.substring(0, 4).equals("1204")
					&& conetntBuffer.length() == 255) {
				MessageData.client.closeSocket();
				String code = conetntBuffer.substring(25, 29);
				NfcOtherMess.code_right = code;
				if (code.equals("0000")) {
					String back_car_before = conetntBuffer
							.substring(209, 221);
					BaseMessage.responseCode = back_car_before;
					NfcOtherMess.key_index = conetntBuffer.substring(221, 223);
				} else {
					// Codes other than 0000, 0021 and 0007 leave code_right set and fall through
					// to return true.
					if (code.equals("0021")) {
						BaseMessage.charge_first_dell = code;
						return false;
					} else if (code.equals("0007")) {
						BaseMessage.charge_first_dell = code;
						return false;
					}
				}
			} else {
				MessageData.client.closeSocket();
				return false;
			}
			flag = true;
		}

		return flag;
	}

	public String[] cityKeyRequest(String allMessage) {
		String[] mobanString = new MessageCodeR().getCityKeyRev();
		int value = Integer
				.parseInt(StringUtil.StringTostringA(allMessage,
						mobanString)[4]);
		// Field 4 of the first split is taken as a count. After subtracting 12 and 32, that many
		// zeros become template entry 7 before the reply is split again. For example, 100 gives 56
		// zeros.
		value = value - 12 - 32;
		String zeroString = "";
		for (int i = 0; i != value; i++) {
			zeroString = zeroString + "0";
		}

		mobanString[7] = zeroString;
		return StringUtil.StringTostringA(allMessage, mobanString);
	}

}
