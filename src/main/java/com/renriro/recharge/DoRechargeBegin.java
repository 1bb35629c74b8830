/*
 * Runs the first online step of a card top-up and, on success, writes the returned command to the
 * card. For city "1100" it first asks the card for a random value. It then fills a 7101 request
 * array from the shared CityRechargeMess fields and the BrabebexCity amounts, and sends it over the
 * shared BrabeBexId.client socket. It parses the 7102 reply and sends its command to the card.
 * Along the way it stores recharge_result, card_counter and sysback_order in CityRechargeMess,
 * where DoRechargeFinal.posSignIn later reads them, so that method must run after this one.
 */
package com.renriro.recharge;

import com.brabebex.nianshen.log.AVOSCLloudUtil;
import com.brabebex.nianshen.util.DebugManager;
import com.renriro.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.renriro.dosdk.util.BrabeBexId;
import com.renriro.reutil.CityRechargeMess;
import com.renriro.reutil.DataCheckCard;
import com.renriro.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.lantatix.nfc.Iso7816;
import com.belsazo.recharge.BrabeBexUtils;

public class DoRechargeBegin {
	private static final String TAG = "niashen-DoRechargeBegin";

	// 充值第一次与卡系统打交道
	public String posSignIn(BrabebexCity dcity) {
		// Stays empty for every city except "1100", or when the card rejects the command, so
		// send[26] then carries an empty string.
		String randomFifteenNumber = "";
		if (dcity.getCityno().equals("1100")) {

			DebugManager.printlni(TAG, "沈阳15文件随机数指令"
					+ CityRechargeMess.fifteenRandomCom);
			Iso7816.Response res = Iso7816.Tag.getMac(CityRechargeMess.fifteenRandomCom);
			DebugManager.printlni(TAG, "执行沈阳15文件随机数指令返回" + res.toString());
			if (res.isOkey()) {
				// Drops the trailing four characters, which in an ISO 7816 reply are the status
				// word, keeping only the data.
				randomFifteenNumber = res.toString().substring(0,
						res.toString().length() - 4);
				DebugManager.printlni(TAG, "沈阳15随机数" + randomFifteenNumber);

			}
		}

		String send[] = new DataCheckCard().getNianShenCard();
		send[3] = CityRechargeMess.treat_datatime;
		send[7] = CityRechargeMess.city_no;
		send[9] = "411101101000036     ";
		send[10] = "00007778";
		send[11] = "0000000000";
		send[13] = CityRechargeMess.pos_id;
		send[14] = CityRechargeMess.sys_wat_len;
		send[16] = BrabeBexBase.order_id;
		send[17] = BrabeBexBase.order_id + "          "
				+ "          "
				+ "          " + "          "
				+ "    ";
		send[19] = CityRechargeMess.card_no;
		send[20] = CityRechargeMess.card_face_no;
		send[21] = CityRechargeMess.treat_data;
		send[22] = CityRechargeMess.treat_time;
		send[23] = dcity.getRecharge_cash();
		// nor_cash is read as a decimal int and turned into lowercase hex before padding, e.g.
		// "1000" becomes "3e8"; a non-numeric amount throws NumberFormatException.
		send[24] = BrabeBexUtils.addZeroE(Integer.toHexString(Integer.valueOf(dcity.getNor_cash())));
		send[25] = "000000" + CityRechargeMess.nianshenCardType;
		send[26] = randomFifteenNumber;
		send[28] = dcity.getSpecial_data();
		int tmp;
		// The total length is measured with the old send[0] still in place, then written into
		// field 0.
		tmp = StringUtil.stringAToString(send).length();// 消息长度
		send[0] = StringUtil.replaceHQ(send[0], tmp + "");
		// Measured again after send[0] has been replaced, so this figure includes the final length
		// field; it is written into the special-field length at send[5].
		tmp = StringUtil.stringAToString(send).length() - 309;
		send[5] = StringUtil.replaceHQ(send[5], tmp + "");
		String lgotest = "消息长度" + send[0] + "消息类型" + send[1] + "版本号"
				+ send[2] + "发送时间" + send[3] + "特殊域启用标志" + send[4]
						+ "特殊域长度" + send[5] + "应答码" + send[6] + "城市代码" + send[7]
								+ "商户类型" + send[8] + "商户号" + send[9] + "银行编号"
								+ send[10] + "用户编号" + send[11] + "设备类型" + send[12]
										+ "设备编号" + send[13] + "设备流水号" + send[14] + "操作员号"
										+ send[15] + "系统订单号" + send[16] + "支付订单号"
										+ send[17] + "卡物理类型" + send[18] + "卡号" + send[19]
												+ "卡面号" + send[20] + "交易日期" + send[21] + "交易时间"
												+ send[22] + "交易额" + send[23] + "交易前金额"
												+ send[24] + "计数器等" + send[25] + "随机数"
												+ send[26] + "mac" + send[27] + "特殊域"
												+ send[28] + "保留字段" + send[29];
		DebugManager.printlni(TAG, lgotest);
		DebugManager.printlni(TAG, "封装好发送的报文7101："
				+ StringUtil.stringAToString(send));
		AVOSCLloudUtil.addLog(TAG + "封装好发送的报文7101：" + lgotest);
		// 获取加工后的报文
		String message_send = DoInMessage
				.changeMess(StringUtil.stringAToString(send));
		// 报文加工完毕
		// 发送报文
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为"
				+ VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		// A return of -3 from createSocket is treated as a timeout and ends the call with "500005"
		// before any reply is read; recharge_result is left unchanged on this path.
		if (BrabeBexId.client.createSocket() == -3) {
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog(TAG + "验卡失败，网络超时");
			return "500005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG, "接到第二个报文发送的时间为"
					+ VeDate.getStringToday().replace("-", ""));
			// The reply is unwrapped by DoInMessage.getMess; a null result falls through to the
			// "500006" branch below.
			conetntBuffer = DoInMessage.getMess(conetntBuffer);
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "返回的报文充值7102：" + conetntBuffer);
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				// Characters 4 to 8 hold the message type and 30 to 36 the response code; only
				// type "7102" with code "000000" leads to a card write.
				String head = conetntBuffer.substring(4, 8);
				if (head != null
						&& head.equals("7102")
						&& conetntBuffer.substring(30, 36).equals(
								"000000")) {
					DebugManager.printlni(TAG, "开始取得密文");
					// 开始取得密文
					String[] get_this_message = cityKeyRequest(conetntBuffer);

					DebugManager.printlni(TAG,
							"取得密文" + get_this_message[28]);
					if (get_this_message[28] != null
							&& get_this_message[28].length() != 0) {
						// 取出写15文件的指令
						CityRechargeMess.cipher_second=get_this_message[28].substring(6,get_this_message[28].length());
						DebugManager.printlni(TAG, "15文件指令"
								+ CityRechargeMess.cipher_second);
						// Keeps the first four characters of field 25; DoRechargeFinal reads this
						// value as hex to report the card counter.
						CityRechargeMess.card_counter=get_this_message[25].substring(0, 4);
						// The order number from the card system is reused as the system order
						// field of the 7201 upload.
						CityRechargeMess.sysback_order=get_this_message[16];
						DebugManager.printlni(TAG, "卡系统订单号"
								+ CityRechargeMess.sysback_order);
						Iso7816.Response res = Iso7816.Tag
								.getMac(CityRechargeMess.cipher_second);
						DebugManager.printlni(TAG, "写15文件指令结果"
								+ res.toString());
						if (res.isOkey()) {
							// "0" marks a successful write, and DoRechargeFinal then reports the
							// final balance; the reply's response code is returned.
							CityRechargeMess.recharge_result = "0";
							// 充值结果,//密文没问题
							DebugManager.printlni(TAG,
									"return :"
											+ conetntBuffer.substring(30, 36));
							AVOSCLloudUtil.addLog(TAG + "写15文件成功");
							return conetntBuffer.substring(30, 36);
						} else if (!res.isOkey()) {
							// "2" marks a failed card write; the old date is kept in
							// nianshenDateOld and the response code is still returned.
							CityRechargeMess.recharge_result = "2";
							CityRechargeMess.nianshenDateOld = CityRechargeMess.nianshenDate;
							DebugManager.printlni(TAG,
									"return:"
											+ conetntBuffer.substring(30, 36));
							DebugManager.printlni(TAG, "tag为.............."
									+ CityRechargeMess.card_counter);
							AVOSCLloudUtil.addLog(TAG + "写15文件失败:"
									+ res.toString());
							return conetntBuffer.substring(30, 36);
						} else {// 密文有问题,充值结果可疑,需要做冲正判断
							CityRechargeMess.recharge_result = "2";
							CityRechargeMess.nianshenDateOld = CityRechargeMess.nianshenDate;
							DebugManager.printlni(TAG,
									"return:"
											+ conetntBuffer.substring(30, 36));
							DebugManager.printlni(TAG, "tag为.............."
									+ CityRechargeMess.card_counter);
							AVOSCLloudUtil.addLog(TAG + "写15文件可疑:");
							return conetntBuffer.substring(30, 36);
						}
					} else {
						// "1" marks a recharge that never reached the card, so the upload reports
						// the unchanged balance.
						CityRechargeMess.recharge_result = "1";
						DebugManager.printlni(TAG, "没有返回15指令:"
								+ conetntBuffer.substring(30, 36));
						AVOSCLloudUtil.addLog(TAG + "没有返回15指令");
						return conetntBuffer.substring(30, 36);
					}
				} else {
					// 返回密文出现错误提示，不需要次指令
					CityRechargeMess.recharge_result = "1";
					DebugManager.printlni(TAG,
							"return :" + conetntBuffer.substring(30, 36));
					AVOSCLloudUtil.addLog(TAG + "返回报文头非7102");
					return conetntBuffer.substring(30, 36);
				}
			} else {
				// 没有返回密文,充值结果失败,不需要走15指令
				AVOSCLloudUtil.addLog(TAG + "返回7102有问题，报文：" + conetntBuffer);
				CityRechargeMess.recharge_result = "1";
				// Separate from the card system's own codes, so callers can tell an empty reply
				// apart from a rejected one.
				return "500006";
			}
		}
	}

	// 按特殊域长度解析7102应答报文
	public String[] cityKeyRequest(String content) {
		// Parses in two passes: the first pass, using the unmodified template, only reads the
		// special-field length in rec[5].
		int messTag;
		String tem = "";
		String body[] = new DataCheckCard().getNianShenCard();
		String rec[] = StringUtil.StringTostringA(content, body);
		// e.g. rec[5] = "0040" gives 40; a non-numeric field throws NumberFormatException.
		messTag = Integer.parseInt(rec[5]);
		// Caps the count at the length of the whole reply, so the zero string can never be longer
		// than the content.
		if (messTag > content.length()) {
			messTag = content.length();
		}
		for (int i = 0; i < messTag; i++) {
			tem = tem + "0";
		}
		// Field 28 of the template becomes messTag zeros before the second parse of the same
		// content.
		body[28] = tem;
		DebugManager.printlni(TAG, "密文数据" + body[28]);
		return StringUtil.StringTostringA(content, body);
	}

}
