/*
 * Builds a 2207 upload for a recharge from NfcOtherMess values, signs it, sends it over
 * MessageData.client and checks the 2208 reply. The reply is left in BaseMessage.responseCodeKeyA
 * and its result code in NfcOtherMess.code_right, and codes 0000, 0021 and 0007 also go into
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
 * 提交数据
 * 
 *
 */
public class Nfc_2207_Recharge {

	/**
	 * Returns false only on a failed connection or codes 0021 and 0007. Code 0000, other codes,
	 * and a reply that is not a 151-character 2208 message all return true.
	 */
	public boolean upLoadNew() {
		// 开始拼回文
		Nfc_Message bus_message = new Nfc_Message();
		String[] up_new_load = bus_message.getUp_new_load();

		up_new_load[2] = VeDate.getStringToday().replace("-", "");// 日期
		up_new_load[3] = "1";
		up_new_load[4] = "0000";
		up_new_load[5] = NfcOtherMess.city_id;
		up_new_load[6] = NfcOtherMess.pater_id;
		up_new_load[7] = NfcOtherMess.pos_id;
		up_new_load[8] = NfcOtherMess.model_id;
		up_new_load[10] = "02";// 类型
		// The order number comes from order_id here, while the consumption upload uses
		// nan_min_order.
		up_new_load[11] = NfcOtherMess.order_id;

		up_new_load[12] = NfcOtherMess.card_no;

		up_new_load[14] = NfcOtherMess.recharge_monery;
		up_new_load[15] = NfcOtherMess.random_recharge;
		up_new_load[16] = NfcOtherMess.up_con_fin;

		up_new_load[17] = "01";// 卡类型

		up_new_load[24] = "0";

		up_new_load[28] = NfcOtherMess.backmess;
		up_new_load[29] = NfcOtherMess.card_sec + NfcOtherMess.card_cs;
		up_new_load[30] = "DAF0F043DE925795EB6D587F4FBAC44E63CF3162C8E41295ED688A1F672425145B913F67A36657CD568EC0EA900E68B55863A1BC71A480042CC15269A171FF24ED879FA680A4515D67D8CE69AD97924843A155A8E09ED864A390F767F25CD8F2570D4DFB7A0ABB81535D243E332A8A1B1CCF1D13F1ABB36339A4B98AC12734D7";

		CheckMatch check = new CheckMatch();
		String hash = check
				.signStr(up_new_load[6] + up_new_load[7] + up_new_load[8]
						+ up_new_load[10] + up_new_load[12] + up_new_load[11]
						+ up_new_load[2]);
		up_new_load[36] = hash;
		// The length is counted once field 36 holds the signature and leaves out the first 25
		// characters, so a 180-character message writes 155 into field 4.
		int lenth = StringUtil.stringAToString(up_new_load).length() - 25;
		up_new_load[4] = StringUtil.replaceHQ(up_new_load[4], lenth + "");
		DebugManager.println("封装好发送的报文2207报文：",
				StringUtil.stringAToString(up_new_load));

		MessageData.client.setSendContent(StringUtil
				.stringAToString(up_new_load));
		int state = MessageData.client.createSocket();

		if (state != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();

			DebugManager.println("返回的报文2208：", conetntBuffer);
			BaseMessage.responseCodeKeyA = conetntBuffer;

			// Both the 2208 header and an exact length of 151 are required before characters 25 to
			// 28 are read as the result code.
			if (((conetntBuffer.substring(0, 4).equals("2208")))
					&& ((conetntBuffer.length() == 151))

			) {
				MessageData.client.closeSocket();
				// 取到数据
				String coder_now = conetntBuffer.substring(25, 29);
				NfcOtherMess.code_right = coder_now;
				if (coder_now.equals("0000")) {
					BaseMessage.charge_first_dell = coder_now;
					return true;
				} else if ((coder_now.equals("0021"))) {
					// 返回的交易错误码
					BaseMessage.charge_first_dell = coder_now;
					return false;
				} else if ((coder_now.equals("0007"))) {
					// 返回的交易错误码
					BaseMessage.charge_first_dell = coder_now;
					return false;
				} else {
					return true;
				}

			} else {
				MessageData.client.closeSocket();
				return true;
			}
		}
	}

	public String[] cityKeyRequest(String responseStr) {
		// 拿到返回报文的模板
		MessageCodeR bus_message = new MessageCodeR();
		String[] commandBack_way = bus_message.getCityKeyRev();

		// 拿到要拆的报文
		String[] commandBack = StringUtil.StringTostringA(responseStr,
				commandBack_way);

		// 拿到报文中的长度，算出可变字段的长度
		int s4 = Integer.parseInt(commandBack[4]);
		// For a declared length of 60, field 7 gets 60 minus 44, so 16 characters. A negative
		// result is raised to zero.
		s4 = (s4 - 12 - 32);
		s4 = Math.max(0, Math.min(s4, responseStr.length()));
		String tyu = "";
		for (int i = 0; i < s4; i++) {
			tyu += "0";
		}
		commandBack_way[7] = tyu;

		// 按模板拆分报文
		return StringUtil.StringTostringA(responseStr, commandBack_way);

	}

}
