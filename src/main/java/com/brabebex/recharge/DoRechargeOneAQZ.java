/*
 * Runs the 1A-file recharge step. It gets a random value from the card and sends it with order,
 * amount, counter and back_tag fields plus special data in a 2103 message. It then splits the
 * cipher field of the 2104 reply into a write command, which runs on the card, and a random
 * command, which is stored in CityRechargeMess.NiNeOneRandomCom. Card and order inputs are read
 * from static CityRechargeMess fields, and oneA_result records the outcome. The shared
 * BrabeBexId.client socket is used in the same set, create and close order as the nineteen step.
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.Iso7816;
import com.lantatix.recharge.BrabeBexUtils;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataCheckCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRechargeOneAQZ {
	private final static String TAG = "DoRechargeOneA";

	/**
	 * Returns "500005" when createSocket reports -3, "500006" for a missing or short reply, and
	 * the reply's six-character response code on every other path. oneA_result is "0" only when
	 * the write command succeeds and "3" on every other path except the timeout.
	 */
	public String posSignIn(BrabebexCity dcity) {
		
		// 得到随机数
		String quanzhou_oneA_random = "";
		// If the card does not answer OK, the random value stays an empty string and the message
		// is still sent with it.
		Iso7816.Response res = Iso7816.Tag.getMac(CityRechargeMess.ARandomCom);
		DebugManager.printlni("1A文件随机数", res.toString());
		if (res.isOkey()) {
			quanzhou_oneA_random = res.toString().substring(0,
					res.toString().length() - 4);
			DebugManager.printlni("1A文件随机数结果", quanzhou_oneA_random);
		}

		String[] send = new DataCheckCard().getQuanzhou1AandNineteentCard();// 封装为2103报文的对象
		send[1] = "2103";
		send[3] = CityRechargeMess.treat_datatime;
		send[7] = CityRechargeMess.city_no;
		send[8] = "0";
		send[10] = "411101101000036     ";
		send[11] = "00007778";
		send[12] = "0000000000";
		send[14] = CityRechargeMess.pos_id;
		send[15] = CityRechargeMess.sys_wat_len;
		send[17] = CityRechargeMess.sysback_order;
		send[18] = BrabeBexBase.order_id
				+ "          "
				+ "          "
				+ "          "
				+ "          " + "    ";
		send[20] = CityRechargeMess.card_no;
		send[21] = CityRechargeMess.card_face_no;
		send[22] = CityRechargeMess.treat_data;
		send[23] = CityRechargeMess.treat_time;
		send[24] = dcity.getRecharge_cash();
		send[25] = dcity.getNor_cash();
		send[26] = dcity.getFinal_cash();
		// card_counter is read as hexadecimal and sent as its decimal string through addZeroE,
		// e.g. "0A" becomes "10". Non-hex text throws NumberFormatException.
		send[27] = BrabeBexUtils.addZeroE(Long.valueOf(CityRechargeMess.card_counter, 16).toString());
		// back_tag is the value DoRechargeNineTeenSY.posSignIn stores from its own reply.
		send[28] = CityRechargeMess.back_tag;
		send[29] = quanzhou_oneA_random;
		send[30] = dcity.getSpecial_data();
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");
		String len = "";
		// Pads the special-data length to four decimal digits: 37 characters give "0037", and a
		// length with more than four digits is left unpadded.
		int lent = (dcity.getSpecial_data().length() + "").length();
		for (int n = lent; n < 4; n++) {
			len = "0" + len;
		}
		len += dcity.getSpecial_data().length();
		send[5] = len;

		// 记录要发送的报文2103
		String lgotest = "执行1A-消息长度" + send[0] + "消息类型" + send[1] + "版本号" + send[2]
				+ "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
				+ "应答码" + send[6] + "城市代码" + send[7] + "交易状态" + send[8] + "商户类型"
				+ send[9] + "商户号" + send[10] + "银行编号" + send[11] + "用户编号"
				+ send[12] + "设备类型" + send[13] + "设备编号" + send[14] + "设备流水号"
				+ send[15] + "操作员号" + send[16] + "系统订单号" + send[17] + "支付订单号"
				+ send[18] + "卡物理类型" + send[19] + "卡号" + send[20] + "卡面号"
				+ send[21] + "交易日期" + send[22] + "交易时间" + send[23] + "交易额"
				+ send[24] + "交易前金额" + send[25] + "交易后金额" + send[26] + "卡计数器"
				+ send[27] + "TAG" + send[28] + "1A文件随机数" + send[29] + "特殊域"
				+ send[30] + "保留字段" + send[31];
		DebugManager.printlni(TAG, lgotest);
		DebugManager.printlni(TAG,
				"封装好发送的报文2103：" + StringUtil.stringAToString(send));

		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为"
				+ VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send); // 往client里定义发送字符串
		int m2 = BrabeBexId.client.createSocket(); // 连接网络，发送2103并接受返回
		if (m2 == -3) {
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog("DoRechargeOneA" + "验卡失败，网络超时");
			return "500005";
		} else {

			String conetntBuffer = BrabeBexId.client.getRecieveContent(); // 接受服务器返回的报文字符串
			DebugManager.printlni(TAG, "接到第二个报文发送的时间为"
					+ VeDate.getStringToday().replace("-", ""));
			String conetntBuffer1 = DoInMessage.getMess(conetntBuffer);// 进行转化，报文字符串
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "1A返回的报文充值2104：" + conetntBuffer1);
			if (conetntBuffer1 != null && conetntBuffer1.length() >= 36) { // 收到服务器返回的报文时
				String order_type = conetntBuffer1.substring(4, 8); // 取消息类型
				if (order_type != null && order_type.equals("2104")
						&& conetntBuffer1.substring(30, 36).equals("000000")) {// 如果返回消息类型正确，且卡系统返回正常
					DebugManager.printlni(TAG, "开始取得密文");
					// 解析返回的报文
					String[] get_this_message = cityKeyRequest(conetntBuffer1);
					DebugManager.printlni(TAG, "取得密文" + get_this_message[30]);
					if (get_this_message[30] != null) {
						// 密文域依次为写1A文件指令和随机数指令，各带4位十六进制长度
						if (get_this_message[30].length() < 6) {
							CityRechargeMess.oneA_result = "3";
							return conetntBuffer1.substring(30, 36);
						}
						// Field 30 is laid out as two characters, a four-hex-digit length, the
						// write command, another four-hex-digit length, and the random command.
						// For "xx000A" followed by 10 characters, then "0004" and 4 characters,
						// the first length is 10 and the command is characters 6 to 16.
						int cipher_secondLenth = Integer.parseInt(
								get_this_message[30].substring(2, 6), 16);
						// Ensures that the command and the second four-digit header both fit, i.e.
						// 6 + length + 4 characters, before they are cut out.
						if (cipher_secondLenth < 0
								|| cipher_secondLenth + 10 > get_this_message[30].length()) {
							CityRechargeMess.oneA_result = "3";
							return conetntBuffer1.substring(30, 36);
						}
						String writeOneACommand = get_this_message[30].substring(6,
								cipher_secondLenth + 6);
						int ARandomLength = Integer.parseInt(get_this_message[30].substring(
								cipher_secondLenth + 6,
								cipher_secondLenth + 10), 16);
						// Continuing the example, the second length is 4 and the field needs 10 +
						// 10 + 4 = 24 characters, which it has.
						if (ARandomLength < 0
								|| cipher_secondLenth + 10 + ARandomLength > get_this_message[30].length()) {
							CityRechargeMess.oneA_result = "3";
							return conetntBuffer1.substring(30, 36);
						}
						// The random command is only stored here; it is not sent to the card in
						// this method.
						CityRechargeMess.NiNeOneRandomCom = get_this_message[30]
								.substring(
										cipher_secondLenth + 10,
										cipher_secondLenth + 10 + ARandomLength);
						DebugManager.printlni(TAG, "1A随机数指令" + writeOneACommand);
						DebugManager.printlni(TAG, "写1A文件指令" + writeOneACommand);
						DebugManager.printlni(TAG, "1A随机数指令"
								+ CityRechargeMess.NiNeOneRandomCom);
						DebugManager.printlni(TAG, "卡系统订单号"
								+ CityRechargeMess.sysback_order);
						// The write-1A command is what runs on the card.
						Iso7816.Response result_cipher = Iso7816.Tag.getMac(writeOneACommand);
						DebugManager.printlni(TAG, "1A执行结果"
								+ result_cipher.toString());
						if (result_cipher.isOkey()) {
							// Both card outcomes return the same server code, so callers learn the
							// card result only through oneA_result.
							CityRechargeMess.oneA_result = "0";
							return conetntBuffer1.substring(30, 36);
						} else {
							CityRechargeMess.oneA_result = "3";
							return conetntBuffer1.substring(30, 36);
						}
					} else {
						CityRechargeMess.oneA_result = "3";
						DebugManager.printlni(TAG,
								"return :" + conetntBuffer1.substring(30, 36));
						return conetntBuffer1.substring(30, 36);
					}
				} else {// 消息类型不符或者返回非000000的情况
					CityRechargeMess.oneA_result = "3";
					AVOSCLloudUtil.addLog("DoRechargeOneA" + "写1A文件返回数据，卡系统返回非000000"
							+ conetntBuffer1.substring(30, 36));
					DebugManager.printlni(TAG,
							"return :" + conetntBuffer1.substring(30, 36));
					return conetntBuffer1.substring(30, 36);
				}
			} else {
				CityRechargeMess.oneA_result = "3";
				AVOSCLloudUtil.addLog("DoRechargeOneA" + "写1A文件返回数据，卡系统没有返回报文数据");
				DebugManager.printlni(TAG, "return :500006");
				return "500006";
			}
		}
	}

	/**
	 * Works like the nineteen parser, but sizes field 30 of the 1A template from the reply's field
	 * 5 before the second parse.
	 */
	public String[] cityKeyRequest(String message) {
		String[] allwords = new DataCheckCard().getQuanzhou1AandNineteentCard();
		String[] result_text = StringUtil.StringTostringA(message, allwords);
		// Field 5 is parsed as decimal and capped at the message length; a non-numeric value
		// throws NumberFormatException.
		int lenth = Math.min(Integer.parseInt(result_text[5]), message.length());// 取得 lenth
		String cipher = "";
		for (int i = 0; i < lenth; i++) {
			cipher = cipher + "0";
		}
		allwords[30] = cipher;
		DebugManager.printlni(TAG, "密文数据" + allwords[30]);
		return StringUtil.StringTostringA(message, allwords);
	}

}
