/*
 * Sends the final recharge-result upload to the card system and returns the outcome as a
 * six-character code. posSignIn fills a DataCheckCard field template from the static
 * CityRechargeMess fields and the BrabebexCity amounts, and sets the two length fields. It then
 * wraps the joined fields with DoInMessage.changeMess and exchanges them over the shared
 * BrabeBexId.client socket. It reads CityRechargeMess.back_tag and then clears it, so a tag stored
 * by an earlier step goes out in one upload only. cityKeyRequest splits a reply into fields, using
 * a template whose variable field is widened to the length the reply declares.
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DebugManager;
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

public class DoRechargeFinalSZ {
	private static final String TAG = "DoRechargeFinal";
	/**
	 * Builds the result-upload request from the shared CityRechargeMess state and dcity, sends it
	 * once over BrabeBexId.client, and returns either the six-character reply code or a local code:
	 * "500005" on socket timeout, "500006" when no reply is parsed.
	 */
	public String posSignIn(BrabebexCity dcity) {// 上传交易结果
		String upload_loadCash_result = "";// 状态返回
		String[] send = new DataCheckCard().getUpLoadRechargeCard();// 赋值
		send[3] = VeDate.getStringToday().replace("-", "");
		send[7] = CityRechargeMess.city_no;
		send[8] = CityRechargeMess.recharge_result;
		send[10] = CityRechargeMess.mc_id;
		send[11] = "00007778";
		send[12] = "0000000000";
		send[14] = CityRechargeMess.pos_id;
		send[15] = CityRechargeMess.equipment_no;
		send[17] = CityRechargeMess.sysback_order;
		// The payment order id is followed by 44 spaces of padding.
		send[18] = BrabeBexBase.order_id + "          " + "          "
				+ "          " + "          " + "    ";
		// Fields 20 and 21 both carry the card number plus 11 spaces.
		send[20] = CityRechargeMess.card_no + "           ";
		send[21] = CityRechargeMess.card_no + "           ";
		send[22] = CityRechargeMess.treat_data;
		send[23] = CityRechargeMess.treat_time;
		
		send[24] = dcity.getRecharge_cash();
		send[25] = dcity.getNor_cash();
		 
		send[26] = dcity.getFinal_cash();
		
		// The counter is read as hex and written out in decimal before addZeroE, e.g. "001F" gives
		// "31". A null or non-hex counter throws NumberFormatException.
		send[27] = BrabeBexUtils.addZeroE(Long.valueOf(CityRechargeMess.card_counter, 16).toString());
		send[28] =CityRechargeMess.back_tag;
		// Cleared right after copying, so a later upload without a new tag sends an empty field
		// 28.
		CityRechargeMess.back_tag="";
		
		send[29] = dcity.getSpecial_data();
		// The total counts every field, including the old contents of send[0], and is written back
		// into field 0.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], "" + send_length);// 重新赋值长度

		// Field 5 gets the length beyond the first 310 characters, measured after field 0 was
		// rewritten. For example, a 350-character message gives "40".
		int seconde_length = StringUtil.stringAToString(send).length() - 310;
		send[5] = StringUtil.replaceHQ(send[5], "" + seconde_length);// 重新赋值长度
		String lgotest = "消息长度" + send[0] + "消息类型" + send[1] + "版本号"
				+ send[2] + "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度"
				+ send[5] + "应答码" + send[6] + "城市代码" + send[7] + "状态"
				+ send[8] + "商户类型" + send[9] + "商户号" + send[10] + "银行编号"
				+ send[11] + "用户编号" + send[12] + "设备类型" + send[13] + "设备编号"
				+ send[14] + "设备流水号" + send[15] + "操作员号" + send[16]
				+ "系统订单号" + send[17] + "支付订单号" + send[18] + "卡物理类型"
				+ send[19] + "卡号" + send[20] + "卡面号" + send[21] + "交易日期"
				+ send[22] + "交易时间" + send[23] + "交易额" + send[24]
				+ "交易before金额" + send[25] + "aftercase" + send[26] + "卡计数器"
				+ send[27] + "tag" + send[28] + "特殊域" + send[29] + "保留字段"
				+ send[30];
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog("DoRechargeFinal发送到卡系统的数据"
				+ lgotest);
		
		DebugManager.printlni("封装好发送的报文2201：",
				StringUtil.stringAToString(send));
		
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));// 封装待发送报文
		
		DebugManager.printlni("第三个报文发送的时间为",VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		
		// -3 is the only state handled as a timeout; any other value goes on to read the reply.
		int state = BrabeBexId.client.createSocket();
		String conetntBuffer = "";
		
		if (state == -3) {
			BrabeBexId.client.closeSocket();
			
			AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果失败，网络超时");
			DebugManager.printlni(TAG, "socket超时异常");
			return "500005";// 网络超时
		} else {
			conetntBuffer = BrabeBexId.client.getRecieveContent();// 接受的报文
			DebugManager.printlni(TAG, "接到第三个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer);// 解析返回报文

			BrabeBexId.client.closeSocket();// 关闭连接
			DebugManager.printlni("返回的报文上传结果2202：", conetntBuffer);
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				// A reply shorter than 36 characters is treated as no reply.
				DebugManager.printlni("取得的头",
						conetntBuffer.substring(30, 36));
				String head = conetntBuffer.substring(4, 8);// 取报文头
				// Both branches return characters 30–35 of the reply, so the caller gets the card
				// system's own code. The header check only chooses which log line is written.
				if (head != null && head.equals("2202")
						&& conetntBuffer.substring(30, 36).equals("000000")) {
					AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果正常"+lgotest);
					upload_loadCash_result = conetntBuffer.substring(30, 36);
				} else {// 报文头不正确，消息返回异常
					AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果出错"+conetntBuffer.substring(30, 36)+lgotest);
					upload_loadCash_result = conetntBuffer.substring(30, 36);// 返回应答码
				}
			} else {
				AVOSCLloudUtil.addLog("DoRechargeFinal上传交易结果失败，卡系统返回信息不正确500006"+lgotest);
				upload_loadCash_result = "500006";// 卡系统无数据返回
			}
		}

		return upload_loadCash_result;
	}
	/**
	 * Parses a reply: first splits it with the template to read the length in field 4, then splits
	 * it again with field 29 sized to that length.
	 */
	public String[] cityKeyRequest(String str) {
		String[] get_request = new DataCheckCard().getUpLoadRechargeBack();
		String[] mess = StringUtil.StringTostringA(str, get_request);
		// The decimal length is capped at the reply length. For example, "0012" gives 12
		// placeholder zeros, and a non-numeric field throws NumberFormatException.
		int s4 = Math.min(Integer.parseInt(mess[4]), str.length());
		String tyu = "";
		for (int i = 0; i < s4; i++) {
			tyu += "0";
		}
		get_request[29] = tyu;
		// Only this second split uses the widened field 29, so its result is the one returned.
		mess = StringUtil.StringTostringA(str, get_request);
		return mess;
	}
}
