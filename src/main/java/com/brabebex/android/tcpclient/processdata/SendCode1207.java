/*
 * Reports the result of a recharge to the server as a 1207 message and reads the 1208 reply over
 * the shared MessageData.client. The message carries the amount, the card balance before and
 * after, back_message and the card ciphertext from BaseMessage. sendResult fills, signs and
 * measures the template, then sends, reads and closes the socket. It returns true only when the
 * reply confirms with status "0000".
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
 * 发送报文-1207 ，上传充值结果
 * 
 */

public class SendCode1207 {
	// 得到密钥
	public String[] cityKeyRequest(String sourceString) {

		String[] strTemp = new MessageCodeR().getCityKeyRev();
		String[] parsed = StringUtil.StringTostringA(sourceString, strTemp);

		// Subtracting 44 from the parsed length sets the zero-filled width of field 7 for the
		// second parse, so 60 gives 16 zeros.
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
	 * 1207
	 */
	// 上传充值结果是否正确
	public boolean sendResult() {
		boolean abc = false;
		String[] strs = new MessageCodeT().getUploadesults();

		strs[2] = VeDate.getStringToday().replace("-", "");
		strs[3] = "1";
		strs[4] = "0000";
		strs[5] = BaseMessage.city_id;
		strs[6] = BaseMessage.pater_id;
		strs[7] = BaseMessage.pos_id;
		strs[8] = BaseMessage.model_id;

		strs[10] = BaseMessage.card_no;
		strs[11] = BaseMessage.consume_now;// 充值金额
		strs[12] = BaseMessage.consume_leave;// 交易前卡内金额
		strs[13] = BaseMessage.the_laster_cash;// 交易后卡内金额
		strs[15] = BaseMessage.action_for_charge;
		strs[16] = BaseMessage.worker_no; // 订单号
		strs[17] = BaseMessage.back_message; // 反存数据
		strs[18] = (BaseMessage.card_sec01 + BaseMessage.card_sec02).trim();

		CheckMatch cm = new CheckMatch();
		// The signature covers fields 6 to 10, the order number in field 16 and the timestamp.
		// Field 19 holds it before the length is measured.
		String sign_str = (strs[6] + strs[7] + strs[8] + strs[9] + strs[10] + strs[16] + strs[2]);

		sign_str = cm.signStr(sign_str);
		System.out.println(sign_str);
		strs[19] = sign_str;

		int r = StringUtil.stringAToString(strs).length() - 25;
		// The length is measured after field 19 is set, so the signature is counted in the value
		// after the first 25 characters.
		strs[4] = StringUtil.replaceHQ(strs[4], r + "");
		System.out.println("消息类型" + strs[0] + "版本号" + strs[1] + "发送时间" + strs[2] + "特殊域启动标志" + strs[3] + "报文数据域长度" + strs[4] + "一卡通代码" + strs[5] + "商户号" + strs[6] + "设备编号" + strs[7]
				+ "读卡模块号" + strs[8] + "操作员号" + strs[9] + "20位卡号" + strs[10] + "交易金额" + strs[11] + "交易前卡内金额" + strs[12] + "交易后卡内金额" + strs[13] + "卡物理类型" + strs[14] + "action" + strs[15]
				+ "商户订单号" + strs[16] + "反存数据" + strs[17] + "卡密文信息" + strs[18] + "签名信息" + strs[19]);
		DebugManager.println("封装好发送的报文1207：", StringUtil.stringAToString(strs));
		// 将拼接后的消息发送给连接服务器
		MessageData.client.setSendContent(StringUtil.stringAToString(strs));// 设置发送内容
		int rel = MessageData.client.createSocket();// 生成服务器对象，发送数据

		if (rel != 0) {
			return false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文1208：", conetntBuffer);
			MessageData.client.closeSocket();

			// 如果返回信息的类型是1208

			if (conetntBuffer != null && conetntBuffer.startsWith("1208")) {
				// abc stays false on every path except a 1208 reply with status "0000". Status
				// "0013" is also recorded in charge_first_dell, while a socket failure, a null
				// reply or another type simply return false.
				String coder_now = conetntBuffer.length() >= 29 ? conetntBuffer.substring(25, 29) : "";
				System.out.println(coder_now);
				if (coder_now.equals("0000")) {
					return true;
				} else if (coder_now.equals("0013")) {

					BaseMessage.charge_first_dell = coder_now;
					abc = false;

				}
			}

		}

		return abc;
	}

}
