/*
 * Sends the final request of a recharge, which uploads its outcome, and returns the reply code.
 * posSignIn fills an upload template from the card object and CityRechargeMess values such as the
 * recharge result, order ids, date and time. It stamps the length into field 0 and sends the
 * message through the shared socket client. cityKeyRequest splits a reply in two passes to size
 * its special field.
 */
package com.lantatix.mfccd;

import android.text.TextUtils;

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

public class DoRechargeMrFinal {
	private static final String TAG = "DoRechargeMrFinal";

	public String posSignIn(BrabebexCity dcity) {
		DataCheckCard pick = new DataCheckCard();
		String send[] = pick.getUpLoadRechargeCard();

		// Text "3" forces the shared result to "2" before it is copied into field 8, and the
		// change stays in CityRechargeMess.
		if (CityRechargeMess.text.equals("3")) {
			CityRechargeMess.recharge_result = "2";
		}

		send[3] = VeDate.getStringToday().replace("-", "");// 发送时间
		send[7] = CityRechargeMess.city_no;// 城市代码
		String recharge_result = CityRechargeMess.recharge_result;// 充值状态
		send[8] = recharge_result;

		send[10] = CityRechargeMess.mc_id;// 商户号
		String size = "00007778";// 银行编码
		send[11] = size;// 银行编码
		String userId = "0000000000";// 用户编号
		send[12] = userId;// 用户编号

		send[14] = CityRechargeMess.pos_id;// 设备编号
		if (!TextUtils.isEmpty(CityRechargeMess.sys_wat_len)) {
			send[15] = CityRechargeMess.sys_wat_len;// 设备流水号
		}
		send[17] = CityRechargeMess.sysback_order;// 系统订单号
		// The order id is followed by 44 spaces.
		String systemordereffect = BrabeBexBase.order_id + "          "
				+ "          " + "          " + "          " + "    ";
		send[18] = systemordereffect;// 支付订单号

		String orderlen = "02";
		send[19] = orderlen;// 卡物理类型

		// For city 1552 the card number gets four leading zeros; otherwise it gets four trailing
		// spaces, as the face number does.
		if (CityRechargeMess.city_no.equals("1552")) {
			String mcard_id = "0000" + dcity.getCard_nu();
			send[20] = mcard_id;
		} else {
			send[20] = dcity.getCard_nu() + "    ";// 卡号
		}
		send[21] = dcity.getCard_nu() + "    ";// 卡面号

		send[22] = CityRechargeMess.treat_data;// 交易日期
		send[23] = CityRechargeMess.treat_time;// 交易时间

		send[24] = dcity.getRecharge_cash();// 交易金额

		send[25] = dcity.getNor_cash();

		// Only a result of "0" reports the final balance; any other result repeats the balance
		// from before the recharge.
		if (CityRechargeMess.recharge_result.equals("0")) {
			send[26] = dcity.getFinal_cash();// 交易后金额
		} else {
			send[26] = dcity.getNor_cash();
		}

		send[27] = "00000000";
		// Field 30 is set only for city 1552 with isBbyuepiao; otherwise the template value stays.
		if (CityRechargeMess.city_no.equals("1552")
				&& CityRechargeMess.isBbyuepiao) {
			send[30] = "1000000000";
		}

		// Field 0 gets the length of the joined fields, measured before field 0 itself is
		// replaced.
		int length = StringUtil.stringAToString(send).length();
		String sengcontstart = length + "";
		send[0] = StringUtil.replaceHQ(send[0], sengcontstart);// 消息长度

		int sendlen = StringUtil.stringAToString(send).length() - 310;

		String lgotest = "消息长度" + send[0] + "消息类型" + send[1] + "版本号" + send[2]
				+ "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
				+ "应答码" + send[6] + "城市代码" + send[7] + "状态" + send[8] + "商户类型"
				+ send[9] + "商户号" + send[10] + "银行编号" + send[11] + "用户编号"
				+ send[12] + "设备类型" + send[13] + "设备编号" + send[14] + "设备流水号"
				+ send[15] + "操作员号" + send[16] + "系统订单号" + send[17] + "支付订单号"
				+ send[18] + "卡物理类型" + send[19] + "卡号" + send[20] + "卡面号"
				+ send[21] + "交易日期" + send[22] + "交易时间" + send[23] + "交易额"
				+ send[24] + "交易before金额" + send[25] + "aftercase" + send[26]
				+ "卡计数器" + send[27] + "tag" + send[28] + "特殊域" + send[29]
				+ "保留字段" + send[30];
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog(TAG + "发送到卡系统的数据" + lgotest);

		DebugManager.printlni("封装好发送的报文2201：",
				StringUtil.stringAToString(send));
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		DebugManager.printlni("第三个报文发送的时间为",
				VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		int state = BrabeBexId.client.createSocket();
		// A state of -3 returns 500005 without reading a reply.
		if (state == -3) {
			AVOSCLloudUtil.addLog(TAG + "上传交易结果失败，网络超时");
			DebugManager.printlni(TAG, "socket超时异常");
			return "500005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG, "接到第三个报文发送的时间为"
					+ VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer);
			BrabeBexId.client.closeSocket();
			DebugManager.printlni("返回的报文上传结果2202：", conetntBuffer);
			// Both branches return the six-character code at 30-36, and only the log differs.
			// Success needs type 2202 at 4-8 and code 000000.
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				DebugManager.printlni("取得的头", conetntBuffer.substring(30, 36));
				String head = conetntBuffer.substring(4, 8);
				if (head != null && head.equals("2202")
						&& conetntBuffer.substring(30, 36).equals("000000")) {
					AVOSCLloudUtil.addLog(TAG + "上传交易结果正常" + lgotest);
					return conetntBuffer.substring(30, 36);
				} else {
					AVOSCLloudUtil.addLog(TAG + "上传交易结果出错"
							+ conetntBuffer.substring(30, 36) + lgotest);
					return conetntBuffer.substring(30, 36);
				}
			} else {
				AVOSCLloudUtil.addLog(TAG + "上传交易结果失败，卡系统返回信息不正确500006"
						+ lgotest);
				return "500006";

			}

		}
	}

	/**
	 * Same two-pass split as the recharge step, but with the upload reply template. Field 4 gives
	 * the decimal width that field 29 is reset to, e.g. "0012" gives twelve zeros.
	 */
	public String[] cityKeyRequest(String str) {
		DataCheckCard s = new DataCheckCard();
		String Sg[] = s.getUpLoadRechargeBack();
		String end[] = StringUtil.StringTostringA(str, Sg);
		String s4 = end[4];
		int i = Integer.parseInt(s4);
		String tyu = "";

		for (int kk = 0; kk < i; kk++) {
			tyu = tyu + "0";
		}

		Sg[29] = tyu;

		String end1[] = StringUtil.StringTostringA(str, Sg);
		return end1;
	}
}
