/*
 * Builds the 1203 request used for recharge from BaseMessage, sends it over the shared
 * MessageData.client and reads the 1204 reply. On success it leaves the key block in
 * BaseMessage.responseCode. The order is fill, sign, measure length, then send, read and close.
 * cityKeyRequest parses a reply shaped by the MessageCodeR template.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageCodeT;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 发送报文-1203 ，充值
 * 
 */

public class SendCode1203 {
	// 得到密钥
	public String[] cityKeyRequest(String sourceString) {

		String[] strTemp = new MessageCodeR().getCityKeyRev();
		String[] parsed = StringUtil.StringTostringA(sourceString, strTemp);

		// The width of field 7 is the parsed length minus 44. For example, "100" gives 56 zeros,
		// and the reply is then parsed again with that width.
		int i = Integer.parseInt(parsed[4]);
		i = i - 12 - 32;
		String bufA = "";
		for (int j = 0; j != i; j++) {
			bufA = bufA + "0";
		}
		strTemp[7] = bufA;
		strTemp = StringUtil.StringTostringA(sourceString, strTemp);
		return strTemp;
	}

	/**
	 * 1203
	 */
	// 得到A密码组
	public boolean getGetKEYAT() {

		String[] bufs = new MessageCodeT().getGetKEYA();
		boolean abc = true;
		String bufA = null;
		BaseMessage.card_kind = "02"; // 更新卡种
		bufs[2] = VeDate.getStringToday().replace("-", "");
		BaseMessage.consume_time = bufs[2].substring(6, 14);
		System.out.println(BaseMessage.consume_time);
		bufs[3] = BaseMessage.is_ts;
		bufs[4] = "0000";
		bufs[5] = BaseMessage.city_id;
		bufs[6] = BaseMessage.pater_id;
		bufs[7] = BaseMessage.pos_id;
		bufs[8] = BaseMessage.model_id;
		// Field 10 takes action_code and field 14 takes consume_cash, where Send1203Customer sends
		// "1" and consume_now.
		bufs[10] = BaseMessage.action_code;
		bufs[11] = BaseMessage.card_no;
		bufs[12] = BaseMessage.card_kind;
		bufs[13] = BaseMessage.random_recharge;
		bufs[14] = BaseMessage.consume_cash;

		bufs[15] = BaseMessage.consume_leave;
		bufs[17] = BaseMessage.suiji_num;
		bufs[16] = BaseMessage.worker_no;

		// 校验码
		CheckMatch cm = new CheckMatch();
		// The signature over fields 6, 7, 8, 9 and 11 and the timestamp goes into field 18 before
		// the length is measured, so the length counts it.
		String sign_str = (bufs[6] + bufs[7] + bufs[8] + bufs[9] + bufs[11] + bufs[2]);
		bufA = cm.signStr(sign_str);
		bufs[18] = bufA;

		// 信息体数据域长度
		int r = StringUtil.stringAToString(bufs).length() - 25;
		bufs[4] = StringUtil.replaceHQ(bufs[4], r + "");
		DebugManager.println("封装好发送的报文1203消费报文：", StringUtil.stringAToString(bufs));

		MessageData.client.setSendContent(StringUtil.stringAToString(bufs));// 设置发送内容
		int rel = MessageData.client.createSocket();// 生成服务器对象，发送数据
		if (rel != 0) {

			abc = false;
		} else {

			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文1204：", conetntBuffer);
			BaseMessage.responseCodeKeyA = conetntBuffer;

			MessageData.client.closeSocket();
			if (conetntBuffer != null && conetntBuffer.startsWith("1204")) {
				// Status "0000" stores characters 209 to 464 in responseCode, but only if the
				// reply has at least 465 characters. "0021" and "0007" are kept in
				// charge_first_dell, and all other outcomes return false.
				String coder_now = conetntBuffer.length() >= 29 ? conetntBuffer.substring(25, 29) : "";
				if (coder_now.equals("0000")) {
					if (conetntBuffer.length() >= 465) {
						String keya = conetntBuffer.substring(209, 465);

						BaseMessage.responseCode = keya;
					} else {
						abc = false;
					}

				} else if (coder_now.equals("0021")) {

					BaseMessage.charge_first_dell = coder_now;
					abc = false;

				} else if (coder_now.equals("0007")) {

					BaseMessage.charge_first_dell = coder_now;
					abc = false;
				} else {
					abc = false;
				}
			} else {
				abc = false;
			}
		}

		return abc;
	}

}
