/*
 * Reports the card write result to the card system with a 7201 message and checks the 7202 reply.
 * Every field comes from the CityRechargeMess state and the BrabebexCity amounts, including
 * recharge_result, sysback_order and card_counter set by DoRechargeBegin.posSignIn. It returns the
 * reply's response code, or "500005" on socket timeout and "500006" when no reply comes back.
 */
package com.renriro.recharge;

import com.brabebex.nianshen.log.AVOSCLloudUtil;
import com.brabebex.nianshen.util.DebugManager;
import com.renriro.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.renriro.dosdk.util.BrabeBexId;
import com.renriro.reutil.CityRechargeMess;
import com.renriro.reutil.DataCheckCard;
import com.renriro.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.belsazo.recharge.BrabeBexUtils;

public class DoRechargeFinal {
	private static final String TAG = "niashen-DoRechargeFinal";

	public String posSignIn(BrabebexCity dcity) {
		String send[] = new DataCheckCard().getUpLoadRechargeCard();
		send[3] = CityRechargeMess.treat_datatime;
		send[7] = CityRechargeMess.city_no;
		// Sends the result code "0", "1" or "2" set by DoRechargeBegin as the status field.
		send[8] = CityRechargeMess.recharge_result;
		send[10] = CityRechargeMess.mc_id;
		send[11] = "00007778";
		send[12] = "0000000000";
		send[14] = CityRechargeMess.pos_id;
		send[15] = CityRechargeMess.sys_wat_len;
		send[17] = CityRechargeMess.sysback_order;
		send[18] = BrabeBexBase.order_id + "          "
				+ "          "
				+ "          " + "          "
				+ "    ";
		send[20] = CityRechargeMess.card_no;
		send[21] = CityRechargeMess.card_face_no;
		send[22] = CityRechargeMess.treat_data;
		send[23] = CityRechargeMess.treat_time;
		send[24] = dcity.getRecharge_cash();
		send[25] = dcity.getNor_cash();
		// The after-balance is the final cash only when the card write succeeded; otherwise the
		// balance before the recharge is reported.
		if (CityRechargeMess.recharge_result.equals("0")) {
			send[26] = dcity.getFinal_cash();
		} else {
			send[26] = dcity.getNor_cash();
		}
		// The four-character hex counter becomes a decimal string before padding, e.g. "001A"
		// gives "26"; a null or non-hex counter throws NumberFormatException.
		send[27] = BrabeBexUtils.addZeroE(Long.valueOf(CityRechargeMess.card_counter, 16).toString());
		send[28] = "00000000";
		// The special field is turned off with length "0000", so only the total length in send[0]
		// needs computing, in one pass.
		send[4] = "00";
		send[5] = "0000";
		int tmp;
		tmp = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], tmp + "");
		String lgotest = "消息长度" + send[0] + "消息类型" + send[1] + "版本号"
				+ send[2] + "发送时间" + send[3] + "特殊域启用标志" + send[4]
						+ "特殊域长度" + send[5] + "应答码" + send[6] + "城市代码" + send[7]
								+ "状态" + send[8] + "商户类型" + send[9] + "商户号" + send[10]
										+ "银行编号" + send[11] + "用户编号" + send[12] + "设备类型"
										+ send[13] + "设备编号" + send[14] + "设备流水号"
										+ send[15] + "操作员号" + send[16] + "系统订单号"
										+ send[17] + "支付订单号" + send[18] + "卡物理类型"
										+ send[19] + "卡号" + send[20] + "卡面号" + send[21]
												+ "交易日期" + send[22] + "交易时间" + send[23]
												+ "交易额" + send[24] + "交易before金额" + send[25]
												+ "aftercase" + send[26] + "卡计数器"
												+ send[27] + "tag" + send[28] + "特殊域"
												+ send[29] + "保留字段" + send[30];
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog(TAG + "发送到卡系统的数据" + lgotest);
		DebugManager.printlni("封装好发送的报文7201：", StringUtil.stringAToString(send));
		// 获取加工后的报文
		String message_send = DoInMessage
				.changeMess(StringUtil.stringAToString(send));
		// 报文加工完毕
		// 发送报文
		DebugManager
				.printlni("第三个报文发送的时间为", VeDate.getStringToday()
						.replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		// As in DoRechargeBegin, -3 means a timeout; the socket is closed and "500005" returned.
		if (BrabeBexId.client.createSocket() == -3) {
			AVOSCLloudUtil.addLog(TAG + "上传交易结果失败，网络超时");
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "socket超时异常");
			return "500005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG, "接到第三个报文发送的时间为"
					+ VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer);
			BrabeBexId.client.closeSocket();
			DebugManager.printlni("返回的报文上传结果7202：", conetntBuffer);
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				DebugManager.printlni("取得的头",
						conetntBuffer.substring(30, 36));
				String head = conetntBuffer.substring(4, 8);
				// Only type "7202" with code "000000" counts as a normal upload; any other code is
				// still returned, so callers must compare it with "000000".
				if (head != null && head.equals("7202")
						&& conetntBuffer.substring(30, 36).equals("000000")) {
					AVOSCLloudUtil.addLog(TAG + "上传交易结果正常" + lgotest);
					return conetntBuffer.substring(30, 36);
				} else {
					AVOSCLloudUtil.addLog(TAG + "上传交易结果出错" +conetntBuffer.substring(30, 36)+ lgotest);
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
	 * Uses the same two-pass parse as DoRechargeBegin.cityKeyRequest with the upload reply
	 * template, reading the special-field length from rec[4] and placing the zero string in field
	 * 29.
	 */
	public String[] cityKeyRequest(String content) {
		int messTag;
		String tem = "";
		String body[] = new DataCheckCard().getUpLoadRechargeBack();
		String rec[] = StringUtil.StringTostringA(content, body);
		messTag = Integer.parseInt(rec[4]);
		// The count is capped at the reply length, as in DoRechargeBegin.
		if (messTag > content.length()) {
			messTag = content.length();
		}
		for (int i = 0; i < messTag; i++) {
			tem = tem + "0";
		}
		body[29] = tem;
		return StringUtil.StringTostringA(content, body);
	}
}
