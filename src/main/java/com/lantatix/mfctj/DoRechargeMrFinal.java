/*
 * Builds the recharge-result upload message from a template array and shared recharge state, sends
 * it through the shared socket client and turns the reply into a result code. posSignIn reads
 * static fields of CityRechargeMess, BrabeBexBase.order_id and the balances on dcity, so those
 * must be filled before it is called. It can also rewrite recharge_result itself. cityKeyRequest
 * splits a reply into template fields.
 */
package com.lantatix.mfctj;

import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataCheckCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.brabebex.util.BackCardNo;

public class DoRechargeMrFinal {
	private final static String TAG = "DoRechargeMrFinal";
	/*
	 * 向卡系统上传充值结果报文2201，期望返回2202
	 */
	public String posSignIn(BrabebexCity dcity) {
		String[] send = new DataCheckCard().getUpLoadRechargeCard();
		// When text is "3" the status is forced to "2" here, before it is copied into send[8]
		// below, so these two steps must stay in this order.
		if (CityRechargeMess.text.equals("3"))
			CityRechargeMess.recharge_result = "2";
		// 发送日期
		send[3] = VeDate.getStringToday().replace("-", "");
		send[7] = CityRechargeMess.city_no;
		// 该条信息的状态
		send[8] = CityRechargeMess.recharge_result;
		send[10] = CityRechargeMess.mc_id;
		send[11] = "00007778";
		send[12] = "0000000000";
		send[14] = CityRechargeMess.pos_id;
		// 系统订单号
		send[17] = CityRechargeMess.sysback_order;
		// 支付订单号
		send[18] = BrabeBexBase.order_id + "          " + "          "
				+ "          " + "          " + "    ";
		// 卡物理类型
		send[19] = CityRechargeMess.card_type;
		// 卡号
		send[20] = BackCardNo.addKongTen(CityRechargeMess.cnno);
		// 卡面号
		send[21] = BackCardNo.addKongTen(CityRechargeMess.cfno);
		// 交易日期
		send[22] = CityRechargeMess.treat_data;
		// 交易时间
		send[23] = CityRechargeMess.treat_time;
		// 交易额
		send[24] = "00001000";
		// 交易before金额
		send[25] = dcity.getNor_cash();
		// The after-balance field gets the final balance only when the status is "0"; for any
		// other status the before-balance is sent again, so both amounts match.
		if (CityRechargeMess.recharge_result.equals("0"))
			send[26] = dcity.getFinal_cash();
		else
			send[26] = dcity.getNor_cash();
		// 卡计数器
		send[27] = "00000000";
		// The total length is measured while send[0] still holds its template value, then written
		// into that field; a field changed after this point would not be counted.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");
		int su = StringUtil.stringAToString(send).length() - 310;
		String lgotest = "消息长度" + send[0] + "消息类型" + send[1] + "版本号" + send[2]
				+ "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度"
				+ send[5] + "应答码" + send[6] + "城市代码" + send[7] + "状态"
				+ send[8] + "商户类型" + send[9] + "商户号" + send[10] + "银行编号"
				+ send[11] + "用户编号" + send[12] + "设备类型" + send[13] + "设备编号"
				+ send[14] + "设备流水号" + send[15] + "操作员号" + send[16] + "系统订单号"
				+ send[17] + "支付订单号" + send[18] + "卡物理类型" + send[19] + "卡号"
				+ send[20] + "卡面号" + send[21] + "交易日期" + send[22] + "交易时间"
				+ send[23] + "交易额" + send[24] + "交易before金额" + send[25]
				+ "aftercase" + send[26] + "卡计数器" + send[27] + "tag" + send[28]
				+ "特殊域" + send[29] + "保留字段" + send[30];
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog("DoRechargeMrFinal发送到卡系统的数据" + lgotest);
		DebugManager.printlni("封装好发送的报文2201：",
				StringUtil.stringAToString(send));
		// changeMess converts the joined fields into the content the client sends; the reply goes
		// through getMess before it is checked.
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		DebugManager.printlni("第三个报文发送的时间为",
				VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		// createSocket sends the content set just above and returns a code; only -3 is handled as
		// a timeout, and any other code goes on to read the reply.
		int error = BrabeBexId.client.createSocket();
		if (error == -3) {
			AVOSCLloudUtil.addLog("DoRechargeMrFinal上传交易结果失败，网络超时");
			DebugManager.printlni(TAG, "socket超时异常");
			return "500005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG, "接到第三个报文发送的时间为"
					+ VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer);
			BrabeBexId.client.closeSocket();
			DebugManager.printlni("返回的报文上传结果2202：", conetntBuffer);
			// substring(30, 36) needs at least 36 characters; a shorter reply is treated as no
			// reply.
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				DebugManager.printlni("取得的头",
						conetntBuffer.substring(30, 36));
				String head = conetntBuffer.substring(4, 8);
				// The reply counts as accepted only when chars 4–8 are "2202" and chars 30–36 are
				// "000000"; both paths return that six-character code, so the caller must compare
				// it with "000000" itself.
				if (head != null && head.equals("2202")
						&& conetntBuffer.substring(30, 36).equals("000000")) {
					AVOSCLloudUtil.addLog("DoRechargeMrFinal上传交易结果正常"
							+ lgotest);
					return conetntBuffer.substring(30, 36);
				} else {
					AVOSCLloudUtil.addLog("DoRechargeMrFinal上传交易结果出错"
							+ conetntBuffer.substring(30, 36) + lgotest);
					return conetntBuffer.substring(30, 36);
				}
			} else {
				AVOSCLloudUtil
						.addLog("DoRechargeMrFinal上传交易结果失败，卡系统返回信息不正确500006"
								+ lgotest);
				return "500006";
			}
		}
	}

	// 按回执模板拆分报文，特殊域按第5个字段给出的长度补0
	public String[] cityKeyRequest(String str){
		String[] moban = new DataCheckCard().getUpLoadRechargeBack();
		String s = StringUtil.StringTostringA(str, moban)[4];
		// Field 4 of the first split is parsed as the special-domain length; a non-numeric value
		// makes Integer.parseInt throw NumberFormatException.
		int s1 = Integer.parseInt(s);
		// The length is clamped to 0..str.length(), so a negative value gives no padding and a
		// large one cannot exceed the input; e.g. "0012" puts 12 zeros in moban[29].
		s1 = Math.max(0, Math.min(s1, str.length()));
		StringBuilder tyu = new StringBuilder();
		for(int i = 0;i<s1;i++)
			tyu.append("0");
		moban[29] = tyu.toString();
		// The second split uses the patched template, so field 29 is sized from that length.
		return StringUtil.StringTostringA(str, moban);
	}
	
}
