/*
 * Builds and sends the second request of a card recharge, then turns the reply into a status
 * string. posSignIn fills template fields from the card object and shared CityRechargeMess values,
 * stamps the total length and special-field length, and after a "2012"/"000000" reply splits it
 * with cityKeyRequest. The special field is then cut into length-prefixed blocks, each
 * RSA-decrypted and joined into one plain string. That string is walked as 48-character
 * instructions that go to BackWriteMessage. On its way it may write CityRechargeMess.nextmee, cdye
 * and cfno, and abcmessage is left holding the last instruction marker.
 */
package com.lantatix.mfccd;

import android.text.TextUtils;

import com.lantatix.mfc.BackRsaCode;
import com.lantatix.mfc.BackWriteMessage;
import com.lantatix.mfc.CardAfter;
import com.lantatix.mfcrecharge.MDataCard;
import com.lantatix.mfcsocket.RSAUtilss;
import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.DoPayUtil;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRecha07Mr {
	private static final String TAG = "DoRecha07Mr";
	/**
	 * Marker of the instruction being handled, the first two characters of each 48-character
	 * instruction; it keeps its last value between calls.
	 */
	String abcmessage = "";

	/**
	 * Returns "500005" on socket timeout and "500006" on a short or malformed reply or block. It
	 * returns "error" when a card write or after-read gives back too little, and "333333" when the
	 * special field is null or up to 10 characters. Otherwise it returns the six-character
	 * response code at positions 30-36.
	 */
	public String posSignIn(BrabebexCity dcity) {

		MDataCard pick = new MDataCard();
		String send[] = pick.getAppliFrestoration();
		send[2] = "02";// 版本号
		send[3] = VeDate.getStringToday().replace("-", "");// 发送时间
		send[7] = CityRechargeMess.city_no;// 城市代码
		send[8] = "03";// 商户类型
		send[9] = "411101101000036     ";// 商户号
		String size = "00007778";// 银行编码
		send[13] = size;
		send[16] = CityRechargeMess.pos_id;// 设备编号
		// When no shared serial is set, the template's own value stays in field 17.
		if (!TextUtils.isEmpty(CityRechargeMess.sys_wat_len)) {
			send[17] = CityRechargeMess.sys_wat_len;// 设备流水号
		}
		String orderlen = "00000000000000000000";
		send[19] = orderlen;
		String zhifuorder = "00000000000000000000                                            ";
		send[20] = zhifuorder;
		send[21] = "02";// 卡物理类型
		send[22] = dcity.getCard_nu() + "    ";// 卡号
		send[23] = dcity.getCard_nu() + "    ";// 卡面号
		send[24] = VeDate.getStringDateShort().replace("-", "");// 交易日期
		send[25] = VeDate.getTimeShort().replace(":", "");// 交易时间
		send[26] = dcity.getRecharge_cash();// 交易金额
		send[27] = dcity.getNor_cash();// 卡片余额
		// user_id is the time digits, then the date digits, then "AB", with separators stripped;
		// the special field also carries CityRechargeMess.nextmee, which this method may reset
		// further down.
		String user_id = VeDate.getTimeShort().replace(":", "")
				+ VeDate.getStringDateShort().replace("-", "") + "AB";
		String special = "010000000000000000000000000000000001" + user_id
				+ "02" + CityRechargeMess.nextmee;
		send[28] = special;// 特殊域

		// Length is measured once the body is filled and written into field 0. Field 5 is measured
		// again after that, so it counts the new header: a joined length of 420 stores 125.
		int length = StringUtil.stringAToString(send).length();
		String sengcontstart = length + "";
		send[0] = StringUtil.replaceHQ(send[0], sengcontstart);// 消息长度
		int sendlen = StringUtil.stringAToString(send).length() - 295;
		String sengcontstartlen = sendlen + "";
		send[5] = StringUtil.replaceHQ(send[5], sengcontstartlen);// 特殊域长度
		String lgotest = "消息长度" + send[0] + "消息类型 " + send[1] + "版本号" + send[2]
				+ "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
				+ "应答码" + send[6] + "城市代码" + send[7] + "商户类型" + send[8] + "商户号"
				+ send[9] + "商户签名算法" + send[10] + "待签数据长度" + send[11] + "签名值长度"
				+ send[12] + "银行编码" + send[13] + "用户编号" + send[14] + "设备类型"
				+ send[15] + "设备编号" + send[16] + "设备流水号" + send[17] + "操作员号"
				+ send[18] + "系统订单号" + send[19] + "支付订单号" + send[20] + "卡物理类型"
				+ send[21] + "卡号" + send[22] + "卡面号" + send[23] + "交易日期" + send[24]
				+ "交易时间" + send[25] + "交易金额" + send[26] + "卡片余额" + send[27]
				+ "特殊域" + send[28] + "保留字段" + send[29];

		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog(TAG + "发送到卡系统的数据" + lgotest);
		DebugManager.printlni(TAG, "封装好发送的报文M1卡2011："
				+ StringUtil.stringAToString(send));
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为"
				+ VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		int state = BrabeBexId.client.createSocket();
		// Only -3 is treated as a failure; any other state goes on to read the reply.
		if (state == -3) {
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog(TAG + "验卡失败，网络超时");

			return "500005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG, "接到第二个报文发送的时间为"
					+ VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer);
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "返回的报文充值2012：" + conetntBuffer);

			// Replies shorter than 36 characters cannot hold the code at 30-36, so they are
			// reported as 500006.
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				String head = conetntBuffer.substring(4, 8);
				if (head != null && head.equals("2012")
						&& conetntBuffer.substring(30, 36).equals("000000")) {
					String[] get_this_message = cityKeyRequest(conetntBuffer);
					String special_mirr = get_this_message[28];
					DebugManager.printlni(TAG, "特殊域数据" + special_mirr);
					// A special field of up to 10 characters means no card commands. The balance
					// in field 27 and the number in field 23 are stored in CityRechargeMess and
					// 333333 is returned.
					if (special_mirr != null && special_mirr.length() > 10) {
						if (special_mirr.length() < 38) {
							return "500006";
						}
						// The first 36 characters are a fixed header; the next two give the block
						// count in decimal, e.g. "02" means two blocks.
						special_mirr = special_mirr.substring(36, special_mirr
								.length());
						String commandcount = special_mirr.substring(0, 2);
						int cou = Integer.parseInt(commandcount);
						DebugManager.printlni(TAG, "指令条数" + cou);
						DebugManager.printlni(TAG, "去掉头的特殊域数据"
								+ special_mirr);
						String total_back_mess = "";// 共同累加起来的最终返回的卡内信息
						for (int i = 0; i < cou; i++) {
							if (special_mirr.length() < 8) {
								return "500006";
							}
							// Each block drops a two-character prefix, reads a four-digit hex
							// length at positions 2-6 and takes that many characters after it:
							// "0100" gives 256.
							special_mirr = special_mirr.substring(2,
									special_mirr.length());
							String data_length = special_mirr.substring(2, 6);
							int length_mir = Integer.parseInt(data_length, 16);
							DebugManager.printlni(TAG, "数据长度" + length_mir);
							if (length_mir < 0
									|| length_mir + 6 > special_mirr.length()) {
								return "500006";
							}
							String back_mir = special_mirr.substring(6,
									length_mir + 6);
							DebugManager.printlni(TAG, "数据....." + back_mir);

							String dencode_mirr = null;
							// Only block lengths that are multiples of 256 are decrypted; any
							// other length leaves dencode_mirr null and returns 500006.
							if (back_mir.length() % 256 == 0) {// 接上面的数据进行验证
								DebugManager.printlni(TAG, "数据符合解密规范");
								// The private key is reloaded for each block. A load failure is
								// only printed, and decryption runs with whatever key RSAUtilss
								// already holds.
								try {
									RSAUtilss.privateKey = RSAUtilss
											.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								byte[] decodedata = RSAUtilss.decryptData(
										DoPayUtil.NfcDataToByte(back_mir),
										RSAUtilss.privateKey);
								dencode_mirr = DoPayUtil.bcd2Str(decodedata);
								DebugManager.printlni(TAG, "解密后的明文数据"
										+ dencode_mirr);
							}

							if (dencode_mirr == null || dencode_mirr.length() < 2) {
								return "500006";
							}
							// Plaintext starting with 48 or 49 is kept whole; other plaintext
							// loses its first eight characters before joining.
							if (!dencode_mirr.substring(0, 2).equals("48")
									&& !dencode_mirr.substring(0, 2).equals(
											"49")) {
								if (dencode_mirr.length() < 8) {
									return "500006";
								}
								total_back_mess = total_back_mess
										+ dencode_mirr.substring(8,
												dencode_mirr.length());
							} else {
								total_back_mess = total_back_mess
										+ dencode_mirr.substring(0,
												dencode_mirr.length());
							}
							DebugManager.printlni(TAG, "解密后的明文数据......."
									+ total_back_mess);
							// Advances past the block just read before the next pass.
							special_mirr = special_mirr.substring(length_mir + 4,
									special_mirr.length());
						}
						DebugManager.printlni(TAG, "明文数据最终"
								+ total_back_mess);
						// 执行明文数据操作
						// 如果明文数据为空，就直接返回验卡成功，以便执行下一步
						if (total_back_mess == null
								|| total_back_mess.equals("")) {

						} else {// 明文数据如果有数据在执行操作
							DebugManager.printlni(TAG, "执行写卡数据"
									+ total_back_mess);
							String kabeforemess = "";// 充值前卡内信息
							String rsacode = "";

							// 每条指令占48个字符
							for (int j = 0; j < total_back_mess.length(); j++) {
								kabeforemess = null;
								if (total_back_mess.length() < 48) {
									return "500006";
								}
								abcmessage = total_back_mess.substring(0,
										2);// 取出判断标记
								String messagelen = total_back_mess.substring(
										2, 4);
								int lencount = Integer.parseInt(messagelen, 16);// 字节长度转为10进制
								int countbook = lencount / 4;

								// For 80 and 81, the 44 characters after the header go to
								// backMessageA or backMessage. For 48 and 49, the hex values at
								// 2-4 and 26-28 and characters 4-16 go to backMessageC or
								// backMessageB.
								if (abcmessage.equals("80")) {
									kabeforemess = total_back_mess.substring(4,
											48);// 先取出充值之前的内容
									kabeforemess = BackWriteMessage
											.backMessageA(countbook, lencount,
													kabeforemess);// 写入卡
								} else if (abcmessage.equals("81")) {
									// 先取出充值之前的内容
									kabeforemess = total_back_mess.substring(4,
											48);
									kabeforemess = BackWriteMessage
											.backMessage(countbook, lencount,
													kabeforemess);// 写入卡
								} else if (abcmessage.equals("48")) {
									int com = Integer.parseInt(total_back_mess
											.substring(2, 4), 16);
									int coom = Integer.parseInt(total_back_mess
											.substring(26, 28), 16);

									DebugManager.printlni(TAG, com + "..........."
											+ coom);

									kabeforemess = BackWriteMessage
											.backMessageC(com, coom,
													total_back_mess.substring(
															4, 16));
								} else if (abcmessage.equals("49")) {
									int com = Integer.parseInt(total_back_mess
											.substring(2, 4), 16);
									int coom = Integer.parseInt(total_back_mess
											.substring(26, 28), 16);

									DebugManager.printlni(TAG, com + "..........."
											+ coom);

									kabeforemess = BackWriteMessage
											.backMessageB(com, coom,
													total_back_mess.substring(
															4, 16));
								}
								// An unknown marker leaves kabeforemess null, so it stops with
								// error just like a write that returns three characters or fewer.
								if (kabeforemess == null
										|| kabeforemess.length() <= 3) {// 如果返回值长度太短，肯定是错误的，就停止不进行了
									return "error";
								}
								total_back_mess = total_back_mess
										.substring(48,
												total_back_mess.length());
							}
							DebugManager.printlni(TAG, "执行完成取的卡片数据为"
									+ rsacode);

							// A long rsacode is split into two equal halves, each passed through
							// BackRsaCode.RsaBack, and the join becomes nextmee for the special
							// field of a later call. Otherwise an after-read runs and must return
							// over 10 characters.
							if (rsacode.length() > 192) {
								String getmessa = rsacode.substring(0, rsacode
										.length() / 2);
								String getmessb = rsacode.substring(rsacode
										.length() / 2, rsacode.length());

								getmessa = BackRsaCode.RsaBack(getmessa);
								getmessb = BackRsaCode.RsaBack(getmessb);

								String backmessage = getmessa + getmessb;

								CityRechargeMess.nextmee = backmessage;
								DebugManager.printlni(TAG, "最终返回的数据为"
										+ backmessage);

							} else {
								String aftermessage = "";
								// City field 7 equal to 1552 selects backInfoBb; any other city
								// uses backInfo.
								if (get_this_message[7].equals("1552")) {
									aftermessage = CardAfter.backInfoBb();
								} else {
									aftermessage = CardAfter.backInfo();
								}

								if (aftermessage == null
										|| aftermessage.length() <= 10) {
									return "error";
								}

							}
						}

						return conetntBuffer.substring(30, 36);
					} else {
						String special_mirrr = get_this_message[27];
						DebugManager.printlni(TAG, "卡片余额为" + special_mirrr);
						CityRechargeMess.cdye = special_mirrr;
						CityRechargeMess.cfno = get_this_message[23];
						return "333333";
					}
				} else {
					AVOSCLloudUtil.addLog(TAG + "圈存返回数据，卡系统返回非000000"
							+ conetntBuffer.substring(30, 36));
					return conetntBuffer.substring(30, 36);
				}

			} else {
				AVOSCLloudUtil.addLog(TAG + "圈存返回数据，卡系统没有返回报文数据");
				return "500006";
			}

		}
	}

	/**
	 * Splits a reply in two passes. The first reads field 5 as a decimal length, e.g. "0040".
	 * Field 28 of the template is then set to that many zeros (40), and the reply is split again
	 * with that template. A non-numeric field 5 makes parseInt throw.
	 */
	public String[] cityKeyRequest(String str) {
		MDataCard change = new MDataCard();
		String moban[] = change.getAppliFrestoration();
		String end[] = StringUtil.StringTostringA(str, moban);
		// M1卡
		String s4 = end[5];
		int i = Integer.parseInt(s4);
		String tyu = "";

		for (int kk = 0; kk < i; kk++) {
			tyu = tyu + "0";
		}

		moban[28] = tyu;

		// M1卡结束

		DebugManager.printlni(TAG, "密文数据" + moban[24]);

		String end1[] = StringUtil.StringTostringA(str, moban);
		return end1;
	}

	/**
	 * Left-pads with zeros to eight characters: "123" becomes "00000123"; eight or more characters
	 * come back unchanged.
	 */
	public static String addZeroG(String code) {
		while (code.length() < 8) {
			code = "0" + code;
		}
		return code;
	}
}
