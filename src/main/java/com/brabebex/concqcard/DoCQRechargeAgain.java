/*
 * Runs the second server exchange of a card top-up. getGetKEYAB sends a signed 1206 message
 * carrying card data, back_special and write_mac. On a "0000" reply, it passes the returned key to
 * the card through Iso7816.Tag.toMac and re-reads the balance to judge the outcome. Each path for
 * a "0000" reply returns "000000", so callers must read CityRechargeMess.recharge_result: "0" for
 * success, "3" for suspicious and "8" for failed. A socket failure returns "500005", and other
 * replies return "500006".
 */
package com.brabebex.concqcard;

import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.Iso7816;
import com.lantatix.recharge.BrabeBexAll;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CheckMatch;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;

/**
 * 这个类用来实现与服务端交互，完成重庆一卡通圈存
 * 
 */
public class DoCQRechargeAgain {

	private static final String TAG = "DoCQRechargeAgain";

	/**
	 * 发送1206报文，取得MAC2后写卡圈存，启用socket
	 */
	public String getGetKEYAB(BrabebexCity dcity) {

		String[] request = new NfcMessageOld().getGetOldRechargeAgain();
		request[2] = VeDate.getStringToday().replace("-", "");
		// Characters 2 to 11 of the send time go into time_cq, so the time string must be at least
		// 12 characters long.
		CityRechargeMess.time_cq = request[2].substring(2, 12);

		request[3] = "1";
		request[4] = "0000";
		request[5] = "400000";
		request[6] = "00000411101101000036";
		request[7] = "00000000000001000025";
		request[8] = "930195202559";
		request[10] = CityRechargeMess.card_no + "    ";
		request[11] = dcity.getRecharge_cash();
		request[12] = dcity.getNor_cash();
		request[13] = "01";
		request[15] = BrabeBexBase.order_id;
		// The card data is characters 6 to 21 of card_ats, then 18 zeros, then back_special, then
		// write_mac, in that order.
		request[16] = DataManager.card_ats.substring(6, 22) + "000000000000000000" + CityRechargeMess.back_special + BrabeBexAll.write_mac;

		CheckMatch cm = new CheckMatch();
		// Unlike the 1203 message, the signature covers fields 6, 7, 8, 9, 10, 15 and 2, so the
		// order id is signed.
		String sign = cm.signStr(request[6] + request[7] + request[8] + request[9] + request[10] + request[15] + request[2]);

		request[17] = sign;

		// 改写 第5个条数据域
		int hex_length = StringUtil.stringAToString(request).length() - 25;
		// As in the 1203 message, the length is taken after signing: the joined length minus 25,
		// written over "0000".
		String hex_length_string = StringUtil.replaceHQ(request[4], hex_length + "");
		request[4] = hex_length_string;

		String logtext = "消息类型4【0】" + request[0] + "版本2【1】" + request[1] + "发送时间" + request[2] + "特殊域启用标识" + request[3] + "报文数据域长度" + request[4]
				+ "一卡通代码" + request[5] + "商户号" + request[6] + "设备编号" + request[7] + "读卡模块号" + request[8] + "操作员号" + request[9] + "20位卡号"
				+ request[10] + "充值金额" + request[11] + "充值前卡内余额" + request[12] + "卡物理类型" + request[13] + "随机数" + request[14] + "商户订单号"
				+ request[15] + "卡片密文数据" + request[16] + "MD5签名信息" + request[17];
		DebugManager.printlni(TAG, "报文数据为" + logtext);

		BrabeBexId.client.setSendContent(StringUtil.stringAToString(request));

		int toatl_reuslt = (BrabeBexId.client.createSocket());
		if (toatl_reuslt != 0) {
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog("DoCQRechargeAgain验卡失败，网络超时");
			return "500005";
		} else {

			String str = (BrabeBexId.client.getRecieveContent());
			DebugManager.printlni(TAG, "返回的报文1206：" + str);

			String head = str.substring(0, 4);
			if (head.equals("1206")) {
				// 判断交易处理结果
				String coder_now = str.substring(25, 29);
				if (coder_now.equals("0000")) {

					// A "0000" reply must be at least 251 characters long. Characters 229 to 250
					// form the 22-character key, and characters 109 to 228 form the 120-character
					// record kept in back_up_mess.
					String responseCode_KB = str.substring(229, 251);// 获取kb
					// 同步用的交易流水
					String back_message = str.substring(109, 229);
					CityRechargeMess.back_up_mess = back_message;
					String send_mac = "805200000B" + responseCode_KB;
					Iso7816.Response get_mac_back = Iso7816.Tag.toMac(send_mac);
					DebugManager.printlni(TAG, "获取的mac2" + get_mac_back);
					if (get_mac_back.isOkey()) {
						// 交易成功
						CityRechargeMess.back_tag = get_mac_back.toString().substring(0, 8);

						// The first 8 characters of the OK response become back_tag. The balance
						// is then re-read and compared as text with DataManager.card_cashhex.
						Iso7816.Response after_cash = Iso7816.Tag.getBalance(true);
						DebugManager.printlni(TAG, "back_tag" + CityRechargeMess.back_tag);
						DebugManager.printlni(TAG, "ater_cash" + after_cash);
						if (after_cash.isOkey() && !after_cash.toString().equals(DataManager.card_cashhex)) {

							AVOSCLloudUtil.addLog("DoCQRechargeAgain交易成功,TAG为" + CityRechargeMess.back_tag);
							CityRechargeMess.recharge_result = "0";
							return coder_now + "00";

						} else {
							// 以获取的MAC2为准代表交易成功
							if (CityRechargeMess.back_tag != null) {
								// back_tag was assigned just above, so this branch also gives
								// result "0" when the balance is unreadable or unchanged.
								AVOSCLloudUtil.addLog("DoCQRechargeAgain交易成功,TAG为" + CityRechargeMess.back_tag);
								CityRechargeMess.recharge_result = "0";
								return coder_now + "00";
							}

						}
					} else if (get_mac_back.isOkey()) { // 可疑交易
						CityRechargeMess.back_tag = "FFFFFFFF";
						AVOSCLloudUtil.addLog("DoCQRechargeAgain可疑交易");
						CityRechargeMess.recharge_result = "3";
						return coder_now + "00";

					} else { // 继续验证余额
						// When the MAC response is not OK, back_tag is set to "FFFFFFFF" before
						// the balance check chooses the result.
						CityRechargeMess.back_tag = "FFFFFFFF";
						Iso7816.Response after_cash = Iso7816.Tag.getBalance(true);
						DebugManager.printlni(TAG, "ater_cash" + after_cash);
						// Result "8" is set when the balance is unreadable or unchanged. If it
						// reads and has changed, the transaction is marked suspicious with result "3".
						if (!after_cash.isOkey()) {
							// 圈存失败

							AVOSCLloudUtil.addLog("DoCQRechargeAgain圈存失败,前后余额相等" + get_mac_back.toString());
							CityRechargeMess.recharge_result = "8";// 圈存
							return coder_now + "00";

						} else if (after_cash.toString().equals(DataManager.card_cashhex)) {

							AVOSCLloudUtil.addLog("DoCQRechargeAgain圈存失败,前后余额相等" + get_mac_back.toString());
							CityRechargeMess.recharge_result = "8";// 圈存
							return coder_now + "00";

						} else { // 可疑交易
							AVOSCLloudUtil.addLog("DoCQRechargeAgain可疑交易");
							CityRechargeMess.recharge_result = "3";
							return coder_now + "00";
						}

					}
				}

				// Reached when the reply code is not "0000".
				AVOSCLloudUtil.addLog("DoCQRechargeAgain重庆初始化返回数据，系统没有返回报文数据");
				return "500006";
			}
		

			else {

				AVOSCLloudUtil.addLog("DoCQRechargeAgain重庆初始化返回数据，系统没有返回报文数据");
				return "500006";
			}

		}

	}

	/**
	 * 把返回的1252报文拆分 生成的是5252报文的模板
	 */
	public String[] cityKeyRequest(String revKey) {

		// Pads the same way as DoCQRecharge.cityKeyRequest: field 7 gets as many zeros as field 4
		// minus 44 before revKey is split again.
		String[] request = new MessageCodeR().getCityKeyRev();
		String[] respnse = StringUtil.StringTostringA(revKey, request);
		// 获取报文数据域长度
		int s4 = Integer.parseInt(respnse[4]);
		// 报文总长度-数据域前-签名
		s4 = s4 - 12 - 32;
		// 按剩余长度补0
		String tyu = "";
		for (int i = 0; i < s4; i++) {

			tyu += "0";
		}
		request[7] = tyu;
		return StringUtil.StringTostringA(revKey, request);

	}

}
