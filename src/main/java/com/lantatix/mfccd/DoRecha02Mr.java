/*
 * Sends the second card-system request of a recharge and writes the returned data to the card.
 * posSignIn builds the request from the MDataCard template, putting a time-and-date string and
 * CityRechargeMess.nextmee, which DoRecha01Mr sets, in the special field. It sends over the shared
 * BrabeBexId.client socket. On a 1102 reply with code 000000, it re-splits the reply with
 * cityKeyRequest and saves balance and order fields in CityRechargeMess. It then RSA-decrypts the
 * instruction records and passes each 48-character write command to BackWriteMessage.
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

public class DoRecha02Mr {
	private final static String TAG = "DoRecha02Mr";

	/**
	 * Returns 111111 once every full write command succeeds. It returns 000000 when only card
	 * information or no write data comes back, or when field 4 is not 10. A reply code other than
	 * 000000 is returned as is. Socket timeout (-3) gives 500005. A missing reply, malformed
	 * special field, undecryptable record or failed write gives 500006.
	 */
	public String posSignIn(BrabebexCity dcity) {

		MDataCard md = new MDataCard();
		String[] send = md.getGetApplicaKey();
		send[3] = VeDate.getStringToday().replace("-", "");
		// 城市代码
		send[7] = CityRechargeMess.city_no;
		// 商编
		send[9] = "411101101000036     ";
		// 银行编号
		send[10] = "00007778";
		// 卡号
		send[11] = dcity.getCard_nu() + "    ";
		// 卡面号
		send[12] = dcity.getCard_nu() + "    ";
		// 卡物理类型
		send[13] = "02";
		// 设备编号
		send[15] = "176911765858";
		// 设备流水号
		send[16] = "000000000";
		// 系统订单号
		send[18] = "00000000000000000000";
		// 验卡类型
		send[20] = "0";
		// 步骤
		send[23] = "2";
		/***
		 * 特殊域
		 */
		String suijishu = VeDate.getTimeShort().replace(":", "")
				+ VeDate.getStringDateShort().replace("-", "") + "AB";
		// The special field is a fixed header, then the time and date with separators removed plus
		// AB, then 02 and the card data from nextmee. When nextmee is empty, only the header and
		// the time part are sent.
		send[24] = "010000000000000000000000000000000001" + suijishu + "02"
				+ CityRechargeMess.nextmee;

		// Field 0 gets the full length first; field 5 is then measured from the array that already
		// holds it.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");
		int seconde_length = StringUtil.stringAToString(send).length() - 209;
		// 特殊域长度
		send[5] = StringUtil.replaceHQ(send[5], seconde_length + "");
		String lgotest = "消息长度" + send[0] + "消息类型 " + send[1] + "版本号" + send[2]
				+ "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
				+ "应答码" + send[6] + "城市代码" + send[7] + "商户类型" + send[8] + "商户号"
				+ send[9] + "银行编号" + send[10] + "卡号" + send[11] + "卡面号" + send[12]
				+ "卡物理类型" + send[13] + "设备类型" + send[14] + "设备编号" + send[15]
				+ "设备流水号" + send[16] + "操作员号" + send[17] + "系统订单号" + send[18]
				+ "用户编号 " + send[19] + "验卡类型" + send[20] + "交易金额" + send[21]
				+ "交易前余额" + send[22] + "步骤标识" + send[23] + "特殊域" + send[24]
				+ "保留字段" + send[25];
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog("DoRecha02Mr发送到卡系统的数据" + lgotest);
		DebugManager.printlni(TAG, "封装好发送的报文M1卡1101："
				+ StringUtil.stringAToString(send));
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		DebugManager.printlni(TAG,
				"充值第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		int state = BrabeBexId.client.createSocket();
		// Only state -3 stops here; other states go on to read the reply.
		if (state == -3) { // socket超时异常
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog("DoRecha02Mr验卡失败，网络超时");
			return "500005";
		}
		String conetntBuffer = BrabeBexId.client.getRecieveContent();
		DebugManager.printlni(TAG,
				"接到第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
		conetntBuffer = DoInMessage.getMess(conetntBuffer);
		BrabeBexId.client.closeSocket();
		DebugManager.printlni(TAG, "返回的报文充值1102：" + conetntBuffer);
		// Characters 4–8 must be the type 1102 and characters 30–36 the response code, so the
		// reply needs at least 36 characters.
		if (conetntBuffer != null && conetntBuffer.length() >= 36) {
			String head = conetntBuffer.substring(4, 8);
			if (head != null && head.equals("1102")
					&& conetntBuffer.substring(30, 36).equals("000000")) {
				String[] get_this_message = cityKeyRequest(conetntBuffer);
				// Field 22 is saved as the card balance in both cdye and now_cash_bb before any
				// instruction is checked, so it stays set even when a later step returns 500006.
				String special_mirr = get_this_message[22];
				DebugManager.printlni(TAG, "卡片余额为" + special_mirr);
				CityRechargeMess.cdye = special_mirr;
				CityRechargeMess.now_cash_bb = special_mirr;

				// Instructions are parsed only when field 4 is 10; any other value returns the
				// reply code 000000 after the balance is saved.
				if (get_this_message[4].equals("10")) {
					// A special field of exactly 6 characters is taken as current card information
					// rather than instructions. It is stored in card_now_mess and ends the step
					// with 000000.
					if (get_this_message[24].length() == 6) {// 当前设备卡片信息
						CityRechargeMess.card_now_mess = get_this_message[24];
						return "000000";
					}

					String special_mir = get_this_message[24];
					// 充值订单号
					CityRechargeMess.sysback_order = get_this_message[19];
					DebugManager.printlni(TAG,
							"特殊域数据" + special_mir);
					if (special_mir.length() < 38) {
						AVOSCLloudUtil.addLog("DoRecha02Mr圈存返回数据，特殊域长度不足");
						return "500006";
					}
					// Same layout as the first step: 36 header characters, a 2-digit decimal
					// count, then records of a 2-character code, a 4-hex-digit length and the
					// data.
					special_mir = special_mir.substring(36,
							special_mir.length());
					// 指令条数
					int begin = Integer.parseInt(special_mir.substring(0, 2));
					DebugManager.printlni(TAG, "指令条数" + begin);
					DebugManager.printlni(TAG,
							"去掉头的特殊域数据" + special_mir);
					// 解密后的写卡指令数据
					String next_back_mir = "";
					for (int i = 0; i < begin; i++) {
						// 去掉指令码
						if (special_mir.length() < 8) {
							AVOSCLloudUtil.addLog("DoRecha02Mr圈存返回数据，指令数据不完整");
							return "500006";
						}
						special_mir = special_mir.substring(2,
								special_mir.length());
						// 取出指令码长度
						int length_mir = Integer.parseInt(
								special_mir.substring(2, 6), 16);
						DebugManager.printlni(TAG, "数据长度" + length_mir);
						// The data must fit in what remains. For length 256, at least 262
						// characters must be left after the 2-character drop.
						if (length_mir + 6 > special_mir.length()) {
							AVOSCLloudUtil.addLog("DoRecha02Mr圈存返回数据，指令长度超出报文");
							return "500006";
						}
						String back_mir = special_mir.substring(6,
								length_mir + 6);
						DebugManager.printlni(TAG, "数据....." + back_mir);

						String decryptStr = null;
						if (back_mir.length() % 256 == 0) {
							DebugManager.printlni(TAG, "数据符合解密规范");
							try {
								RSAUtilss.privateKey = RSAUtilss
										.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
							} catch (Exception e) {
								e.printStackTrace();
							}
							byte[] decryptByte = RSAUtilss.decryptData(
									DoPayUtil.NfcDataToByte(back_mir),
									RSAUtilss.privateKey);
							decryptStr = DoPayUtil.bcd2Str(decryptByte);
							DebugManager.printlni(TAG, "解密后的明文数据"
									+ decryptStr);
						}
						// Unlike the first step, a record whose length is not a multiple of 256
						// ends the method with 500006 instead of adding nothing.
						if (decryptStr == null) {
							AVOSCLloudUtil.addLog("DoRecha02Mr圈存返回数据，指令数据不符合解密规范");
							return "500006";
						}
						// The first 8 characters of each decrypted record are dropped; only the
						// rest joins the write data.
						next_back_mir = next_back_mir
								+ decryptStr.substring(8,
										decryptStr.length());
						DebugManager.printlni(TAG,
								"解密后的明文数据......." + next_back_mir);
						// Cutting at length+4 leaves two data characters. The next pass's
						// 2-character drop removes them, so that pass starts at the following
						// record.
						special_mir = special_mir.substring(length_mir + 4,
								special_mir.length());
					}
					DebugManager.printlni(TAG, "明文数据最终"
							+ next_back_mir);
					if (next_back_mir == null || next_back_mir.equals("")) {
					} else {
						DebugManager.printlni(TAG, "执行写卡数据"
								+ next_back_mir);
						// Write data is consumed in 48-character commands. The first 2 characters
						// are only logged, and characters 2–4 are a hex byte w with V=w/4, so
						// w=0x10 gives V=4. The remaining 44 characters go to backMessageA. Fewer
						// than 48 leftover characters end the loop.
						for (int i = 0; i < next_back_mir.length(); i++) {
							if (next_back_mir.length() < 48) {
								break;
							}
							String signwrite = next_back_mir.substring(0, 2);
							DebugManager.printlni(TAG, "写卡标志为"
									+ signwrite);
							int w = Integer.parseInt(
									next_back_mir.substring(2, 4), 16);
							int V = w / 4;
							String back_to = BackWriteMessage.backMessageA(
									V, w, next_back_mir.substring(4, 48));
							// A result of 3 characters or fewer is a failed write and ends the
							// step with 500006.
							if (back_to.length() > 3) {
								next_back_mir = next_back_mir.substring(48,
										next_back_mir.length());
							} else {
								AVOSCLloudUtil.addLog("DoRecha02Mr写卡失败" + back_to);
								return "500006";
							}
						}
						// Reached only after the loop, so every full 48-character command has
						// returned a result longer than 3 characters.
						return "111111";
					}
				}
				return conetntBuffer.substring(30, 36);
			} else {
				// 返回码错误
				AVOSCLloudUtil.addLog("DoRecha02Mr圈存返回数据，卡系统返回非000000"
						+ conetntBuffer.substring(30, 36));
				return conetntBuffer.substring(30, 36);
			}
		} else {
			AVOSCLloudUtil.addLog("DoRecha02Mr圈存返回数据，卡系统没有返回报文数据");
		}
		return "500006";
	}

	/***
	 * 按特殊域长度解析卡系统返回的报文
	 */
	public String[] cityKeyRequest(String message) {
		MDataCard md = new MDataCard();
		String[] moban = md.getGetApplicaKey();
		String[] message_back = StringUtil.StringTostringA(message, moban);
		// The first split is only used to read field 5 as a decimal length. A non-numeric value
		// throws NumberFormatException, and a value below 0 or above the message length throws
		// IllegalArgumentException.
		int lenth = Integer.parseInt(message_back[5]);
		if (lenth < 0 || lenth > message.length()) {
			throw new IllegalArgumentException("特殊域长度无效:" + lenth);
		}
		String zeros = "";
		// 按特殊域长度生成模板
		for (int i = 0; i != lenth; i++)
			zeros = zeros + "0";
		// A string of lenth zeros replaces the template for field 24, so the second split gives
		// the special field exactly that width.
		moban[24] = zeros;
		DebugManager.printlni(TAG, "密文数据" + moban[24]);
		return StringUtil.StringTostringA(message, moban);
	}

}
