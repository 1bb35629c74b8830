/*
 * Sends a consumption 2203 request built from a field template and the shared NfcOtherMess values,
 * then parses the 2204 reply. On code 0000, cityKeyRequest splits the reply and getMin turns
 * COM-separated command text in field 22 into MAC results. Everything found is handed on through
 * static fields of NfcOtherMess and BaseMessage.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.lantatix.nfc.Iso7816;

/**
 * 深圳通消费2203
 * 
 */
public class Nfc_2203_SZCXiao {

	/**
	 * Returns true only for a 2204 reply with code 0000. A failed connection, another header or
	 * another code gives false, and codes 0021 and 0007 are also kept in
	 * BaseMessage.charge_first_dell.
	 */
	public boolean getGetKEYA() {
		Nfc_Message bus_message = new Nfc_Message();
		String[] send_2203_message = bus_message.getGet2203();
		send_2203_message[2] = VeDate.getStringToday().replace("-", "");
		send_2203_message[3] = "1";
		send_2203_message[4] = "0000";
		send_2203_message[5] = "518000";
		send_2203_message[6] = NfcOtherMess.pater_id;
		send_2203_message[7] = NfcOtherMess.pos_id;
		send_2203_message[8] = NfcOtherMess.model_id;

		send_2203_message[11] = "1";
		send_2203_message[12] = NfcOtherMess.card_no;
		send_2203_message[14] = "01";
		send_2203_message[17] = NfcOtherMess.constom_cash;
		send_2203_message[18] = NfcOtherMess.random_recharge;
		// Field 2 must have at least 14 characters or substring throws. Characters 4 to 13 plus
		// ten 1s form the order number that the second 2203 request reuses.
		NfcOtherMess.card_order_no = send_2203_message[2].substring(4, 14)
				+ "1111111111";
		send_2203_message[19] = NfcOtherMess.card_order_no;
		send_2203_message[28] = NfcOtherMess.wuLiKaHao + NfcOtherMess.city_ats
				+ "00";

		CheckMatch check = new CheckMatch();
		String hash = check
				.signStr(send_2203_message[6] + send_2203_message[7]
						+ send_2203_message[8] + send_2203_message[10]
						+ send_2203_message[12] + send_2203_message[2]);
		send_2203_message[35] = hash;
		// The length is counted after every other field is set, with the placeholder 0000 still in
		// field 4, and leaves out the first 25 characters: a 400-character message gives 375.
		int lenth = StringUtil.stringAToString(send_2203_message).length() - 25;
		send_2203_message[4] = StringUtil.replaceHQ(send_2203_message[4],
				lenth + "");
		DebugManager.println("消费------封装好发送的报文2203报文：",
				StringUtil.stringAToString(send_2203_message));

		MessageData.client.setSendContent(StringUtil
				.stringAToString(send_2203_message));
		int state = MessageData.client.createSocket();

		if (state != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("消费------返回的报文2204：", conetntBuffer);

			BaseMessage.responseCodeKeyA = conetntBuffer;

			if (((conetntBuffer.substring(0, 4).equals("2204")))) {
				MessageData.client.closeSocket();
				// A 2204 reply shorter than 29 characters throws here.
				String coder_now = conetntBuffer.substring(25, 29);
				NfcOtherMess.code_right = coder_now;
				
				if ((coder_now.equals("0000"))){
					System.out.println("消费的信息取到");
					String[] getN = cityKeyRequest(BaseMessage.responseCodeKeyA);
					BaseMessage.responseCode = getN[22];
					NfcOtherMess.watcode = getN[13].substring(10, 20);
					String card_leth = BaseMessage.responseCode.substring(0, 18);
					NfcOtherMess.mishenzhen = BaseMessage.responseCode
							.substring(18,
									BaseMessage.responseCode.length());

					// getMin reads NfcOtherMess.mishenzhen, which is why the text after the
					// 18-character prefix is stored there first. A null result means there was no
					// COM marker, so field 22 stays unchanged.
					String minResult = getMin(NfcOtherMess.mishenzhen);
					if (minResult != null) {
						NfcOtherMess.mishenzhen = card_leth
								+ minResult;
					} else {
						System.out.println("深圳通密文"
								+ BaseMessage.responseCode);
						System.out.println("深圳通密文final"
								+ NfcOtherMess.mishenzhen);
						NfcOtherMess.mishenzhen = card_leth
								+ NfcOtherMess.mishenzhen;
					}
					return true;
				} else if (((coder_now.equals("0021")))) {
					// 返回的交易错误码
					BaseMessage.charge_first_dell = coder_now;
					return false;
				} else if ((coder_now.equals("0007"))) {
					BaseMessage.charge_first_dell = coder_now;
					return false;
				} else{
					return false;
				}
			}else{
				MessageData.client.closeSocket();
				return false;
			}
		}
	}

	public String[] cityKeyRequest(String responseStr) {
		// 拿到返回报文的模板
		Nfc_Message bus_message = new Nfc_Message();
		String[] commandBack_way = bus_message.getKeyAPosTYApplyBack();

		// 拿到要拆的报文
		String[] commandBack = StringUtil.StringTostringA(responseStr,
				commandBack_way);

		// 拿到报文中的长度，算出可变字段的长度
		int s4 = Integer.parseInt(commandBack[4]);
		// The declared length minus 388 is the width of variable field 22, clamped between zero
		// and the reply length: 420 gives 32 and 300 gives 0. A non-numeric field 4 makes parseInt
		// throw NumberFormatException.
		s4 = (s4 - 388);
		s4 = Math.max(0, Math.min(s4, responseStr.length()));
		String tyu = "";
		for (int i = 0; i < s4; i++) {
			tyu += "0";
		}
		commandBack_way[22] = tyu;

		// 按模板拆分报文
		return StringUtil.StringTostringA(responseStr, commandBack_way);

	}

	/**
	 * 返回密文数据
	 * 
	 * @param thisone
	 */
	public String getMin(String thisone) {
		String toServerStr = "";
		// Text before the first COM is dropped. Each later piece loses its first 10 characters, so
		// a shorter piece throws, and its MAC is appended after 0000data0A00, followed by
		// data0A00.
		String[] commandBackArr = NfcOtherMess.mishenzhen.split("COM");
		int commandLength = commandBackArr.length;
		if (commandLength > 1) {
			String commandResult = "";
			for (int i = 1; i < commandLength; i++) {
				String thisCommand = commandBackArr[i].substring(10,
						commandBackArr[i].length());
				System.out.println(i + "个com" + thisCommand);
				String back = Iso7816.Tag.getMac(thisCommand).toString();
				System.out.println(i + "次执行" + back);
				commandResult += back + "data0A00";
				System.out.println("密文数据+++++++++" + commandResult);

			}
			toServerStr = "0000data0A00" + commandResult;
		}
		// Cutting 8 characters drops the last data0A00, so MACs A and B yield
		// 0000data0A00Adata0A00B. Without a COM marker this returns null.
		return toServerStr.length() == 0 ? null : toServerStr.substring(0, toServerStr.length() - 8);
	}
}
