/*
 * Builds a 2203 request from fields held in NfcOtherMess, signs it, sends it over the shared
 * MessageData client and parses the 2204 reply. A reply code of "0000" leads to a second parse
 * through cityKeyRequest, whose length-adjusted template fixes the width of field 22. Depending on
 * field 24, the method either copies several reply fields into NfcOtherMess and returns false, or
 * runs the COM segments of field 22 through getMin, stores the rebuilt value in
 * NfcOtherMess.mishenzhen and returns true.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.lantatix.nfc.Iso7816;

public class NszRechargeRead {
	public boolean getGetKEYA() {
		String[] send = new Nfc_Message().getGet2203();
		send[2] = VeDate.getStringToday().replace("-", "");
		send[3] = "1";
		send[4] = "0000";
		send[5] = "518000";
		send[6] = NfcOtherMess.pater_id;// 合作方标识
		send[7] = NfcOtherMess.pos_id;// 终端机编号
		send[8] = NfcOtherMess.model_id;// 终端机型号
		send[9] = NfcOtherMess.watcode;
		send[11] = "2";
		send[12] = NfcOtherMess.card_no;
		send[14] = "01";
		send[17] = NfcOtherMess.recharge_monery;
		send[18] = NfcOtherMess.random_recharge;
		send[19] = NfcOtherMess.card_order_no;
		send[30] = NfcOtherMess.bankid;
		send[28] = NfcOtherMess.mishenzhen;
		CheckMatch cm = new CheckMatch();
		// The signature covers partner id, terminal number, model, field 10, card number and date,
		// so these must all be set before signing.
		String signStr = cm.signStr(send[6] + send[7] + send[8] + send[10] + send[12] + send[2]);
		send[35] = signStr;
		// The length excludes the first 25 characters: a 425-character message gives 400, which
		// replaceHQ writes into field 4. This step must come after every other field, the
		// signature included, is filled.
		int length = StringUtil.stringAToString(send).length() - 25;
		send[4] = StringUtil.replaceHQ(send[4], "" + length);
		DebugManager.println("充值后再次读卡余额------封装好发送的报文2203报文：", StringUtil.stringAToString(send));
		MessageData.client.setSendContent(StringUtil.stringAToString(send));
		int state = MessageData.client.createSocket();
		// A nonzero socket state means no reply is read and the method returns false.
		if (state != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("充值后再次读卡余额------返回的报文2204：", conetntBuffer);
			BaseMessage.responseCodeKeyA = conetntBuffer;
			conetntBuffer.substring(0, 4);
			MessageData.client.closeSocket();
			// Characters 25 to 28 of the reply, just past the 25 characters the length skips, hold
			// the result code.
			String coder_now = conetntBuffer.substring(25, 29);
			NfcOtherMess.code_right = coder_now;
			String[] getN;
			if (coder_now.equals("0000")) {
				getN = cityKeyRequest(BaseMessage.responseCodeKeyA);
				BaseMessage.responseCode = getN[24];
				// When characters 16 to 19 of field 24 are "FFFF", reply fields are saved and the
				// method returns false.
				if (BaseMessage.responseCode.substring(16, 20).equals("FFFF")) {
					NfcOtherMess.watcode = getN[13].substring(10, 20);
					System.out.println(getN[22] + "的长度为");
					NfcOtherMess.this_up_con_fin = getN[22];
					NfcOtherMess.this_back_save1 = getN[23];
					NfcOtherMess.this_back_save2 = getN[25];
					NfcOtherMess.this_back_save3 = getN[26];
					NfcOtherMess.this_back_save4 = getN[27];
					NfcOtherMess.this_back_liushuo = getN[17];
					NfcOtherMess.backmess = getN[21];
					return false;
				} else {
					// The first 18 characters of field 22 are kept as a prefix, and the rest is
					// replaced by the getMin output.
					String card_leth = getN[22].substring(0, 18);
					NfcOtherMess.mishenzhen = getN[22].substring(18, getN[22].length());
					NfcOtherMess.mishenzhen = getMin(NfcOtherMess.mishenzhen);
					NfcOtherMess.mishenzhen = card_leth + NfcOtherMess.mishenzhen;
					return true;
				}
			} else {
				return false;
			}
		}
	}

	// 根据报文长度字段调整模板第22域的长度后重新解析
	public String[] cityKeyRequest(String responseContent) {
		String[] template = new Nfc_Message().getKeyAPosTYApplyBack();
		String[] response = StringUtil.StringTostringA(responseContent, template);
		int conl = Integer.parseInt(response[4]);

		// Field 22 spans whatever the declared length exceeds 388. A length of 420 gives 32 zeros,
		// which sets its width for the second parse. At 388 or below the loop never runs and field
		// 22 is empty.
		conl = conl - 388;
		String padding = "";
		for (int i = 0; i < conl; i++) {
			padding += "0";
		}
		template[22] = padding;
		return StringUtil.StringTostringA(responseContent, template);
	}

	/**
	 * 获取卡内的所有操作，并执行操作
	 */
	public String getMin(String content) {
		// The part before the first "COM" is skipped. Each later part loses its first 10
		// characters before it goes to getMac.
		String[] commandBackArr = NfcOtherMess.mishenzhen.split("COM");
		int commandLength = commandBackArr.length;
		String toServerStr = "";
		if (commandLength > 1) {
			String commandResultStr = "";
			for (int i = 1; i < commandLength; i++) {
				String source = commandBackArr[i].substring(10, commandBackArr[i].length());
				String back = Iso7816.Tag.getMac(source).toString();
				System.out.println(i + "次执行" + back);
				commandResultStr += back + "data0A00";

			}
			// 合并数据
			toServerStr = "0000data0A00" + commandResultStr;
		}
		// 最后的data要去掉
		return toServerStr.length() == 0 ? toServerStr : toServerStr.substring(0, toServerStr.length() - 8);
	}

}
