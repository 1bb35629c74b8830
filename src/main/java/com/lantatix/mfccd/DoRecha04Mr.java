/*
 * Sends the second card-system request, carrying the card data that DoRecha03Mr left in
 * CityRechargeMess.nextmee, and turns the reply's encrypted special field into card-write records.
 * posSignIn builds and sends the message through the shared BrabeBexId.client socket the same way
 * DoRecha03Mr does. It stores the card number and the reply's balance and order slots in
 * CityRechargeMess. It returns 111111 once the write records are used up; otherwise it returns the
 * server's response code, 500005 on a socket timeout, or 500006 for a missing or malformed reply.
 * cityKeyRequest splits a reply into the template's fields.
 */
package com.lantatix.mfccd;

import com.lantatix.mfc.BackWriteMessage;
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

/*充值平台通信*/
public class DoRecha04Mr {
	private static final String TAG = "DoRecha04Mr";

	public String posSignIn(BrabebexCity dcity) {
		String[] send = new MDataCard().getGetApplicaKey();
		send[3] = VeDate.getStringToday().replace("-", "");
		send[7] = CityRechargeMess.city_no;
		send[9] = "411101101000036     ";// 商户号411101101000036
		send[10] = "00007778";// 银行编号
		send[11] = (dcity.getCard_nu()) + "    ";// 卡号
		send[12] = (dcity.getCard_nu()) + "    ";
		// The unpadded card number is also stored in the shared CityRechargeMess.card_no, unlike
		// the space-padded slots 11 and 12.
		CityRechargeMess.card_no=dcity.getCard_nu();
		send[13] = "02";// 卡物理类型
		send[15] = CityRechargeMess.pos_id;// 设备编号
		send[16] = "000000000";
		send[18] = "00000000000000000000";
		send[20] = "1";
		send[21] = dcity.getRecharge_cash();
		send[22] = dcity.getRecharge_cash();

		// Slot 23 is set to 2 here, where DoRecha03Mr leaves the template value.
		send[23] = "2";
		// The special field is a fixed prefix, then the current time and date with separators
		// removed followed by AB, then the literal 02, then whatever DoRecha03Mr.posSignIn last
		// stored in nextmee.
		String suijishu = VeDate.getTimeShort().replace(":", "")
				+ VeDate.getStringDateShort().replace("-", "") + "AB";
		send[24] = "010000000000000000000000000000000001" + suijishu + "02"
				+ CityRechargeMess.nextmee;// 特殊域

		// As in DoRecha03Mr, slot 0 takes the joined length measured before it is rewritten and
		// slot 5 the re-joined length minus 209, so both grow with the nextmee content appended
		// above.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");
		int seconde_length = StringUtil.stringAToString(send).length()
				- 209;
		send[5] = StringUtil.replaceHQ(send[5], seconde_length + "");
		String lgotest = "消息长度" + send[0] + "消息类型 " + send[1] + "版本号"
				+ send[2] + "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度"
				+ send[5] + "应答码" + send[6] + "城市代码" + send[7] + "商户类型"
				+ send[8] + "商户号" + send[9] + "银行编号" + send[10] + "卡号"
				+ send[11] + "卡面号" + send[12] + "卡物理类型" + send[13] + "设备类型"
				+ send[14] + "设备编号" + send[15] + "设备流水号" + send[16] + "操作员号"
				+ send[17] + "系统订单号" + send[18] + "用户编号 " + send[19] + "验卡类型"
				+ send[20] + "交易金额" + send[21] + "交易前余额" + send[22] + "步骤标识"
				+ send[23] + "特殊域" + send[24] + "保留字段" + send[25];
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog("DoRecha04Mr发送到卡系统的数据" + lgotest);
		DebugManager.printlni(TAG, "封装好发送的报文M1卡1101：" + StringUtil.stringAToString(send));

		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		// The send content must be set before createSocket; a state of -3 yields 500005, and the
		// socket is closed only on the other path.
		int state = BrabeBexId.client.createSocket();
		String code = "";
		String s;
		if (state == -3) {
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog("DoRecha04Mr验卡失败，网络超时");
			s = "500005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG, "接到第二个报文发送的时间为"
					+ VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer);

			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "返回的报文充值1102：" + conetntBuffer);
			// Thirty-six characters cover the message type at 4 to 8 and the response code at 30
			// to 36.
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				String head = conetntBuffer.substring(4, 8);
				if (head != null && head.equals("1102") && conetntBuffer.substring(30, 36).equals("000000")) {
					// 下面为写卡数据
					String[] get_this_message = cityKeyRequest(conetntBuffer);
					// Slot 22 of the parsed reply, logged as the card balance, is stored in
					// CityRechargeMess.cdye before the special field is checked.
					String special_mirr = get_this_message[22];
					DebugManager.printlni(TAG, "卡片余额为"+ special_mirr);
					CityRechargeMess.cdye=special_mirr;
					// complete starts true, so a reply whose slot 4 is not "10" skips
					// special-field parsing and returns the server's code.
					boolean complete = true;
					if (get_this_message[4].equals("10")) {// 判断域的启用标识
						String special_mir = get_this_message[24];
						CityRechargeMess.sysback_order=get_this_message[19];
						DebugManager.printlni(TAG, "特殊域数据"+ special_mir);
						// The framing is the same as in DoRecha03Mr: 36 header characters, a
						// two-digit decimal block count, then blocks of a two-character prefix,
						// four hex length digits and the payload.
						complete = special_mir != null && special_mir.length() >= 38;
						int begin = 0;
						if (complete) {
							special_mir = special_mir.substring(36,special_mir.length());
							begin = Integer.parseInt(special_mir.substring(0,2));
						}
						DebugManager.printlni(TAG, "指令条数" + begin);
						DebugManager.printlni(TAG, "去掉头的特殊域数据"+ special_mir);
						String next_back_mir = "";
						for (int i = 0; i < begin && complete; i++) {
							if (special_mir.length() < 8) {
								complete = false;
								break;
							}
							special_mir = special_mir.substring(2,special_mir.length());
							// For example, length digits "0200" mean 512 payload characters, and
							// the next check requires six header characters plus that many to
							// remain.
							int length_mir = Integer.parseInt(special_mir.substring(2, 6),16);
							DebugManager.printlni(TAG, "数据长度"+ length_mir);
							if (length_mir < 0 || special_mir.length() < length_mir + 6) {
								complete = false;
								break;
							}
							String back_mir = special_mir.substring(6,length_mir + 6);
							DebugManager.printlni(TAG, "数据....."+ back_mir);
							String decryptStr = null;// 用于存储解密后的数据

							// A payload whose length is not a multiple of 256 leaves decryptStr
							// null, which the check below turns into a failure.
							if (back_mir.length() % 256 == 0) {
								DebugManager.printlni(TAG,"数据符合解密规范");
								try {
									// The key is reloaded into the static RSAUtilss.privateKey for
									// each block; a load exception is only printed, and decryption
									// goes on with whatever key that field holds.
									RSAUtilss.privateKey = RSAUtilss.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
								} catch (Exception e) {
									e.printStackTrace();
								}
								byte[] decryptByte = RSAUtilss.decryptData(DoPayUtil.NfcDataToByte(back_mir),RSAUtilss.privateKey);
								decryptStr = DoPayUtil.bcd2Str(decryptByte);
								DebugManager.printlni(TAG,"解密后的明文数据" + decryptStr);
							}
							// The first eight plain-text characters of each block are dropped and
							// the rest appended, so a block shorter than eight characters ends
							// parsing.
							if (decryptStr == null || decryptStr.length() < 8) {
								complete = false;
								break;
							}
							next_back_mir = next_back_mir+ decryptStr.substring(8,decryptStr.length());
							DebugManager.printlni(TAG,"解密后的明文数据......." + next_back_mir);
							// Advancing by length plus four leaves the last two payload
							// characters, which the next pass removes before reading its header.
							special_mir = special_mir.substring(length_mir + 4,special_mir.length());

						}
						DebugManager.printlni(TAG,"明文数据最终"+ next_back_mir);
						if (complete && next_back_mir != null && !next_back_mir.equals("")) {
							DebugManager.printlni(TAG,"执行写卡数据" + next_back_mir);

							// Write records are 48 characters: a two-character write flag (only
							// logged), a hex value w at 2 to 4 with k = w / 4 (e.g. "20" gives w
							// 32, k 8), and 44 data characters handed to
							// BackWriteMessage.backMessageA.
							for (int i = 0; i < next_back_mir.length(); i++) {// 对位数进行for循环
								if (next_back_mir.length() < 48) {
									break;
								}
								String signwrite = next_back_mir.substring(0, 2);// 写卡标识
								DebugManager.printlni(TAG,"写卡标志为" + signwrite);
								int w = Integer.parseInt(next_back_mir.substring(2, 4),16);
								int k = w / 4;
								String back_to = "";
								back_to = BackWriteMessage.backMessageA(k,w,next_back_mir.substring(4,48));
								// A record is consumed only when the result is longer than three
								// characters; otherwise the same record is retried on the next
								// pass.
								if (back_to.length() > 3) {
									next_back_mir = next_back_mir.substring(48,next_back_mir.length());
								}
							}
							
							// "111111" is returned, in place of the server's response code, once every
							// write record has been written; a record still left means a write failed.
							if (next_back_mir.length() >= 48) {
								// A leftover record marks the reply as failed, giving 500006
								// below.
								complete = false;
							} else {
								return "111111";
							}
						}

					}

					DebugManager.printlni(TAG, conetntBuffer.substring(30, 36));
					// The server's own code is returned when no special-field step failed.
					if (complete) {
						code = conetntBuffer.substring(30, 36);
					} else {
						AVOSCLloudUtil.addLog("DoRecha04Mr圈存返回数据，特殊域数据格式不正确");
						code = "500006";
					}
				} else {
					AVOSCLloudUtil.addLog("DoRecha04Mr圈存返回数据，卡系统返回非000000"+ conetntBuffer.substring(30, 36));
					DebugManager.printlni(TAG, conetntBuffer.substring(30, 36));
					// Unlike DoRecha03Mr, any reply of 36 or more characters that is not a
					// successful 1102 returns characters 30 to 36 as the code, whatever its
					// message type.
					code = conetntBuffer.substring(30, 36);
				}
			} else {
				AVOSCLloudUtil.addLog("DoRecha04Mr圈存返回数据，卡系统没有返回报文数据");
				code = "500006";
			}
			s = code;
		}
		return s;

	}

	/**
	 * Reads the special-field length from slot 5 of a first parse and clamps it to zero when
	 * negative or beyond str's length. It fills template slot 24 with that many zeros (12 zeros
	 * for 12) and returns a second parse of str with that template.
	 */
	public String[] cityKeyRequest(String str) {// 计算域密文
		String[] moban = new MDataCard().getGetApplicaKey();
		int s4 = Integer.parseInt(StringUtil.StringTostringA(str, moban)[5]);// 域的长度
		// ------------------------------------------得到返回特殊域的长度length
		if (s4 < 0 || s4 > str.length()) {
			s4 = 0;
		}

		String tyu = "";
		for (int i = 0; i != s4; i++) {
			tyu = tyu + "0";
		}
		moban[24] = tyu;
		DebugManager.printlni(TAG, "密文数据" + moban[24]);
		return StringUtil.StringTostringA(str, moban);

	}

}
