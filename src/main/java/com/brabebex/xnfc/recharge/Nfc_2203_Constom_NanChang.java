/*
 * getGetKEYAC builds a 2203 consume request with field 11 set to 2, signs it with CheckMatch,
 * sends it over MessageData.client and parses the 2204 reply. It makes an order number and keeps
 * it in NfcOtherMess.nan_min_order, which Nfc_2203_Constom_NanChang_A puts in its own request, so
 * this call has to come first. Once a 427-character reply arrives, its code goes into
 * NfcOtherMess.code_right. A 0000 code puts characters 281 to 292 into BaseMessage.responseCode
 * and returns true.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 南昌 A->B
 */
public class Nfc_2203_Constom_NanChang {


	/**
	 * 发送请求安全认证的消息拼装
	 */
	public boolean getGetKEYAC() {
		Nfc_Message mess = new Nfc_Message();
		String[] arrayStr = mess.getGet2203();
		arrayStr[2] = VeDate.getStringToday().replace("-", "");
		arrayStr[3] = "1";
		arrayStr[4] = "0000";
		arrayStr[5] = NfcOtherMess.city_id; // 城市编码
		arrayStr[6] = NfcOtherMess.pater_id; // 商户号
		arrayStr[7] = NfcOtherMess.pos_id; // Pos号
		arrayStr[8] = NfcOtherMess.model_id; // 厂家model_id
		arrayStr[11] = "2";
		arrayStr[12] = NfcOtherMess.card_no; // 卡编码
		arrayStr[14] = NfcOtherMess.card_kind;
		arrayStr[17] = NfcOtherMess.constom_cash; // 消费金额
		arrayStr[18] = NfcOtherMess.random_recharge; //随机数
		// The order number is characters 6 to 11 of model_id, characters 4 to 13 of the date field
		// and 1234, giving 6 + 10 + 4 = 20 characters. model_id needs at least 12 characters and
		// the date at least 14, or substring throws.
		arrayStr[19] = NfcOtherMess.model_id.substring(6, 12)+arrayStr[2].substring(4, 14)+"1234"; //南昌消费订单号
		// The order number is saved before sending, so it stays set even when the request fails.
		NfcOtherMess.nan_min_order=arrayStr[19];
		CheckMatch checkMatch = new CheckMatch();
		String md5str = null;
		md5str = checkMatch
				.signStr(arrayStr[6] + arrayStr[7] + arrayStr[8] + arrayStr[10] + arrayStr[12] + arrayStr[2]);
		arrayStr[35] = md5str;
		// The length is counted with the signature in field 35 and 0000 still in field 4.
		int numb = StringUtil.stringAToString(arrayStr).length() - 25;
		arrayStr[4] = StringUtil.replaceHQ(arrayStr[4], numb + "");
		DebugManager.println("消费的报文2203报文：", StringUtil.stringAToString(arrayStr));
		MessageData.client.setSendContent(StringUtil.stringAToString(arrayStr));
		int socketback = MessageData.client.createSocket();
		if (socketback != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文2204：", conetntBuffer);
			// The whole reply is kept here before its prefix or length is checked.
			BaseMessage.responseCodeKeyA = conetntBuffer;
			if (conetntBuffer != null && conetntBuffer.startsWith("2204")) {
				// Any reply not exactly 427 characters long closes the socket and returns false
				// without any result being set.
				if(conetntBuffer.length()!=427){
					MessageData.client.closeSocket();
					return false;
				}else{
				MessageData.client.closeSocket();
				String coder_now = conetntBuffer.substring(25, 29);
				NfcOtherMess.code_right=coder_now;
				if (coder_now.equals("0000")) {
					String responseCode = conetntBuffer.substring(281, 293);
					System.out.println("........ps no"+ responseCode);
					BaseMessage.responseCode = responseCode; // 设置入信息
					return true;
				} else if(coder_now.equals("0021")) {
					BaseMessage.charge_first_dell = coder_now;
					return false;
				}else if(coder_now.equals("0007")) {
					BaseMessage.charge_first_dell = coder_now;
					return false;
				}else {
					// 其它错误不做处理
					return false;
				}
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
		// The zero count for slot 7 is field 4 of the parsed message minus 44, so 0050 gives 6
		// zeros.
		int nnum = Integer.parseInt(StringUtil.StringTostringA(mes, ss)[4]) - 12 - 32;
		String nnss = "";
		for (int i = 0; i != nnum; i++) {
			nnss += "0";
		}
		ss[7] = nnss;
		return StringUtil.StringTostringA(mes, ss);
	}

}
