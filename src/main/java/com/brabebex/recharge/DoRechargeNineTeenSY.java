/*
 * Runs the nineteen-file recharge step against both the card and the server. It selects an
 * application on the card and asks the card for a random value. That value goes with the order and
 * card fields in a 2103 message to the server. The server's 2104 reply carries a command, which is
 * then run on the card. Inputs come from static fields of CityRechargeMess, and results are
 * written back there (back_tag, cipher_second, nineteen_result, nineteenShuaCard). The shared
 * BrabeBexId.client socket is filled with setSendContent, opened with createSocket, and closed on
 * both network outcomes.
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.Iso7816;
import com.lantatix.recharge.BrabeBexAll;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataCheckCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRechargeNineTeenSY {
	private final static String TAG = "DoRechargeNineTeen";
	/**
	 * Returns "500005" when createSocket reports -3, and "500006" when the reply is null or under
	 * 36 characters. It returns the reply's six-character response code when the server declines
	 * or sends no field 27, and otherwise the code, "6F00" or "fail" depending on the card
	 * command. nineteen_result becomes "4" only after a successful card write and "3" on every
	 * other path except the network timeout, which leaves it unchanged.
	 */
	public String posSignIn(BrabebexCity dcity) {
		// The index of each field in this template fixes its place in the joined message, so the
		// assignments below fill fields by position.
		String[] send = new DataCheckCard().getTrueRechargeNineteenCard();// 封装为2103报文的对象
		send[1] = "2103";
		send[3] = CityRechargeMess.treat_datatime;
		send[7] = CityRechargeMess.city_no;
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
		send[25] = BrabeBexAll.write_mac;
		int send_length = StringUtil.stringAToString(send).length();

		// Field 0 takes the joined length of the fields as they stand at this point, passed to
		// replaceHQ as a decimal string.
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");
		// 在此处执行选目录
		Iso7816.Response mac = Iso7816.Tag.getMac("00A4040009A0000000038698070100");
		DebugManager.printlni(TAG, "执行选目录结果" + mac.toString());
		// 在此处执行沈阳19随机数指令
		DebugManager.printlni(TAG, "沈阳19随机数指令" + CityRechargeMess.nineteenRandomCom);
		Iso7816.Response m = Iso7816.Tag.getMac(CityRechargeMess.nineteenRandomCom);
		DebugManager.printlni(TAG, "沈阳19随机数指令结果：" + m);
		// 根据随机数指令的结果判断是否可以充值
			if (m.isOkey()) {
				// Drops the trailing four-character status word and keeps the random data, e.g.
				// "1A2B3C4D9000" becomes "1A2B3C4D".
				String nineteenRandom = m.toString().substring(0, m.toString().length() - 4);
				DebugManager.printlni(TAG, "沈阳19随机数-" + nineteenRandom);
				send[26] = nineteenRandom;
				send[4] = "00";
				send[5] = "0000";
				send[8] = CityRechargeMess.recharge_result;

				// 记录要发送的报文2103
				String lgotest = "19消息长度" + send[0] + "消息类型" + send[1]
						+ "版本号" + send[2] + "发送时间" + send[3] + "特殊域启用标志"
						+ send[4] + "特殊域长度" + send[5] + "应答码" + send[6]
						+ "城市代码" + send[7] + "交易状态" + send[8] + "商户类型"
						+ send[9] + "商户号" + send[10] + "银行编号" + send[11]
						+ "用户编号" + send[12] + "设备类型" + send[13] + "设备编号"
						+ send[14] + "设备流水号" + send[15] + "操作员号" + send[16]
						+ "系统订单号" + send[17] + "支付订单号" + send[18] + "卡物理类型"
						+ send[19] + "卡号" + send[20] + "卡面号" + send[21]
						+ "交易日期" + send[22] + "交易时间" + send[23] + "交易额"
						+ send[24] + "mac" + send[25] + "19文件随机数" + send[26]
						+ "特殊域" + send[27] + "保留字段" + send[28];
				DebugManager.printlni(TAG, lgotest);
				DebugManager.printlni(TAG,
						"封装好发送的报文2103：" + StringUtil.stringAToString(send));
				AVOSCLloudUtil.addLog("DoRechargeNineTeen"+"沈阳封装好发送的报文2103："+lgotest);
				String message_send = DoInMessage.changeMess(StringUtil
						.stringAToString(send));
				DebugManager.printlni(TAG, "充值第二个报文发送的时间为"
						+ VeDate.getStringToday().replace("-", ""));
				// The send content must be set before createSocket, which both sends it and
				// collects the reply read by getRecieveContent below.
				BrabeBexId.client.setSendContent(message_send); // 往client里定义发送字符串
				int m2 = BrabeBexId.client.createSocket(); // 连接网络，发送2103并接受返回
				if (m2 == -3) {
					BrabeBexId.client.closeSocket();
					DebugManager.printlni(TAG, "socket超时异常");
					AVOSCLloudUtil.addLog("DoRechargeNineTeen"+"验卡失败，网络超时");
					return "500005";
				} else {

					String conetntBuffer = BrabeBexId.client.getRecieveContent(); // 接受服务器返回的报文字符串
					DebugManager.printlni(TAG, "接到第二个报文发送的时间为"
							+ VeDate.getStringToday().replace("-", ""));
					String conetntBuffer1 = DoInMessage.getMess(conetntBuffer);// 进行转化，报文字符串
					// The socket is closed before the reply is parsed, so the later card steps run
					// with no connection held.
					BrabeBexId.client.closeSocket();
					DebugManager.printlni(TAG, "19返回的报文充值2104："
							+ conetntBuffer1);
					if (conetntBuffer1 != null && conetntBuffer1.length() >= 36) { // 收到服务器返回的报文时
						// Chars 4 to 8 carry the message type and 30 to 36 the response code; a
						// reply shorter than 36 characters is treated as no reply.
						String order_type = conetntBuffer1.substring(4, 8); // 取消息类型
						if (order_type != null && order_type.equals("2104")
								&& conetntBuffer1.substring(30, 36).equals("000000")) {// 如果返回消息类型正确，且卡系统返回正常
							DebugManager.printlni(TAG, "开始取得密文");
							// 解析返回的报文
							String[] get_this_message = cityKeyRequest(conetntBuffer1);
							DebugManager.printlni(TAG, "取得密文"
									+ get_this_message[27]);
							
							// Characters 24 to 32 of field 25 are kept as back_tag, which
							// DoRechargeOneAQZ sends as its field 28. If field 25 is shorter than
							// 32 characters, this throws StringIndexOutOfBoundsException.
							CityRechargeMess.back_tag = get_this_message[25].substring(24, 32);
							
								DebugManager.printlni(TAG, "tac "
										+ CityRechargeMess.back_tag);
								if (get_this_message[27] != null) {
									// The first six characters of field 27 are skipped and the
									// rest is the card command; a 30-character field gives its
									// last 24 characters.
									CityRechargeMess.cipher_second = get_this_message[27].substring(6,get_this_message[27].length());
									DebugManager.printlni(TAG, "写19文件指令" + CityRechargeMess.cipher_second);
									
									DebugManager.printlni(TAG, "卡系统订单号"+ CityRechargeMess.sysback_order);
									Iso7816.Response result_cipher = Iso7816.Tag.getMac(CityRechargeMess.cipher_second);
									DebugManager.printlni(TAG, "19文件执行结果"+ result_cipher.toString());
									
									AVOSCLloudUtil.addLog("DoRechargeNineTeen"+ 
				                    		CityRechargeMess.cipher_second+"沈阳19文件执行结果"+result_cipher.toString());
									if (result_cipher.isOkey()) {
										// On success the returned value is the response code
										// already checked to be "000000".
										CityRechargeMess.nineteen_result = "4";
										return conetntBuffer1.substring(30, 36);
									} else if (result_cipher != null
											&& result_cipher.toString().equals(
													"6F00")) {
										// A "6F00" status is kept apart from other failures by
										// setting nineteenShuaCard and returning the status
										// itself.
										CityRechargeMess.nineteenShuaCard = true;
										CityRechargeMess.nineteen_result = "3";
										return "6F00";
									} else {
										CityRechargeMess.nineteen_result = "3";
										return "fail";
									}
								} else {
									CityRechargeMess.nineteen_result = "3";
									DebugManager.printlni(TAG,
											"return :"
													+ conetntBuffer1.substring(
															30, 36));
									return conetntBuffer1.substring(30, 36);
								}
							} else {// 消息类型不符或者返回非000000的情况
								CityRechargeMess.nineteen_result = "3";
								AVOSCLloudUtil.addLog("DoRechargeNineTeen"+ 
			                    		"写19文件返回数据，卡系统返回非000000"+conetntBuffer1.substring(30, 36));
				                    
								DebugManager.printlni(TAG, "return :"
										+ conetntBuffer1.substring(30, 36));
								return conetntBuffer1.substring(30, 36);
							}
						} else {
							CityRechargeMess.nineteen_result = "3";
							AVOSCLloudUtil.addLog("DoRechargeNineTeen"+ 
		                    		"写19文件返回数据，卡系统没有返回报文数据");
							DebugManager.printlni(TAG, "return :500006");
							return "500006";
						}
					}
				} else  if (m != null && m.toString().equals("6F00")) {
					CityRechargeMess.nineteenShuaCard = true;
					CityRechargeMess.nineteen_result = "3";
					return "6F00";
				} else {
					CityRechargeMess.nineteen_result = "3";
					return "fail";
				}
	} 

	/**
	 * Parses a reply into the nineteen template in two passes. The first pass only reads field 5
	 * as a decimal length. Field 27 of the template is then replaced by that many '0' characters
	 * and the message is parsed again with this template. A non-numeric field 5 throws
	 * NumberFormatException.
	 */
	public String[] cityKeyRequest(String message) {
		String[] allwords = new DataCheckCard().getTrueRechargeNineteenCard();
		String[] result_text = StringUtil.StringTostringA(message, allwords);
		// The length is capped at the message length, e.g. field 5 "0040" with a 200-character
		// message gives 40, while "0900" gives 200.
		int lenth = Math.min(Integer.parseInt(result_text[5]), message.length());// 取得 lenth
		String cipher = "";
		for (int i = 0; i < lenth; i++) {
			cipher = cipher + "0";
		}
		allwords[27] = cipher;
		DebugManager.printlni(TAG, "密文数据" + allwords[27]);
		return StringUtil.StringTostringA(message, allwords);
	}
}
