/*
 * Builds a fixed-field recharge request from the card and shared recharge state, sends it through
 * the shared socket client and interprets the reply. posSignIn fills the MDataCard template,
 * corrects the total-length and special-field-length fields, sends the converted message and, on a
 * "2012" reply with answer code "000000", re-parses the reply with cityKeyRequest. It then stores
 * monthly-pass details in CityRechargeMess, RSA-decrypts instruction blocks from the reply's
 * special field and runs them as card write commands through BackWriteMessage. Results are
 * returned as an answer code, a local status code or "error", and some are also left in
 * CityRechargeMess static fields for later steps, including nextmee, which the next request
 * carries.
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

public class CDoRecha07Mr {
	private static final String TAG = "CDoRecha07Mr";
	/**
	 * Set from the first two characters of each write instruction in posSignIn, so after a call it
	 * still holds the last opcode processed.
	 */
	String abcmessage = "";

	/**
	 * 充值第二个报文发送
	 */
	public String posSignIn(BrabebexCity dcity) {
		// Every path below either assigns this or returns "error" directly.
		String sign_re = "";// 返回的标识码
		// Field indexes follow the names printed in the log string built further down, e.g. index
		// 5 is the special-field length and 28 the special field.
		String[] send = new MDataCard().getAppliFrestoration();
		send[2] = "02";// 版本号
		send[3] = VeDate.getStringToday().replace("-", "");// 发送时间

		send[7] = CityRechargeMess.city_no;// 城市代码
		send[8] = "03";// 商户类型
		send[9] = "411101101000036     ";// 商户号
		send[13] = "00007778";// 银行编码
		send[16] = "176911765858";// 设备编号
		// When sys_wat_len is empty, the template's value for the device serial number is kept.
		if (!TextUtils.isEmpty(CityRechargeMess.sys_wat_len)) {
			send[17] = CityRechargeMess.sys_wat_len;// 设备流水号
		}
		send[19] = "00000000000000000000";// 系统订单号
		send[20] = "00000000000000000000                                            ";// 支付订单号
		send[21] = "02";// 卡物理类型
		send[22] = dcity.getCard_nu() + "    ";// 卡号
		send[23] = dcity.getCard_nu() + "    ";// 卡面号
		send[24] = VeDate.getStringDateShort().replace("-", "");// 交易日期
		send[25] = VeDate.getTimeShort().replace(":", "");// 交易时间

		send[26] = dcity.getRecharge_cash();// 交易金额
		send[27] = dcity.getNor_cash();// 卡片余额
		// Joins the time without colons, the date without dashes and the literal "AB".
		String suijishu = VeDate.getTimeShort().replace(":", "") + VeDate.getStringDateShort().replace("-", "") + "AB";
		// nextmee is the value left by an earlier run of this method (see the split RSA step
		// below), so call order decides what is sent here.
		send[28] = "010000000000000000000000000000000001" + suijishu + "02" + CityRechargeMess.nextmee;

		// send[0] is still the template value when this total is measured.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");
		// The special-field length is the full joined length minus 295, so 400 characters give
		// 105; it is measured after send[0] has been rewritten.
		int seconde_length = StringUtil.stringAToString(send).length() - 295;
		send[5] = StringUtil.replaceHQ(send[5], seconde_length + "");

		String lgotest = "消息长度" + send[0] + "消息类型 " + send[1] + "版本号" + send[2] + "发送时间"
				+ send[3]+ "特殊域启用标志" + send[4] + "特殊域长度" + send[5] + "应答码" + send[6]
				+ "城市代码" + send[7] + "商户类型" + send[8] + "商户号" + send[9]
				+ "商户签名算法" + send[10] + "待签数据长度" + send[11] + "签名值长度" + send[12]
				+ "银行编码" + send[13] + "用户编号" + send[14] + "设备类型" + send[15]
				+ "设备编号" + send[16] + "设备流水号" + send[17] + "操作员号" + send[18]
				+ "系统订单号" + send[19] + "支付订单号" + send[20] + "卡物理类型" + send[21]
				+ "卡号" + send[22] + "卡面号" + send[23] + "交易日期" + send[24]
				+ "交易时间" + send[25] + "交易金额" + send[26] + "卡片余额" + send[27]
				+ "特殊域" + send[28] + "保留字段" + send[29];
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog(TAG+"发送到卡系统的数据" + lgotest);

		DebugManager.printlni(TAG, "封装好发送的报文M1卡2011："
				+ StringUtil.stringAToString(send));
		// The reply is turned back with DoInMessage.getMess before it is parsed.
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		DebugManager.printlni(TAG,
				"充值第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		int state = BrabeBexId.client.createSocket();

		// Only -3 is handled as a timeout; any other state goes on to read the reply.
		if (state == -3) {
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog(TAG+"验卡失败，网络超时");
			sign_re = "500005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG,
					"接到第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer);
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "返回的报文充值2012：" + conetntBuffer);
			// At least 36 characters are needed because the head is read at 4..8 and the answer
			// code at 30..36.
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				String head = conetntBuffer.substring(4, 8);
				String result = conetntBuffer.substring(30, 36);// 应答码

				// A non-"2012" head or a non-"000000" code falls to the else branch, which returns
				// the reply's answer code.
				if (head != null && head.equals("2012") && result.equals("000000")) {// 是2012充值的成功回复报文
					// Re-parsing sizes field 28 from the reply's own field 5, so the special field
					// is cut at the right width.
					String[] get_this_message = cityKeyRequest(conetntBuffer);
					// Only replies whose field 7 is "1552" get monthly-pass handling; all others
					// are marked as not supporting it.
					if(get_this_message[7].equals("1552")){
						// 处理月票的相关内容
						String ypfilnes = get_this_message[19];

						// The first two characters of field 19 are read as hex and kept as a
						// decimal string, so "0D" becomes "13" and "0E" becomes "14".
						String yptype = Integer.toString(Integer.parseInt(ypfilnes.substring(0, 2),16));
						CityRechargeMess.bbcardtype = yptype;
						DebugManager.printlni(TAG, "*****月票相关信息******" + yptype);
						DebugManager.printlni(TAG, "*****月票相关信息******" + ypfilnes);
						// Types 1, 2, 3, 13 and 14 are the only ones that get an amount and count
						// below.
						if(!yptype.equals("1") && !yptype.equals("13") && !yptype.equals("3") && !yptype.equals("14") && !yptype.equals("2") ){
							CityRechargeMess.isSuppM1Month =false;//不支持月票充值
							DebugManager.printlni(TAG, "*****是否支持月票充值："+"******"+CityRechargeMess.isSuppM1Month );
						}else {
							CityRechargeMess.isSuppM1Month =true;
							// The substrings below need field 29 to have at least 4 characters and
							// field 19 at least 18, or substring throws.
							CityRechargeMess.ypcs =get_this_message[29].substring(0, 4);
							CityRechargeMess.startdate =ypfilnes.substring(2, 6);
							CityRechargeMess.enddate =ypfilnes.substring(8, 12);
							CityRechargeMess.yearcheck =ypfilnes.substring(14, 18);
							CityRechargeMess.card_face_no =get_this_message[23];
							CityRechargeMess.now_cash_bb = get_this_message[27];
							if(yptype.equals("1")){
								CityRechargeMess.rechamt = "4000"; CityRechargeMess.rechcs = "110";CityRechargeMess.bbTypeName = "成人";
							}else if(yptype.equals("13")){
								CityRechargeMess.rechamt = "5000"; CityRechargeMess.rechcs = "150";CityRechargeMess.bbTypeName = "成人";
							}else if(yptype.equals("3")){
								CityRechargeMess.rechamt = "2000"; CityRechargeMess.rechcs = "110";CityRechargeMess.bbTypeName = "学生";
							}else if(yptype.equals("14")){
								CityRechargeMess.rechamt = "2500"; CityRechargeMess.rechcs = "150";CityRechargeMess.bbTypeName = "学生";
							}else if(yptype.equals("2")){
								CityRechargeMess.rechamt = "1000"; CityRechargeMess.rechcs = "999";CityRechargeMess.bbTypeName = "老年";
							}

							DebugManager.printlni(TAG, "*****蚌埠查询当月次数："+"******"+CityRechargeMess.ypcs );
							DebugManager.printlni(TAG, "*****蚌埠月票开始日期："+"******"+CityRechargeMess.startdate );
							DebugManager.printlni(TAG, "*****蚌埠月票结束日期："+"******"+CityRechargeMess.enddate );
							DebugManager.printlni(TAG, "*****蚌埠月票有效日期："+"******"+CityRechargeMess.yearcheck );
							DebugManager.printlni(TAG, "*****蚌埠月票充值金额："+"******"+CityRechargeMess.rechamt );
							DebugManager.printlni(TAG, "*****蚌埠月票每月次数："+"******"+CityRechargeMess.rechcs );
						}
					}else {
						CityRechargeMess.isSuppM1Month =false;//不支持月票充值
						DebugManager.printlni(TAG, "*****是否支持月票充值："+"******"+CityRechargeMess.isSuppM1Month );
					}
					String special_mir = get_this_message[28];
					DebugManager.printlni(TAG, "特殊域数据"+special_mir);
					// A special field of 10 characters or fewer skips decryption and goes to the
					// balance branch, which returns "333333".
					if (special_mir != null && special_mir.length() > 10) {
						// Drops a 36-character header; the next two characters are a decimal count
						// of encrypted blocks.
						special_mir = special_mir.substring(36,
								special_mir.length());
						int begin = Integer.parseInt(special_mir.substring(
								0, 2));
						DebugManager.printlni(TAG, "指令条数" + begin);
						DebugManager.printlni(TAG, "去掉头的特殊域数据"
								+ special_mir);
						String next_back_mir = "";
						// Each block is a 2-character tag, a 4-character hex length and the data;
						// the 2-character drop at the top of a pass plus the 4+length drop at the
						// bottom consume 6+length characters per block. On the first pass, the top
						// drop removes the count. A length of "0100" gives 256 data characters at
						// 6..262.
						for (int i = 0; i < begin; i++) {
							special_mir = special_mir.substring(2,
									special_mir.length());
							int length_mir = Integer.parseInt(special_mir
									.substring(2, 6), 16);
							DebugManager.printlni(TAG, "数据长度"
									+ length_mir);
							String back_mir = special_mir.substring(6,
									6 + length_mir);
							DebugManager.printlni("CDoRecha07Mr", "数据....."
									+ back_mir);
							String decryptStr = null;
							// Only lengths that are a multiple of 256 characters are decrypted;
							// otherwise decryptStr stays null and the method returns "error".
							if (back_mir.length() % 256 == 0) {// 数据长度是否符合解密规范
								DebugManager.printlni(TAG, "数据符合解密规范");
								try {
									// The key is reloaded for every block, and a load failure is
									// only printed, so decryption still runs with whatever
									// privateKey already holds.
									RSAUtilss.privateKey = RSAUtilss
											.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								byte[] decryptByte = RSAUtilss.decryptData(
										DoPayUtil.NfcDataToByte(back_mir),
										RSAUtilss.privateKey);
								decryptStr = DoPayUtil
										.bcd2Str(decryptByte);// 解密后的字符串
								DebugManager.printlni(TAG, "解密后的明文数据"
										+ decryptStr);

							}
							if (decryptStr == null) {
								return "error";// 出错,停止执行
							}
							// Plaintext starting with "48" or "49" is kept whole; any other
							// plaintext loses its first 8 characters.
							if (decryptStr.substring(0, 2).equals("48")
									|| decryptStr.substring(0, 2).equals(
											"49")) {
								next_back_mir += decryptStr.substring(0,
										decryptStr.length());
							} else {
								next_back_mir += decryptStr.substring(8,
										decryptStr.length());
							}
							DebugManager.printlni("CDoRecha07Mr",
									"解密后的明文数据......." + next_back_mir);

							special_mir = special_mir.substring(
									4 + length_mir, special_mir.length());
						}
						DebugManager.printlni("CDoRecha07Mr",
								"明文数据最终" + next_back_mir);
						if (next_back_mir != null && !next_back_mir.equals("")) {
							DebugManager.printlni(TAG, "执行写卡数据"
									+ next_back_mir);
							String back = "";
							// 每条写卡指令占48个字符
							for (int i = 0; i < next_back_mir.length(); i++) {
								// Each instruction is 48 characters: a 2-character opcode, a
								// 2-character hex block number and then data. A block number of
								// 0x0D (13) gives k = 3.
								int w = Integer.parseInt(next_back_mir.substring(
										2, 4), 16);
								int k = w / 4;

								abcmessage = next_back_mir.substring(0, 2);
								String back_to = null;
								if (abcmessage.equals("80")) {

									back_to = BackWriteMessage
											.backMessageA(k, w, next_back_mir
													.substring(4, 48));
								} else if (abcmessage.equals("81")) {
									back_to = BackWriteMessage
											.backMessage(k, w, next_back_mir
													.substring(4, 48));
								} else if (abcmessage.equals("48")) {
									// For "48" and "49", m is the same hex value as w, and n is
									// read from characters 26..28.
									int m = Integer.parseInt(next_back_mir
											.substring(2, 4), 16);
									int n = Integer.parseInt(next_back_mir
											.substring(26, 28), 16);
									DebugManager.printlni(TAG, m + "..........."
											+ n);
									back_to = BackWriteMessage
											.backMessageC(m, n, next_back_mir
													.substring(4, 16));
								} else if (abcmessage.equals("49")) {
									int m = Integer.parseInt(next_back_mir
											.substring(2, 4), 16);
									int n = Integer.parseInt(next_back_mir
											.substring(26, 28), 16);
									DebugManager.printlni(TAG, m + "..........."
											+ n);
									back_to = BackWriteMessage
											.backMessageB(m, n, next_back_mir
													.substring(4, 16));
								}

								// A write result of 3 characters or fewer stops the whole method
								// with "error".
								if (back_to.length() <= 3) {
									return "error";// 出错,停止执行

								}

								// Advances to the next 48-character instruction.
								next_back_mir = next_back_mir.substring(48,
										next_back_mir.length());
							}
							DebugManager.printlni(TAG, "执行完成取的卡片数据为"
									+ back);
							// Card data longer than 192 characters is split in half, each half
							// goes through BackRsaCode.RsaBack, and the joined result becomes
							// nextmee for the next request.
							if (back.length() > 192) {
								String back1 = back.substring(0,
										back.length() / 2);
								String back2 = back.substring(
										back.length() / 2, back.length());
								CityRechargeMess.nextmee = BackRsaCode
										.RsaBack(back1)
										+ BackRsaCode.RsaBack(back2);
								DebugManager.printlni(TAG,
										"最终返回的数据为"
												+ CityRechargeMess.nextmee);
							} else {
								String aftermessage;
								// A "1552" card is read back with backInfoBb; others use backInfo.
								// A null or short result (10 characters or fewer) ends with
								// "error".
								if(get_this_message[7].equals("1552")){
									aftermessage = CardAfter
											.backInfoBb();
								}else {
									aftermessage = CardAfter
											.backInfo();
								}

								if (aftermessage == null
										|| aftermessage.length() <= 10) {
									return "error";
								}
							}
						}
						// Here result is always "000000", as checked above.
						sign_re = result;
					} else {
						// 卡片余额
						String special_mirr = get_this_message[27];
						DebugManager.printlni(TAG, "卡片余额为" + special_mirr);
						CityRechargeMess.cdye = special_mirr;
						CityRechargeMess.cfno =get_this_message[23];
						sign_re = "333333";
					}

				} else {
					AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"
							+ result);
					sign_re = result;// 表示充值失败
				}

			} else {
				AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统没有返回报文数据");
				// "500006" means no reply, or one shorter than 36 characters.
				sign_re = "500006";
			}
		}

		return sign_re;
	}
	/**
	 * 按返回报文的特殊域长度补齐模板后重新解析报文
	 * 
	 * @param message
	 * @return 解析后的报文各域
	 */
	public String[] cityKeyRequest(String message) {
		String moban[] = new MDataCard().getAppliFrestoration();
		// First parses with the unmodified template only to read field 5, the special-field
		// length, as a decimal number.
		int specialLength = Integer.parseInt(StringUtil.StringTostringA(
				message, moban)[5]);
		String tyu = "";
		// Builds that many "0" characters, so "105" gives 105 zeros, as the special-field template
		// for the second parse.
		for (int i = 0; i < specialLength; i++) {
			tyu += "0";
		}
		moban[28] = tyu;
		DebugManager.printlni(TAG, "密文数据" + moban[24]);
		return StringUtil.StringTostringA(message, moban);
	}
	/**
	 * Left-pads with zeros to 8 characters, so "12" becomes "00000012"; input already 8 or more
	 * characters long is returned unchanged.
	 */
	public static String addZeroG(String mdata) {
		String mdatax = mdata;
		while (mdatax.length() < 8) {
			mdatax = "0" + mdatax;
		}
		return mdatax;
	}
}
