/*
 * Builds a fixed-field card request from the MDataCard template, sends it through the shared
 * BrabeBexId.client socket and parses the reply with cityKeyRequest. A reply of type 1102 with
 * code 000000 has its special field split into length-prefixed chunks; chunks whose length is a
 * multiple of 256 are RSA-decrypted and replayed as 16-character commands through BackAnyMessage.
 * Results are then stored in CityRechargeMess. The return value is the reply's six-character code,
 * or 500005 on socket timeout and 500006 on a short or failed reply.
 */
package com.lantatix.mfctj;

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

public class DoRechaBeginMr {

	private static final String TAG = "DoRechaBeginMr";

	public String posSignIn(BrabebexCity dcity) {
		MDataCard mm = new MDataCard();
		String[] send = mm.getGetApplicaKey();
		// 更改数据
		send[3] = VeDate.getStringToday().replace("-", "");
		send[7] = CityRechargeMess.city_no;
		send[9] = "411101101000036     ";
		send[10] = "00007778";
		send[11] = dcity.getCard_nu() + "    ";
		send[12] = dcity.getCard_nu() + "    ";
		send[13] = CityRechargeMess.card_type;
		send[15] = "144241908139";
		send[16] = "000000000";
		send[18] = "00000000000000000000";

		send[24] = "0100000000000000000000000000000000" + dcity.getSpecial_data();

		// The total length is measured and written into send[0] first; send[5] is then set to the
		// new total minus 209, so these two steps must stay in this order.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");
		int seconde_length = StringUtil.stringAToString(send).length() - 209;
		send[5] = StringUtil.replaceHQ(send[5], seconde_length + "");
		String lgotest = "消息长度" + send[0] + "消息类型 " + send[1] + "版本号" + send[2] + "发送时间" + send[3] + "特殊域启用标志" + send[4]
				+ "特殊域长度" + send[5] + "应答码" + send[6] + "城市代码" + send[7] + "商户类型" + send[8] + "商户号" + send[9] + "银行编号"
				+ send[10] + "卡号" + send[11] + "卡面号" + send[12] + "卡物理类型" + send[13] + "设备类型" + send[14] + "设备编号" + send[15]
				+ "设备流水号" + send[16] + "操作员号" + send[17] + "系统订单号" + send[18] + "用户编号 " + send[19] + "验卡类型" + send[20]
				+ "交易金额" + send[21] + "交易前余额" + send[22] + "步骤标识" + send[23] + "特殊域" + send[24] + "保留字段" + send[25];

		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog(TAG + "发送到卡系统的数据" + lgotest);
		DebugManager.printlni(TAG, "封装好发送的报文M1卡1101：" + StringUtil.stringAToString(send));
		String message_send = DoInMessage.changeMess(StringUtil.stringAToString(send));
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		int state = BrabeBexId.client.createSocket();
		// Only -3 is treated as a timeout; any other state goes on to read the reply.
		if (state == -3) {
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog(TAG + "验卡失败，网络超时");
			return "500005";
		}
		String conetntBuffer = BrabeBexId.client.getRecieveContent();
		DebugManager.printlni(TAG, "接到第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
		conetntBuffer = DoInMessage.getMess(conetntBuffer);
		BrabeBexId.client.closeSocket();
		DebugManager.printlni(TAG, "返回的报文充值1102：" + conetntBuffer);
		// 36 characters are needed because the type is read from 4..8 and the response code from
		// 30..36.
		if (conetntBuffer != null && conetntBuffer.length() >= 36) {
			String head = conetntBuffer.substring(4, 8);
			if (head != null && head.equals("1102") && conetntBuffer.substring(30, 36).equals("000000")) {
				String[] get_this_message = cityKeyRequest(conetntBuffer);
				String special_mir = get_this_message[24];
				CityRechargeMess.cfno = get_this_message[12];
				DebugManager.printlni(TAG, "卡片卡面号码" + CityRechargeMess.cfno);
				DebugManager.printlni(TAG, "特殊域数据" + special_mir);
				// The 38-character minimum leaves the two-digit chunk count after the first 36
				// characters are dropped.
				if (special_mir == null || special_mir.length() < 38) {
					AVOSCLloudUtil.addLog(TAG + "圈存返回数据，特殊域数据长度不足");
					return "500006";
				}
				special_mir = special_mir.substring(36, special_mir.length());
				// 判断指令条数
				int begin = Integer.parseInt(special_mir.substring(0, 2));
				DebugManager.printlni(TAG, "指令条数" + begin);
				DebugManager.printlni(TAG, "去掉头的特殊域数据" + special_mir);
				String next_back_mir = "";
				for (int i = 0; i < begin; i++) {
					if (special_mir.length() < 8) {
						break;
					}
					special_mir = special_mir.substring(2, special_mir.length());
					// After the two leading characters are dropped, characters 2..6 hold the chunk
					// length in hex and the data runs from 6 to length+6.
					int lenth_mir = Integer.parseInt(special_mir.substring(2, 6), 16);
					DebugManager.printlni(TAG, "数据长度" + lenth_mir);
					if (lenth_mir < 0 || special_mir.length() < lenth_mir + 6) {
						break;
					}
					String back_mir = special_mir.substring(6, lenth_mir + 6);
					DebugManager.printlni(TAG, "数据....." + back_mir);

					String decryptStr = null;

					// 解密数据
					if (back_mir.length() % 256 == 0) {
						DebugManager.printlni(TAG, "数据符合解密规范");
						try {
							// If loading throws, the trace is printed and decryption uses whatever
							// privateKey already holds.
							RSAUtilss.privateKey = RSAUtilss.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
						} catch (Exception e) {
							e.printStackTrace();
						}
						byte[] decryptByte = RSAUtilss.decryptData(DoPayUtil.NfcDataToByte(back_mir),
								RSAUtilss.privateKey);
						decryptStr = DoPayUtil.bcd2Str(decryptByte);
						DebugManager.printlni(TAG, "解密后的明文数据" + decryptStr);
					}

					if (decryptStr != null) {
						next_back_mir = next_back_mir + decryptStr;
					}
					// Cutting at length+4 keeps two characters that the next pass's substring(2)
					// drops. For example, with length 256 the data spans 6..262, the cut is at 260
					// and the next chunk starts at 262.
					special_mir = special_mir.substring(lenth_mir + 4, special_mir.length());
				}

				if (next_back_mir != null && !next_back_mir.equals("")) {
					String back = "";
					// Each pass uses 16 characters: 4 hex digits give w (0010 gives w=16 and k=4),
					// and the next 12 are passed on. The loop ends when fewer than 16 remain.
					for (int i = 0, n = next_back_mir.length(); i < n; i++) {
						if (next_back_mir.length() < 16) {
							break;
						}
						int w = Integer.parseInt(next_back_mir.substring(0, 4), 16);
						int k = w / 4;
						String back_to = BackAnyMessage.backMessage(k, w, next_back_mir.substring(4, 16));
						// A result of four characters or fewer aborts the whole request with
						// 500006.
						if (back_to.length() > 4) {
							back = back + back_to;
							next_back_mir = next_back_mir.substring(16, next_back_mir.length());
						} else {
							AVOSCLloudUtil.addLog(TAG + "卡片指令执行失败" + back_to);
							return "500006";
						}
					}
					DebugManager.printlni(TAG, "执行完成取的卡片数据为" + back);

					// Only output longer than 192 characters is halved, each half processed by
					// RsaBack and the results joined; otherwise nextmee is left unchanged.
					if (back.length() > 192) {
						String back1 = back.substring(0, back.length() / 2);
						String back2 = back.substring(back.length() / 2, back.length());
						CityRechargeMess.nextmee = BackRsaCode.RsaBack(back1) + BackRsaCode.RsaBack(back2);
						DebugManager.printlni(TAG, "最终返回的数据为" + CityRechargeMess.nextmee);
					}
				}
				return conetntBuffer.substring(30, 36);
			} else {
				AVOSCLloudUtil.addLog(TAG + "圈存返回数据，卡系统返回非000000" + conetntBuffer.substring(30, 36));
				return conetntBuffer.substring(30, 36);
			}
		} else {
			AVOSCLloudUtil.addLog(TAG + "圈存返回数据，卡系统没有返回报文数据");
			return "500006";
		}
	}

	/**
	 * Parses twice: the first pass reads field 5 as a decimal length, and field 24 of the template
	 * is then set to that many zeros (e.g. 40 gives 40 zeros) so the second pass cuts field 24 to
	 * that length.
	 */
	public String[] cityKeyRequest(String str) {
		String[] moban = new MDataCard().getGetApplicaKey();
		int s4 = Integer.parseInt(StringUtil.StringTostringA(str, moban)[5]);
		String tyu = "";
		for (int i = 0; i != s4; i++) {
			tyu = tyu + "0";
		}
		// 密文数据
		moban[24] = tyu;
		DebugManager.printlni(TAG, "密文数据" + moban[24]);
		return StringUtil.StringTostringA(str, moban);
	}
}
