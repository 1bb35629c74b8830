/*
 * Sends one card-system request built from a card's details and, when the reply is a successful
 * 1102 message, turns its encrypted special field into data kept for the next step. posSignIn
 * fills a template array from MDataCard, sets the two length fields, sends through the shared
 * BrabeBexId.client socket and parses the reply, using cityKeyRequest to split the reply into the
 * same field layout. The result is a six-character code: the server's response code, 500005 on a
 * socket timeout, or 500006 for a missing or malformed reply. On success it may set
 * CityRechargeMess.nextmee, which DoRecha04Mr places in its own request.
 */
package com.lantatix.mfccd;

import com.lantatix.mfc.BackAnyMessage;
import com.lantatix.mfc.BackRsaCode;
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
public class DoRecha03Mr {
	private static final String TAG = "DoRecha03Mr";

	/**
	 * The numbered slots of send follow the layout spelled out by the log string below, e.g. slot
	 * 11 is the card number and slot 21 the amount; slots not set here keep the template's values.
	 */
	public String posSignIn(BrabebexCity dcity) {
		String[] send = new MDataCard().getGetApplicaKey();
		send[3] = VeDate.getStringToday().replace("-", "");
		send[7] = CityRechargeMess.city_no;
		send[9] = "411101101000036     ";// 商户号411101101000036
		send[10] = "00007778";// 银行编号
		// The card number is padded with four trailing spaces, and the same padded value also goes
		// into the card-face slot 12.
		send[11] = (dcity.getCard_nu()) + "    ";// 卡号
		send[12] = (dcity.getCard_nu()) + "    ";
		send[13] = "02";// 卡物理类型
		send[15] = CityRechargeMess.pos_id;// 设备编号
		send[16] = "000000000";
		send[18] = "00000000000000000000";
		send[20] = "1";
		send[21] = dcity.getRecharge_cash();
		send[22] = dcity.getRecharge_cash();
		send[24] = "0100000000000000000000000000000000" + dcity.getSpecial_data();// 特殊域
		// Slot 0 receives the length of all fields joined, measured before slot 0 itself is
		// rewritten; slot 5 is then the re-joined length minus 209, so it is only computed once
		// slot 0 holds its final value.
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
		AVOSCLloudUtil.addLog("DoRecha03Mr发送到卡系统的数据" + lgotest);
		DebugManager.printlni(TAG, "封装好发送的报文M1卡1101：" + StringUtil.stringAToString(send));

		// The joined message goes through DoInMessage.changeMess before sending, and the reply
		// goes through DoInMessage.getMess before it is parsed.
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为"+ VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		// createSocket works on the content set just above, so setSendContent has to come first;
		// only a state of -3 is treated as a timeout, and every other state goes on to read the
		// reply.
		int state = BrabeBexId.client.createSocket();
		String code = "";
		String s;
		if (state == -3) {
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog("DoRecha03Mr验卡失败，网络超时");
			s = "500005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG, "接到第二个报文发送的时间为"+ VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer);
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "返回的报文充值1102：" + conetntBuffer);
			// At least 36 characters are needed because the response code is read from characters
			// 30 to 36 and the message type from 4 to 8.
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				String head = conetntBuffer.substring(4, 8);
				if (head != null && head.equals("1102") && conetntBuffer.substring(30, 36).equals("000000")) {
					// 解析返回的特殊域
					String special_mir = cityKeyRequest(conetntBuffer)[24];
					DebugManager.printlni(TAG, "特殊域数据" + special_mir);
					// The special field needs at least 38 characters: the first 36 are skipped as
					// a header and the next two are read as a decimal block count, e.g. "03" gives
					// three blocks.
					boolean complete = special_mir != null && special_mir.length() >= 38;
					int begin = 0;
					if (complete) {
						special_mir = special_mir.substring(36, special_mir.length());
						begin = Integer.parseInt(special_mir.substring(0, 2));
					}
					DebugManager.printlni(TAG, "指令条数" + begin);
					DebugManager.printlni(TAG, "去掉头的特殊域数据" + special_mir);
					String next_back_mir = "";
					String back = "";
					for (int i = 0; i < begin && complete; i++) {// 逐条处理指令
						if (special_mir.length() < 8) {
							complete = false;
							break;
						}
						// The first pass drops the count digits; later passes drop the two payload
						// characters that the substring at the loop end leaves in front of the
						// next block.
						special_mir = special_mir.substring(2, special_mir.length());
						// Each block is a two-character prefix, four hex length digits and the
						// payload, e.g. "0100" means 256 payload characters; the check below stops
						// when fewer than six header characters plus that length remain.
						int length_mir = Integer.parseInt(special_mir.substring(2, 6),16);
						DebugManager.printlni(TAG, "数据长度" + length_mir);
						if (length_mir < 0 || special_mir.length() < length_mir + 6) {
							complete = false;
							break;
						}
						String back_mir = special_mir.substring(6, length_mir + 6);
						DebugManager.printlni(TAG, "数据....." + back_mir);
						String decryptStr = null;
						// Only blocks whose length is a multiple of 256 hex characters are
						// decrypted; any other block ends parsing as malformed.
						if (back_mir.length() % 256 == 0) {
							DebugManager.printlni(TAG, "数据符合解密规范");
							try {
								// The private key is reloaded from RSAUtilss.PRIVATE_KEY for every
								// block into the static field that decryptData receives; a load
								// exception is only printed.
								RSAUtilss.privateKey = RSAUtilss.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
							} catch (Exception e) {
								e.printStackTrace();
							}
							byte[] decryptByte = RSAUtilss.decryptData(
									DoPayUtil.NfcDataToByte(back_mir),
									RSAUtilss.privateKey);
							// The payload hex is turned into bytes, decrypted and rendered with
							// bcd2Str; the plain text of all blocks is concatenated in order.
							decryptStr = DoPayUtil.bcd2Str(decryptByte);
								DebugManager.printlni(TAG, "解密后的明文数据" + decryptStr);
						} else {
							complete = false;
							break;
						}
						next_back_mir = next_back_mir + decryptStr;
						special_mir = special_mir.substring(length_mir + 4,
								special_mir.length());
					}

					if (complete && next_back_mir != null && !next_back_mir.equals("")) {
						// Plain text is consumed in 16-character records: a two-character tag, a
						// hex value w at characters 2 to 4 with k = w / 4 (e.g. "1C" gives w 28, k
						// 7), and 12 data characters; tag "01" selects backMessageB, any other tag
						// backMessage.
						for (int i = 0, n = next_back_mir.length(); i < n; i++) {// 对位数进行for循环
							if (next_back_mir.length() < 16) {
								break;
							}
							int w = Integer.parseInt(next_back_mir.substring(2, 4),16);
							int k = w / 4;
							String back_to = "";
							if (next_back_mir.substring(0, 2).equals("01")) {
								back_to = BackAnyMessage.backMessageB(k,w,next_back_mir.substring(4,16));
							} else {
								back_to = BackAnyMessage.backMessage(k,w,next_back_mir.substring(4,16));
							}
							// A record is consumed only when its result exceeds four characters;
							// otherwise it stays in place and is tried again on the next pass,
							// with passes capped at the text's starting length.
							if (back_to.length() > 4) {
								back = back + back_to;
								next_back_mir = next_back_mir.substring(16,next_back_mir.length());
							}
						}
						DebugManager.printlni(TAG, "执行完成取的卡片数据为"+ back);
						// Only collected data longer than 192 characters is split into two halves,
						// each passed through BackRsaCode.RsaBack; otherwise
						// CityRechargeMess.nextmee keeps its previous value.
						if (back.length() > 192) {
							String back1 = back.substring(0,back.length() / 2);
							
							String back2 = back.substring(back.length() / 2,back.length());

							CityRechargeMess.nextmee = BackRsaCode.RsaBack(back1)+ BackRsaCode.RsaBack(back2);
							DebugManager.printlni(TAG, "最终返回的数据为"+ CityRechargeMess.nextmee);
						}
					}
					// A framing failure above turns a successful server code into 500006.
					if (complete) {
						code = conetntBuffer.substring(30, 36);
					} else {
						AVOSCLloudUtil.addLog("DoRecha03Mr圈存返回数据，特殊域数据格式不正确");
						code = "500006";
					}
				} else {
					AVOSCLloudUtil.addLog("DoRecha03Mr圈存返回数据，卡系统返回非000000"+ conetntBuffer.substring(30, 36));
					// A 1102 reply with a non-zero code passes that code on, while a reply of any
					// other type gives 500006.
					code = "1102".equals(head) ? conetntBuffer.substring(30, 36) : "500006";
				}
			} else {
				AVOSCLloudUtil.addLog("DoRecha03Mr圈存返回数据，卡系统没有返回报文数据");
				code = "500006";
			}
			s = code;
		}
		return s;

	}

	/**
	 * Parses str twice against the same template: the first parse reads the special-field length
	 * from slot 5, clamped to zero when negative or longer than str. Template slot 24 is then set
	 * to that many zeros (a length of 40 gives 40 zeros) before the second parse, whose result is
	 * returned.
	 */
	public String[] cityKeyRequest(String str) {// 计算域密文
		String[] moban = new MDataCard().getGetApplicaKey();
		int s4 = Integer.parseInt(StringUtil.StringTostringA(str, moban)[5]);// 域的长度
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
