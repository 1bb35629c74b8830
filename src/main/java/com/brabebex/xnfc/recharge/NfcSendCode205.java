/*
 * Sends a card load request built from NfcOtherMess static fields over the shared
 * MessageData.client and parses the 1206 reply. getGetKEYAB fills the Nfc_Message getGetKEYAB
 * template, records consume_time and card_order_no in NfcOtherMess, signs seven fields with
 * CheckMatch and stores the counted length in field 4 before sending. A 349-character 0000 reply
 * puts a 22-character slice in BaseMessage.responseCode and a 120-character slice in
 * NfcOtherMess.backmess and returns true. Codes 0015, 0009, 0007 and 0011 are saved in
 * BaseMessage.charge_first_dell.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class NfcSendCode205 {

	/**
	 * 发送请求安全认证的消息拼装
	 */
	public boolean getGetKEYAB() {
		Nfc_Message mess = new Nfc_Message();
		String[] arrayStr = mess.getGetKEYAB();
		arrayStr[2] = VeDate.getStringToday().replace("-", "");
		// consume_time is characters 2 to 11 of the dash-free date field, so that field needs at
		// least 12 characters or substring throws.
		NfcOtherMess.consume_time = arrayStr[2].substring(2, 12);
		arrayStr[3] = "1";
		arrayStr[4] = "0000";
		arrayStr[5] = NfcOtherMess.city_id; // 城市编码
		arrayStr[6] = NfcOtherMess.pater_id; // 商户号
		arrayStr[7] = NfcOtherMess.pos_id; // Pos号
		arrayStr[8] = NfcOtherMess.model_id; // 厂家model_id
		arrayStr[10] = NfcOtherMess.card_no;
		arrayStr[11] = NfcOtherMess.recharge_monery;
		arrayStr[12] = NfcOtherMess.random_recharge;
		arrayStr[13] = NfcOtherMess.card_kind;
		// This is copied before the send, so it changes even when the exchange later fails.
		NfcOtherMess.card_order_no = NfcOtherMess.order_id; // 卡片充值的订单号
		arrayStr[15] = NfcOtherMess.order_id;
		arrayStr[16] = NfcOtherMess.card_sec + NfcOtherMess.sc_05;
		CheckMatch checkMatch = new CheckMatch();
		String md5str = null;
		// The signed text is merchant, POS, model, template field 9, card number, order id and
		// date, joined in that order.
		md5str = checkMatch
				.signStr(arrayStr[6] + arrayStr[7] + arrayStr[8] + arrayStr[9] + arrayStr[10] + arrayStr[15] + arrayStr[2]);
		System.out.println(md5str);
		arrayStr[17] = md5str;
		// The count includes the signature in field 17 and the placeholder 0000 still in field 4.
		// For example, a 320-character message gives 295.
		int numb = StringUtil.stringAToString(arrayStr).length() - 25;
		arrayStr[4] = StringUtil.replaceHQ(arrayStr[4], numb + "");
		MessageData.client.setSendContent(StringUtil.stringAToString(arrayStr));
		int socketback = MessageData.client.createSocket();
		if (socketback != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文1206：", conetntBuffer);
			if (conetntBuffer != null && conetntBuffer.startsWith("1206")) {
				// The four-character code at 25 to 28 needs at least 29 characters.
				if (conetntBuffer.length() < 29) {
					return false;
				}
				String coder_now = conetntBuffer.substring(25, 29);
				// Success is taken only when the reply is exactly 349 characters long. A 0000
				// reply of any other length, another code or another reply returns false.
				if (coder_now.equals("0000") && conetntBuffer.length()==349) {
					String coder = conetntBuffer.substring(25, 31);//服务返回码
					// The slices 229 to 250 and 109 to 228 both fit inside the required 349
					// characters.
					String responseCode_KB = conetntBuffer.substring(229, 251); //账户充值密文
					BaseMessage.responseCode = responseCode_KB;
					String back_message = conetntBuffer.substring(109, 229); //上传交易记录的密文
					NfcOtherMess.backmess=back_message;
					
					return true;
				} else if(coder_now.equals("0015")) {
					BaseMessage.charge_first_dell = coder_now;
					return false;
				}else if(coder_now.equals("0009")) {
					BaseMessage.charge_first_dell = coder_now;
					return false;
				}else if(coder_now.equals("0007")) {
					BaseMessage.charge_first_dell = coder_now;
					return false;
				}else if(coder_now.equals("0011")) {
					BaseMessage.charge_first_dell = "0011";
					return false;
				}
			}
		}
		return false;
	}

	/**
	 * 建立 City key 请求报文的数据拼装
	 */
	public String[] cityKeyRequest(String mes) {
		MessageCodeR mcr = new MessageCodeR();
		String[] ss = mcr.getCityKeyRev();
		// The city key template's field 4 value, less 44, sets how many zeros fill slot 7 before
		// mes is read again with the changed template.
		int nnum = Integer.parseInt(StringUtil.StringTostringA(mes, ss)[4]) - 12 - 32;
		String nnss = "";
		for (int i = 0; i != nnum; i++) {
			nnss += "0";
		}
		ss[7] = nnss;
		return StringUtil.StringTostringA(mes, ss);
	}

}
