/*
 * getGetKEYA_B sends a second 2203 request with field 11 set to 1. The request reuses
 * NfcOtherMess.nan_min_order from Nfc_2203_Constom_NanChang.getGetKEYAC and adds card_sec plus
 * consume_05 and a fixed literal. The request is signed with CheckMatch, given its counted length
 * and sent over MessageData.client. Once a 489-character 2204 reply arrives, its code goes into
 * NfcOtherMess.code_right. A 0000 code stores characters 161 to 280 in NfcOtherMess.backmess and
 * 281 to 310 in BaseMessage.responseCode and returns true, while 0021 and 0007 are saved in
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

/**
 * 南昌 A->B
 */
public class Nfc_2203_Constom_NanChang_A {


	/**
	 * 发送请求安全认证的消息拼装
	 */
	public boolean getGetKEYA_B() {
		Nfc_Message mess = new Nfc_Message();
		String[] arrayStr = mess.getGet2203();
		arrayStr[2] = VeDate.getStringToday().replace("-", "");
		arrayStr[3] = "1";
		arrayStr[4] = "0000";
		arrayStr[5] = NfcOtherMess.city_id; // 城市编码
		arrayStr[6] = NfcOtherMess.pater_id; // 商户号
		arrayStr[7] = NfcOtherMess.pos_id; // Pos号
		arrayStr[8] = NfcOtherMess.model_id; // 厂家model_id
		arrayStr[11] = "1";
		arrayStr[12] = NfcOtherMess.card_no; // 卡编码
		arrayStr[14] = NfcOtherMess.card_kind;
		arrayStr[17] = NfcOtherMess.constom_cash; // 消费金额
		arrayStr[18] = NfcOtherMess.random_recharge; //随机数
		// If getGetKEYAC has not run first, whatever nan_min_order currently holds is sent.
		arrayStr[19] =  NfcOtherMess.nan_min_order; //南昌消费订单号
		arrayStr[28] = NfcOtherMess.card_sec+NfcOtherMess.consume_05;
		// Field 29 is the same literal on every call.
		arrayStr[29] = "DAF0F043DE925795EB6D587F4FBAC44E63CF3162C8E41295ED688A1F672425145B913F67A36657CD568EC0EA900E68B55863A1BC71A480042CC15269A171FF24ED879FA680A4515D67D8CE69AD97924843A155A8E09ED864A390F767F25CD8F2570D4DFB7A0ABB81535D243E332A8A1B1CCF1D13F1ABB36339A4B98AC12734D7";
		CheckMatch checkMatch = new CheckMatch();
		String md5str = null;
		md5str = checkMatch
				.signStr(arrayStr[6] + arrayStr[7] + arrayStr[8] + arrayStr[10] + arrayStr[12] + arrayStr[2]);
		arrayStr[35] = md5str;
		// The length is counted with field 35 signed, field 29 filled and 0000 still in field 4.
		int numb = StringUtil.stringAToString(arrayStr).length() - 25;
		arrayStr[4] = StringUtil.replaceHQ(arrayStr[4], numb + "");
		DebugManager.println("封装好发送的报文2203报文：", StringUtil.stringAToString(arrayStr));
		MessageData.client.setSendContent(StringUtil.stringAToString(arrayStr));
		int socketback = MessageData.client.createSocket();
		if (socketback != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文第二个2204：", conetntBuffer);
			BaseMessage.responseCodeKeyA = conetntBuffer;
			if (conetntBuffer != null && conetntBuffer.startsWith("2204")) {
				// Only a 489-character reply is parsed. Any other length closes the socket and
				// returns false.
				if(conetntBuffer.length()!=489){
					MessageData.client.closeSocket();
					return false;
				}else{
				MessageData.client.closeSocket();
				String coder_now = conetntBuffer.substring(25, 29);
				// The code is recorded whatever it is, so callers can read it after a false
				// return.
				NfcOtherMess.code_right=coder_now;
				if (coder_now.equals("0000")) {
					
					 // This is a 120-character slice, and the 30-character slice after it ends at
					 // 311, both within the required 489.
					 String back_message = conetntBuffer.substring(161, 281);
					 NfcOtherMess.backmess=back_message;
					 System.out.println("........120反存数据"+NfcOtherMess.backmess);
					 // 25+130+6
					String responseCode_KB = conetntBuffer.substring(281, 311);
					BaseMessage.responseCode = responseCode_KB; // 设置入信息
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
		// The integer in field 4 of mes less 44 gives the length of the zero string put in slot 7.
		int nnum = Integer.parseInt(StringUtil.StringTostringA(mes, ss)[4]) - 12 - 32;
		String nnss = "";
		for (int i = 0; i != nnum; i++) {
			nnss += "0";
		}
		ss[7] = nnss;
		return StringUtil.StringTostringA(mes, ss);
	}

}
