/*
 * Builds and sends the second card-check request for a recharge, then parses the reply and records
 * its fields in the shared static CityRechargeMess state for later steps. posSignIn fills a
 * template array from DataCheckCard with time, merchant, device and amount fields. It picks the
 * special field 30 by city number, sometimes sending commands to the card first. It then fills in
 * the length fields, sends the joined message over the static BrabeBexId.client socket and reads
 * the reply using cityKeyRequest. The return value is a six-character status code, either from the
 * server reply or generated locally.
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.Iso7816;
import com.lantatix.nfc.SpeciaDataTran;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataCheckCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.brabebex.util.StringUtils;

/**
 * 进入城市后第二个报文的处理
 */
public class DoCheckSecond {
	private static final String TAG = "DoCheckSecond";

	/**
	 * Returns the reply status code from characters 30 to 36 of the server message. Otherwise it
	 * returns "6F0000" when a card command fails, "500006" when the reply is missing or shorter
	 * than 36 characters, and "500005" when createSocket reports -3. On success it overwrites
	 * several CityRechargeMess statics.
	 */
	public String posSignIn(BrabebexCity dopalCity) {
		String check_second[] = new DataCheckCard().getRechargeCard();
		// The send time, date and time strip their separators and are also stored in
		// CityRechargeMess, so later messages reuse the same values.
		check_second[3] = VeDate.getStringToday().replace("-", "");
		CityRechargeMess.treat_datatime = check_second[3];
		check_second[7] = CityRechargeMess.city_no;
		check_second[9] = CityRechargeMess.mc_id;
		check_second[15] = "00007778";
		check_second[18] = CityRechargeMess.pos_id;
		check_second[26] = VeDate.getStringDateShort().replace("-", "");
		CityRechargeMess.treat_data = check_second[26];
		check_second[27] = VeDate.getTimeShort().replace(":", "");
		CityRechargeMess.treat_time = check_second[27];
		// City 1128 always sends the fixed amount "00000001" instead of the city's recharge cash.
		if (check_second[7].equals("1128")) {
			check_second[28] = "00000001";
		} else {
			// 交易金额
			check_second[28] = dopalCity.getRecharge_cash();
		}
		check_second[29] = dopalCity.getNor_cash();
		// 如果城市号为5115，添加交易记录到过程控制信息中
		if (dopalCity.getCityno().equals("5115")) {
			// The length prefix counts the log plus the padding that addRecordZeroToTen adds, and
			// is written as hex through addZeroG, so the prefix matches the data that follows it.
			int log_in_size = CityRechargeMess.log.length()
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()).length();
			// 交易记录
			check_second[30] = dopalCity.getSpecial_data() + CityRechargeMess._domain_qingyuan
					+ SpeciaDataTran.addZeroG(DataUtil.HexToStr(log_in_size)) + CityRechargeMess.log
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length());
			// 保留字段
			check_second[31] = "0100000000";
			// 如果是沈阳：
		} else if (dopalCity.getCityno().equals("1100")) {
			// Pads the log to ten records by adding one 50-character zero block for each missing
			// record. For example, logCount 7 adds 3 blocks (150 characters), and the hex length
			// prefix covers log.length() + 150.
			if (CityRechargeMess.logCount != 10) {
				StringBuilder sBuilder = new StringBuilder();
				for (int log_i = CityRechargeMess.logCount; log_i < 10; log_i++) {
					sBuilder.append("00000000000000000000000000000000000000000000000000");
				}
				check_second[30] = dopalCity.getSpecial_data()
						+ SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length() + sBuilder.toString().length()))
						+ CityRechargeMess.log + sBuilder.toString();
				DebugManager.printlni(TAG, "交易记录为" + SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length() + sBuilder.toString().length())) + CityRechargeMess.log
						+ sBuilder.toString());
			} else {
				// With exactly ten records no padding is added, so the prefix is the hex length of
				// the log alone.
				check_second[30] = dopalCity.getSpecial_data() + SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length())) + CityRechargeMess.log;
				DebugManager.printlni(TAG, "交易记录为" + SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length())) + CityRechargeMess.log);
			}
			// 调用0084接口
			Iso7816.Response sybuffer = Iso7816.Tag.getMac("0084000004");
			if (sybuffer.isOkey()) {
				// Drops the last four characters of the card response. The rest replaces the
				// balance field 29. If the card call fails, field 29 keeps the nor_cash value set
				// above.
				String SYSUIJISHU = sybuffer.toString().substring(0, sybuffer.toString().length() - 4);
				check_second[29] = SYSUIJISHU;
				DebugManager.printlni("沈阳2011随机数", SYSUIJISHU);
			}
			// 添加泉州卡的域
		} else if (dopalCity.getCityno().equals("3620")) {
			// City 3620 sends only the special data, with no log or length prefix.
			check_second[30] = dopalCity.getSpecial_data();
			// 如果是潍坊，
		} else if (dopalCity.getCityno().equals("2610")) {
			int log_in_size = CityRechargeMess.log.length()
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()).length();
			// 交易记录
			check_second[30] = dopalCity.getSpecial_data();
			DebugManager.printlni(TAG, "交易记录为" + SpeciaDataTran.addZeroG(DataUtil.HexToStr(log_in_size)) + CityRechargeMess.log
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()));
		} else if (dopalCity.getCityno().equals("3610")) {
			// Both card commands must succeed before anything goes to the network. Either failure
			// logs remotely and returns "6F0000" at once.
			Iso7816.Response sybuffer = Iso7816.Tag.getMac("00A4040009A0000000038698070100");
			if (!sybuffer.isOkey()) {
				DebugManager.printlni("获取目录失败", sybuffer.toString());
				AVOSCLloudUtil.addLog("DoCheckSecond厦门初始化卡片第一次延长有效期出错，找不到卡片" + sybuffer.toString());
				return "6F0000";
			}
			sybuffer = Iso7816.Tag.getMac("0084000004");
			if (!sybuffer.isOkey()) {
				AVOSCLloudUtil.addLog("DoCheckSecond 0084000004 " + sybuffer.toString());
				return "6F0000";
			}
			String SYSUIJISHU = sybuffer.toString();
			DebugManager.printlne("DoCheckSecond SprciaDataTran", "xiamen_suijishu  =========== " + SYSUIJISHU);
			// The trailing four characters are removed before storing the value in the shared
			// xiamen_suijishu, which is then appended to the end of field 30.
			SYSUIJISHU = SYSUIJISHU.substring(0, SYSUIJISHU.length() - 4);
			CityRechargeMess.xiamen_suijishu = SYSUIJISHU;
			DebugManager.printlne("DoCheckSecond SprciaDataTran", "xiamen_suijishu  =========== " + SYSUIJISHU);

			int log_in_size = CityRechargeMess.log.length()
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()).length();
			// 交易记录
			check_second[30] = dopalCity.getSpecial_data() + SpeciaDataTran.addZeroG(DataUtil.HexToStr(log_in_size))
					+ CityRechargeMess.log + StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()) + CityRechargeMess.xiamen_suijishu;

			DebugManager.printlni(TAG, "交易记录为" + SpeciaDataTran.addZeroG(DataUtil.HexToStr(log_in_size)) + CityRechargeMess.log
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()));
		} else {
			int log_in_size = CityRechargeMess.log.length()
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()).length();
			// 交易记录
			check_second[30] = dopalCity.getSpecial_data() + SpeciaDataTran.addZeroG(DataUtil.HexToStr(log_in_size))
					+ CityRechargeMess.log + StringUtils.addRecordZeroToTen(CityRechargeMess.log.length());
			DebugManager.printlni(TAG, "交易记录为" + SpeciaDataTran.addZeroG(DataUtil.HexToStr(log_in_size)) + CityRechargeMess.log
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()));
		}

		DebugManager.printlni(TAG, "交易记录为" + SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length())) + CityRechargeMess.log);
		// 取得消息长度
		String test = StringUtil.stringAToString(check_second);
		int mess_length = test.length();
		check_second[0] = StringUtil.replaceHQ(check_second[0], mess_length + "");
		// 取得特殊域长度
		mess_length = StringUtil.stringAToString(check_second).length() - 295;
		check_second[5] = StringUtil.replaceHQ(check_second[5], mess_length + "");

		String buffer = "消息长度" + check_second[0] + "消息类型" + check_second[1] + "版本号" + check_second[2] + "发送时间" + check_second[3]
				+ "特殊域启用标志" + check_second[4] + "特殊域长度" + check_second[5] + "应答码" + check_second[6] + "城市代码" + check_second[7] + "商户类型"
				+ check_second[8] + "商户号" + check_second[9] + "商户签名算法" + check_second[10] + "待签数据长度" + check_second[11] + "待签名数据"
				+ check_second[12] + "签名值长度" + check_second[13] + "签名值" + check_second[14] + "银行编号" + check_second[15] + "用户编号"
				+ check_second[16] + "设备类型" + check_second[17] + "设备编号" + check_second[18] + "设备流水号" + check_second[19] + "操作员号"
				+ check_second[20] + "系统订单号" + check_second[21] + "支付订单号" + check_second[22] + "卡物理类型" + check_second[23] + "卡号"
				+ check_second[24] + "卡面号" + check_second[25] + "交易日期" + check_second[26] + "交易时间" + check_second[27] + "交易金额"
				+ check_second[28] + "交易前余额" + check_second[29] + "特殊域" + check_second[30] + "保留字段" + check_second[31];
		DebugManager.printlni(TAG, buffer);
		DebugManager.printlni(TAG,
				"封装好发送的报文验卡2011：" + StringUtil.stringAToString(check_second));
		// The request is converted by changeMess and stored as the send content on the shared
		// client before createSocket. Only -3 from createSocket takes the timeout branch.
		String message_send = DoInMessage.changeMess(StringUtil.stringAToString(check_second));
		DebugManager.printlni(TAG, "第一个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		// 进行socket连接
		int socket_state = BrabeBexId.client.createSocket();
		// 连接成功并且接受到后台返回过来的数据
		if (socket_state != -3) {
			// The socket is closed only after the reply has been read and decoded.
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG, "接到第一个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
			// 解析返回的报文
			conetntBuffer = DoInMessage.getMess(conetntBuffer);
			// 关闭socket
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "验卡返回的报文2011：" + conetntBuffer);
			// 如果返回的报文不为空
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				// 取得消息类型
				String type = conetntBuffer.substring(4, 8);
				DebugManager.printlni(TAG, "应答状态码" + conetntBuffer.substring(30, 36));
				// 如果消息类型为2012
				if (type != null && type.equals("2012")) {
					// 如果状态码为000000
					if (conetntBuffer.substring(30, 36).equals("000000")) {
						// The reply is split with the reply template, and field 30 is sized from
						// field 5 by cityKeyRequest.
						String get_this_message[] = cityKeyRequest(conetntBuffer);
						// 取得设备流水号
						CityRechargeMess.sys_wat_len = get_this_message[19];
						DebugManager.printlni(TAG, "设备流水号" + CityRechargeMess.sys_wat_len);
						// 取得系统订单号
						CityRechargeMess.sys_order = get_this_message[21];
						DebugManager.printlni(TAG, "系统订单号" + CityRechargeMess.sys_order);
						// 取得卡号
						CityRechargeMess.card_no = get_this_message[24];
						DebugManager.printlni(TAG, "卡号" + CityRechargeMess.card_no);
						// 取得卡面号
						CityRechargeMess.card_face_no = get_this_message[25];
						DebugManager.printlni(TAG, "卡面号" + CityRechargeMess.card_face_no);
						// 取过程指令条数
						int overtime_messnum = Integer.parseInt(get_this_message[30].substring(0,
								2));
						// 如果为沈阳并且过程指令条数为3
						if (dopalCity.getCityno().equals("1100") && overtime_messnum == 3) {
							// The next four characters give, in hex, the length of the first
							// command to run on the card. For example, "0012" means 18, so the
							// command is characters 6 to 24 of field 30. The remaining characters
							// are kept for the next step, prefixed with "02" here and "01" in the
							// 3610 branch.
							int ID_SEVEN_CHUXU = Integer.parseInt(get_this_message[30].substring(2, 6),
									16);
							// 通讯数据
							String syOvertimeCom = get_this_message[30].substring(6,
									ID_SEVEN_CHUXU + 6);
							DebugManager.printlni(TAG, "沈阳卡延长期指令syOvertimeCom " + syOvertimeCom);
							Iso7816.Response syOvertime_result = Iso7816.Tag.getMac(syOvertimeCom);
							DebugManager.printlni(TAG, "沈阳卡延长期指令执行结果" + syOvertime_result.toString());
							// If the card rejects the command, the method returns before
							// cipher_first and the other date and time fields below are updated.
							if (!syOvertime_result.isOkey()) {
								return "6F0000";
							}
							DebugManager.printlni(TAG, "沈阳卡延长期指令执行成功" + syOvertime_result);
							/**
							 * 剩余指令前添加一个标记字节
							 */
							CityRechargeMess.cipher_first = "02"
									+ get_this_message[30].substring(ID_SEVEN_CHUXU + 6,
											get_this_message[30].length());
							// 如果是厦门
						} else if (dopalCity.getCityno().equals("3610") && overtime_messnum == 2) {
							int ID_SEVEN_CHUXU = Integer.parseInt(get_this_message[30].substring(2, 6),
									16);
							// 通讯数据
							String syOvertimeCom = get_this_message[30].substring(6,
									ID_SEVEN_CHUXU + 6);
							DebugManager.printlni(TAG, "厦门卡延长器指令syOvertimeCom " + syOvertimeCom);
							Iso7816.Response syOvertime_result = Iso7816.Tag.getMac(syOvertimeCom);
							DebugManager.printlni(TAG, "厦门卡延长期指令执行结果" + syOvertime_result.toString());
							if (!syOvertime_result.isOkey()) {
								return "6F0000";
							}

							DebugManager.printlni(TAG, "厦门卡延长期指令执行成功" + syOvertime_result);
							/**
							 * 剩余指令前添加一个标记字节
							 */
							CityRechargeMess.cipher_first = "01"
									+ get_this_message[30].substring(ID_SEVEN_CHUXU + 6,
											get_this_message[30].length());

						}
						// 解密数据取得
						else {
							// For any other city, or when the command count does not match, the
							// whole field 30 becomes cipher_first unchanged.
							CityRechargeMess.cipher_first = get_this_message[30];
						}
						DebugManager.printlni(TAG, "取得密文数据" + CityRechargeMess.cipher_first);
						DebugManager.printlni(TAG, "***********城市号*********" + dopalCity.getCityno());
						// For 2610 and 3620, the reply's date and time replace the local values
						// stored at the start of the method.
						if (dopalCity.getCityno().equals("2610") || dopalCity.getCityno().equals("3620")) {
							DebugManager.printlni(TAG, "潍坊和泉州卡使用验卡返回的时间和日期");
							CityRechargeMess.treat_data = get_this_message[26];
							DebugManager.printlni(TAG, "返回交易日期" + CityRechargeMess.treat_data);
							CityRechargeMess.treat_time = get_this_message[27];
							DebugManager.printlni(TAG, "返回交易时间" + CityRechargeMess.treat_time);
						}
						AVOSCLloudUtil.addLog("DoCheckSecond验卡成功"
								+ conetntBuffer.substring(30, 36) + "写卡指令" + CityRechargeMess.cipher_first + ",返回信息"
								+ conetntBuffer);
					} else {

						AVOSCLloudUtil.addLog("DoCheckSecond验卡失败，错误码为" + conetntBuffer.substring(30, 36) + "日志为"
								+ conetntBuffer);

					}
					// A 2012 reply returns its status code whether or not it is "000000". Only
					// "000000" updates the CityRechargeMess fields.
					return conetntBuffer.substring(30, 36);
				} else {
					// A reply of any other message type is logged and its status code is returned
					// without parsing the fields.
					AVOSCLloudUtil.addLog("DoCheckSecond验卡失败，错误码为" + conetntBuffer.substring(30, 36) + "日志为"
							+ conetntBuffer);
					// 如果没有进入到第二次报文里面，返回状态码
					return conetntBuffer.substring(30, 36);
				}
			} else {
				AVOSCLloudUtil.addLog("DoCheckSecond验卡失败，卡系统没有返回报文数据");
				return "500006";
			}
		} else {
			// 如果是由于网络超时问题，返回一个500005
			BrabeBexId.client.closeSocket();
			AVOSCLloudUtil.addLog("DoCheckSecond验卡失败，网络超时");
			DebugManager.printlni(TAG, "socket超时异常");
			return "500005";
		}
	}

	// 按返回报文的特殊域长度解析城市一卡通第二步返回的报文
	public String[] cityKeyRequest(String conetntBuffer) {
		// Splits the reply in two passes. The first pass reads field 5 as a decimal length. The
		// second pass gives field 30 a zero-filled template of that width, so the split positions
		// of field 30 and the fields after it follow the reply's own special-field length.
		String CITY_KEY_REQUEST_MOUBAN[] = new DataCheckCard().getRechargeBack();
		String get_this_message[] = StringUtil.StringTostringA(conetntBuffer, CITY_KEY_REQUEST_MOUBAN);
		// A non-numeric field 5 throws NumberFormatException.
		int mess_length = Integer.parseInt(get_this_message[5]);
		// 特殊域长度不会超过报文本身的长度
		mess_length = Math.max(0, Math.min(mess_length, conetntBuffer.length()));
		// 按特殊域长度生成过程指令域的模板
		StringBuilder tyu = new StringBuilder(mess_length);
		// The template is clamped to the range 0 to the reply length. For example, a field 5 of
		// "40" gives a 40-character template, and a negative value gives an empty one.
		for (int i = 0; i < mess_length; i++) {
			tyu.append('0');
		}
		CITY_KEY_REQUEST_MOUBAN[30] = tyu.toString();
		get_this_message = StringUtil.StringTostringA(conetntBuffer, CITY_KEY_REQUEST_MOUBAN);
		return get_this_message;
	}
}
