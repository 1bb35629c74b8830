/*
 * Sends a 1205 request carrying card data from BaseMessage over the shared MessageData.client and
 * reads the 1206 reply. On status "0000" it keeps a 256-character block from that reply in
 * BaseMessage.responseCode. getGetKEYAB fills, signs and measures the template, then sends, reads
 * and closes the socket. cityKeyRequest parses a reply with the MessageCodeR template.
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
 * 发送报文-1205 ，充值
 * 
 */
// 得到B密码组
public class SendCode1205 {
	public String[] cityKeyRequest(String sourceString) {

		String[] strTemp = new MessageCodeR().getCityKeyRev();
		String[] parsed = StringUtil.StringTostringA(sourceString, strTemp);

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

	public boolean getGetKEYAB() { // 获得B密码组 1205 推出 1206

		String bufs[] = new MessageCodeT().getGetKEYAB();

		bufs[2] = VeDate.getStringToday().replace("-", "");
		// consume_time takes characters 2 to 11 of the stamp here, a different slice from the one
		// the 1203 classes take.
		BaseMessage.consume_time = bufs[2].substring(2, 12);// 时间

		bufs[3] = "1";
		bufs[4] = "0000";
		bufs[5] = BaseMessage.city_id;
		bufs[6] = BaseMessage.pater_id;
		bufs[7] = BaseMessage.pos_id;

		bufs[8] = BaseMessage.model_id;
		bufs[10] = BaseMessage.card_no;

		bufs[11] = BaseMessage.consume_now;
		bufs[12] = BaseMessage.consume_leave;
		bufs[13] = BaseMessage.card_kind;
		bufs[14] = BaseMessage.random_recharge;
		// The two card_sec parts are joined and then trimmed. A null part appears as the text
		// "null", because of Java string concatenation.
		bufs[16] = (BaseMessage.card_sec01 + BaseMessage.card_sec02).trim();
		bufs[15] = BaseMessage.worker_no;

		CheckMatch cm = new CheckMatch();
		// This signature covers fields 6 to 10, worker_no in field 15 and the timestamp. Field 17
		// receives it before the length is taken.
		String sign_str = (bufs[6] + bufs[7] + bufs[8] + bufs[9] + bufs[10] + bufs[15] + bufs[2]);
		sign_str = cm.signStr(sign_str);
		System.out.println(sign_str);
		bufs[17] = sign_str;

		int r = StringUtil.stringAToString(bufs).length() - 25;
		bufs[4] = StringUtil.replaceHQ(bufs[4], r + "");
		MessageData.client.setSendContent(StringUtil.stringAToString(bufs));// 设置发送内容
		int rel = MessageData.client.createSocket();// 生成服务器对象，发送数据
		if (rel != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文1206：", conetntBuffer);

			MessageData.client.closeSocket();
			if (conetntBuffer != null && conetntBuffer.startsWith("1206")) {
				// True is returned only for a 1206 reply with status "0000" and at least 485
				// characters, and characters 229 to 484 are then stored. "0015", "0009" and "0007"
				// are first saved in charge_first_dell.
				String coder_now = conetntBuffer.length() >= 29 ? conetntBuffer.substring(25, 29) : "";
				if (coder_now.equals("0000")) {
					/*
					 * 正确才会执行下列语句
					 */
					if (conetntBuffer.length() < 485) {
						return false;
					}
					conetntBuffer.substring(25, 31);
					// 在下面截取B组密码
					String keya_right = conetntBuffer.substring(229, 485);
					BaseMessage.responseCode = keya_right;
				} else if (coder_now.equals("0015")) {

					BaseMessage.charge_first_dell = coder_now;
					return false;

				} else if (coder_now.equals("0009")) {

					BaseMessage.charge_first_dell = coder_now;
					return false;
				} else if (coder_now.equals("0007")) {

					BaseMessage.charge_first_dell = coder_now;
					return false;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		return true;
	}
}
