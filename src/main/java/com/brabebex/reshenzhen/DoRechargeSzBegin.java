/*
 * Builds a recharge request by filling the field array from DataShenZhen.getRechargeCard with the
 * card amounts and shared CityRechargeMess state, sends it through the shared BrabeBexId.client,
 * and turns the reply into a six-character result code. A reply of type 2002 with code 000000 is
 * split by cityKeyRequest. If its status field is 3, the recharge is finished. Otherwise the step
 * counter, serial number, order number and cipher data are written back to CityRechargeMess for
 * the next exchange. BrabeBexId.client must be assigned before posSignIn runs, since it starts as
 * null. shenzhenKeyRequest splits a different reply layout whose length field is hexadecimal.
 */
package com.brabebex.reshenzhen;

import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRechargeSzBegin {

	private static final String TAG = "DoRechargeSzBegin";

	public String posSignIn(BrabebexCity dcity) {

		DataShenZhen datashenzhen = new DataShenZhen();
		// The indexes used below follow the field order spelled out in the log string further
		// down, from 0 (message length) to 33 (reserved field).
		String[] send = datashenzhen.getRechargeCard();

		send[3] = VeDate.getStringToday().replace("-", "");
		send[7] = "1755";
		// The face-number field is filled from card_no too, padded the same way with 11 spaces.
		send[9] = CityRechargeMess.mc_id;
		send[15] = "00007778";
		send[16] = "0000000000";
		// 设备编号
		send[18] = CityRechargeMess.pos_id;
		// These three fields echo the state left by the previous exchange; on a first call they
		// are the CityRechargeMess defaults "00", "0" and "".
		send[19] = CityRechargeMess.equipment_no;
		send[21] = CityRechargeMess.sysback_order;
		send[22] = BrabeBexBase.order_id + "          "
				+ "          " + "          " + "          " + "    ";	
		send[24] = CityRechargeMess.card_no + "           ";
		send[25] = CityRechargeMess.card_no + "           ";
		send[26] = VeDate.getStringDateShort().replace("-", "");
		send[27] = VeDate.getTimeShort().replace(":", "");
		//充值金额
		send[28] = dcity.getRecharge_cash();
		//卡内余额
		send[29] = dcity.getNor_cash();
		send[30] = CityRechargeMess.transaction_steps;
		send[31] = CityRechargeMess.spical_sign;
		send[32] = CityRechargeMess.special_domain;
		//保留字段
		send[33] = "0000000002";
		// The length is measured while field 0 still holds its template value. It is then written
		// into field 0 through StringUtil.replaceHQ.
		int send_length1 = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length1 + "");
		// Measured again after field 0 is rewritten. For example, a joined message of 350
		// characters gives a special-domain length of 350 - 298 = 52 for field 5.
		int send_length = (StringUtil.stringAToString(send).length()) - 298;
		send[5] = StringUtil.replaceHQ(send[5], send_length + "");
		String logout = "消息长度" + send[0] + "消息类型" + send[1] + "版本号"
				+ send[2] + "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度"
				+ send[5] + "应答码" + send[6] + "城市代码" + send[7] + "商户类型"
				+ send[8] + "商户号" + send[9] + "商户签名算法" + send[10]
				+ "待签名数据长度" + send[11] + "待签名数据" + send[12] + "签名值长度"
				+ send[13] + "签名值" + send[14] + "银行编码" + send[15] + "用户编号"
				+ send[16] + "设备类型" + send[17] + "设备编号" + send[18] + "流水号"
				+ send[19] + "操作员号" + send[20] + "系统订单号" + send[21]
				+ "支付订单号" + send[22] + "卡物理类型" + send[23] + "卡号" + send[24]
				+ "卡面号" + send[25] + "交易日期" + send[26] + "交易时间" + send[27]
				+ "交易金额" + send[28] + "交易前卡余额" + send[29] + "交易步骤" + send[30]
				+ "特殊类型" + send[31] + "特殊域" + send[32] + "保留字段" + send[33];
		DebugManager.printlni(TAG, logout);

		DebugManager.printlni("封装好发送的深圳报文2001：", StringUtil.stringAToString(send));
		AVOSCLloudUtil.addLog("DoRechargeSzBegin" + "发送到卡系统的数据" + logout);

		String result = "";
		String message_send = "";

		String conetntBuffer;

		// The joined fields go through DoInMessage.changeMess before they are handed to the
		// client; the reply is passed back through DoInMessage.getMess.
		message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));

		BrabeBexId.client.setSendContent(message_send);

		// Only a return of -3 is treated as a timeout; any other value goes on to read the reply.
		if (BrabeBexId.client.createSocket() == -3) {

			AVOSCLloudUtil
					.addLog("DoRechargeSzBegin" + "深圳充值，网络超时" +

					CityRechargeMess.transaction_steps);

			DebugManager.printlni(TAG, "socket超时异常");
			result = "500005";
		} else {
			conetntBuffer = BrabeBexId.client.getRecieveContent();

			conetntBuffer = DoInMessage.getMess(conetntBuffer);

			DebugManager.printlni("返回的报文2002：", conetntBuffer);

			// The socket is closed here only on the reply path; the timeout branch does not call
			// closeSocket.
			BrabeBexId.client.closeSocket();

			// Characters 30 to 35 of the decoded reply hold the response code and characters 4 to
			// 7 hold the message type; a reply shorter than 36 characters makes substring throw.
			CityRechargeMess.result_code = conetntBuffer.substring(30, 36);

			String head = conetntBuffer.substring(4, 8);

			DebugManager.printlni("", "返回的报文的应答码："
					+ conetntBuffer.substring(30, 36));

			if (head.equals("2002")
					&& conetntBuffer.substring(30, 36).equals("000000")) {

				// Needed only on the success path, because the field layout depends on the
				// special-domain length read from field 5.
				String[] get_this_message = cityKeyRequest(conetntBuffer);

				DebugManager.printlni("取得密文", get_this_message[32]);
				DebugManager.printlni("状态", get_this_message[31]);
				// 状态为3时充值已完成
				if (get_this_message[31] != null
						&& get_this_message[31].equals("3")) {

					// Resetting the step to "00" and the flag to "0" lets the next recharge start
					// from the same state as a first call.
					CityRechargeMess.block_sign = "0304";

					DebugManager.printlni("这里通过了充值",

					get_this_message[30]);

					CityRechargeMess.spical_sign = "0";

					CityRechargeMess.transaction_steps = "00";

					result = "000001";
				}
				else {
					// Next step is the returned step plus one, passed through StringUtil.addZeroF;
					// a returned "01" parses to 1 and becomes "2" before padding.
					CityRechargeMess.transaction_steps = StringUtil.addZeroF(String
							.valueOf(Integer
									.parseInt(get_this_message[30]) + 1));

					// Serial and order number are kept so the next posSignIn sends them back in
					// fields 19 and 21.
					CityRechargeMess.equipment_no = get_this_message[19];

					CityRechargeMess.sysback_order = get_this_message[21];

					DebugManager.printlni("设备流水号", CityRechargeMess.equipment_no);

					// 需要进一步交易（特殊域内包含）
					CityRechargeMess.spical_sign = "2";

					if (get_this_message[32] != null) {
						DebugManager.printlni(".............miwenshuju",

						get_this_message[32]);

						CityRechargeMess.allline = get_this_message[32];

						// 有效数据的长度
						int the_message_length = Integer
								.parseInt(get_this_message[5]) - 18;

						CityRechargeMess.alllinenu = the_message_length;

						CityRechargeMess.allline22 = get_this_message[22];

						// "000000" here means another exchange is needed, unlike "000001", which
						// means the recharge is finished.
						result = "000000";

					} else {
						result = "500009";
					}
				}
			} else if (conetntBuffer.substring(30, 36).equals("000116")) {
				result = conetntBuffer.substring(30, 36);
			} else if (conetntBuffer.substring(30, 36).equals("000114")) {
				result = conetntBuffer.substring(30, 36);
			} else if (conetntBuffer.substring(30, 36).equals("000115")) {
				result = conetntBuffer.substring(30, 36);
			} else {

				DebugManager.printlni(".............", "深圳充值报错,取的数据为空"
						+ conetntBuffer.substring(30, 36));
				AVOSCLloudUtil.addLog("DoRechargeSzBegin" + "深圳充值报错,取的数据为空"
						+ conetntBuffer.substring(30, 36));
				result = "500009";
			}
		}

		return result;

	}

	/**
	 * Splits the message twice. The first pass reads field 5 as a decimal length. Template field
	 * 32 is then set to that many zeros, and the second pass splits with that template. For
	 * example, "0012" gives 12 zeros, and "0" leaves field 32 empty.
	 */
	public String[] cityKeyRequest(String message) {
		DataShenZhen cityKey = new DataShenZhen();
		String[] back = cityKey.getRechargeBack();
		int the_message_length = Integer

		.parseInt(StringUtil
				.StringTostringA(message, back)[5]);

		String the_message_length_str = "";

		for (int i = 0; i != the_message_length; i++) {
			the_message_length_str = the_message_length_str + "0";
		}

		back[32] = the_message_length_str;
		return StringUtil.StringTostringA(message, back);
	}

	/**
	 * Same two-pass split on the getDealMeaasge layout, but field 0 is read as hexadecimal: "1A"
	 * becomes 26, so field 1 of the template is set to 26 zeros.
	 */
	public static String[] shenzhenKeyRequest(String message) {
		DataShenZhen cityKey = new DataShenZhen();
		// 取的返回的数据

		String[] back = cityKey.getDealMeaasge();

		int the_message_length = Integer

		.parseInt(Integer.valueOf(
				StringUtil.StringTostringA(message, back)[0], 16)
				.toString());

		String the_message_length_str = "";

		for (int i = 0; i != the_message_length; i++) {
			the_message_length_str = the_message_length_str + "0";
		}

		back[1] = the_message_length_str;

		return StringUtil.StringTostringA(message, back);
	}

}
