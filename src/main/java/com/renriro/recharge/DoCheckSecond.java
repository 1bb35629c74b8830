/*
 * Builds the same card-check request as DoCheckBeginSys, sends it over BrabeBexId.client, and
 * parses the reply. A reply with header 7012 and status 000000 is split by cityKeyRequest, and its
 * serial, order number, card numbers and random-number command are copied into static
 * CityRechargeMess fields for later steps. The method always returns a six-character code: either
 * the reply's status, or its own code for a timeout or a missing reply. It reads treat_datatime,
 * which DoCheckBeginSys.posSignIn sets, so that call must come first for send[3] to hold a time.
 */
package com.renriro.recharge;

import com.brabebex.nianshen.log.AVOSCLloudUtil;
import com.brabebex.nianshen.util.DebugManager;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.dosdk.util.BrabeBexId;
import com.renriro.reutil.CityRechargeMess;
import com.renriro.reutil.DataCheckCard;
import com.renriro.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 向卡系统发送验卡报文7011并解析返回的7012
 * 
 */
public class DoCheckSecond {

	private static final String TAG = "niashen-DoCheckSecond";

	public String posSignIn(BrabebexCity dcity) {

		DataCheckCard datacheck = new DataCheckCard();
		String[] send = datacheck.getRechargeCard();

		// Reuses the send time stored by DoCheckBeginSys.posSignIn instead of taking a new one.
		send[3] = CityRechargeMess.treat_datatime;// 日期加时间

		send[7] = CityRechargeMess.city_no;// 城市代码
		send[9] = CityRechargeMess.mc_id;// 商户号

		send[15] = "00007778";// 银行编码
		send[18] = CityRechargeMess.pos_id;// 设备编号
		send[26] = VeDate.getStringDateShort().replace("-", "");// 交易日期
		CityRechargeMess.treat_data = send[26];

		send[27] = VeDate.getTimeShort().replace(":", "");
		CityRechargeMess.treat_time = send[27];

		// The amount is fixed, unlike DoCheckBeginSys, which takes it from
		// dcity.getRecharge_cash().
		send[28] = "00000001";// 交易金额
		send[29] = dcity.getNor_cash();// 交易前的余额
		send[30] = dcity.getSpecial_data();// 特殊域
		// ---------------------------------------------------------
		int send_length = StringUtil.stringAToString(send).length();// 总的字符长度
		// The order matters: the total length is written into send[0] first, and the special-field
		// length is then measured on the rebuilt string.
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");

		int seconde_length = (StringUtil.stringAToString(send).length()) - 12 - 283;// 特殊域长度
		send[5] = StringUtil.replaceHQ(send[5], seconde_length + "");
		// ---------------------------------------------------------
		String lgotest = "消息长度" + send[0] + "消息类型" + send[1] + "版本号" + send[2]
				+ "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
				+ "应答码" + send[6] + "城市代码" + send[7] + "商户类型" + send[8] + "商户号"
				+ send[9] + "商户签名算法" + send[10] + "待签数据长度" + send[11] + "待签名数据"
				+ send[12] + "签名值长度" + send[13] + "签名值" + send[14] + "银行编号"
				+ send[15] + "用户编号" + send[16] + "设备类型" + send[17] + "设备编号"
				+ send[18] + "设备流水号" + send[19] + "操作员号" + send[20] + "系统订单号"
				+ send[21] + "支付订单号" + send[22] + "卡物理类型" + send[23] + "卡号"
				+ send[24] + "卡面号" + send[25] + "交易日期" + send[26] + "交易时间"
				+ send[27] + "交易金额" + send[28] + "交易前余额" + send[29] + "特殊域"
				+ send[30] + "保留字段" + send[31];
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog(TAG + "7101上送数据：" + lgotest);
		DebugManager.printlni(TAG, "封装好发送的报文验卡7011："
				+ StringUtil.stringAToString(send));
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));

		DebugManager.printlni(TAG, "第一个报文发送的时间为"
				+ VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		int socket_result = BrabeBexId.client.createSocket();
		// Only a result of -3 returns "500005" without reading. Any other result goes on to read
		// the reply.
		if (socket_result == -3) {
			AVOSCLloudUtil.addLog(TAG + "验卡失败，网络超时");
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "socket超时异常");
			BrabeBexId.client.closeSocket();
			return "500005";
		}
		String conetntBuffer = BrabeBexId.client.getRecieveContent();
		DebugManager.printlni(TAG, "接到第一个报文发送的时间为"
				+ VeDate.getStringToday().replace("-", ""));
		// getMess may give null, which is handled below with "500006".
		conetntBuffer = DoInMessage.getMess(conetntBuffer);
		BrabeBexId.client.closeSocket();
		

		DebugManager.printlni(TAG, "验卡返回的报文7012：" + conetntBuffer);
		if (conetntBuffer != null && conetntBuffer.length() >= 36) {
			// The header is at characters 4 to 7 and the status at 30 to 35; a reply shorter than
			// 36 characters is treated as no reply.
			String head = conetntBuffer.substring(4, 8);
			DebugManager.printlni(TAG, "应答状态码"
					+ conetntBuffer.substring(30, 36));
			if (head != null && head.equals("7012")
					&& conetntBuffer.substring(30, 36).equals("000000")) {//卡系统验卡成功
				// Only a successful reply updates the CityRechargeMess fields. A failure leaves
				// the values from any earlier call in place.
				String[] get_this_message = cityKeyRequest(conetntBuffer);

				CityRechargeMess.sys_wat_len = get_this_message[19];
				DebugManager.printlni(TAG, "设备流水号"
						+ CityRechargeMess.sys_wat_len);

				CityRechargeMess.sys_order = get_this_message[21];
				DebugManager.printlni(TAG, "系统订单号"
						+ CityRechargeMess.sys_order);

				CityRechargeMess.card_no = get_this_message[24];
				DebugManager.printlni(TAG, "卡号" + CityRechargeMess.card_no);

				CityRechargeMess.card_face_no = get_this_message[25];
				DebugManager.printlni(TAG, "卡面号"
						+ CityRechargeMess.card_face_no);

				// The special field is laid out as two decimal type digits, then four hex length
				// digits, then the command. For "01000A…" the type is 01, the length is 10, and
				// the command is characters 6 to 15. The type is only parsed, so non-digits there
				// throw NumberFormatException.
				String sound_police = get_this_message[30];
				// 类型字段只做格式校验
				Integer.parseInt(sound_police.substring(0, 2));
				// 取得随机数长度和内容
				int cipher_secondLenth = Integer.parseInt(
						sound_police.substring(2, 6), 16);

				CityRechargeMess.fifteenRandomCom = sound_police.substring(6,
						6 + cipher_secondLenth);// 取得随机数指令
				DebugManager.printlni(TAG, "取得15文件随机数指令"
						+ CityRechargeMess.fifteenRandomCom);
				AVOSCLloudUtil.addLog(TAG + "验卡成功"
						+ conetntBuffer.substring(30, 36) + "日志为" + lgotest);
				return conetntBuffer.substring(30, 36);
			} else {
				AVOSCLloudUtil.addLog(TAG + "验卡失败，错误码为"
						+ conetntBuffer.substring(30, 36) + "日志为" + lgotest);
				// Both branches return the status, so callers can tell success only by "000000".
				return conetntBuffer.substring(30, 36);
			}
		} else {
			AVOSCLloudUtil.addLog(TAG + "验卡失败，卡系统没有返回报文数据");
			// "500006" means the decoded reply was null.
			return "500006";
		}
	}

	/**
	 * This is the same two-pass split as in DoCheckBeginSys. The decimal length in message[5] sets
	 * how many zeros go into slot 30, capped at data.length().
	 */
	public String[] cityKeyRequest(String data) {

		DataCheckCard dataWriteCard = new DataCheckCard();
		String[] moban = dataWriteCard.getRechargeBack();
		String[] message = StringUtil.StringTostringA(data, moban);

		int back_datalenth = Integer.parseInt(message[5]);// 密文长度

		String tyu = "";
		for (int i = 0; i < back_datalenth && i < data.length(); i++) {// 用0占位
			tyu += "0";
		}
		moban[30] = tyu;

		message = StringUtil.StringTostringA(data, moban);

		return message;
	}
}
