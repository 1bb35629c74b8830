/*
 * Handles the 1701/02 request and 1702/02 reply. It fills and signs the same fields as Process1701
 * but parses every reply without checking its prefix or return code first. cityKeyRes02 sends over
 * MessageData.client, then cityKeyRequest02 parses the reply twice so field 7 gets the width given
 * by the length field. responseCode and com170202 are updated only from a verified 1702/02 reply.
 * The boolean result covers only the socket call.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 充值初始化指令
 * 
 */
public class Process170102 {

	/**
	 * 处理充值初始化指令响应接收消息
	 * 
	 * @param content
	 *            响应消息
	 * @return 处理消息集合
	 */
	public String[] cityKeyRequest02(String content) {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] cityKeyRev = messageCodeR.getCityKeyRev02();
		String[] cityKeyRevResult = StringUtil.StringTostringA(content, cityKeyRev);
		// The width is field 4 minus 44, capped at the reply length. For example, "0044" leaves
		// zero, so field 7 becomes empty.
		int dataLength = Integer.parseInt(cityKeyRevResult[4]);
		dataLength = dataLength - 12 - 32;
		dataLength = Math.min(dataLength, content.length());
		String data1702 = "";
		for (int i = 0; i < dataLength; ++i) {
			data1702 += "0";
		}
		cityKeyRev[7] = data1702;
		return StringUtil.StringTostringA(content, cityKeyRev);
	}

	/**
	 * 充值初始化
	 * 
	 * @return Boolean true 城市信息获取指令成功 false城市信息获取指令失败
	 */
	public boolean cityKeyRes02() {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] cityKeySend1701 = messageCodeR.getCityKeySend02();

		cityKeySend1701[2] = VeDate.getStringToday().replace("-", "");
		cityKeySend1701[3] = "0";
		// "0000" holds the length's place while the message is joined and measured.
		cityKeySend1701[4] = "0000";
		cityKeySend1701[5] = MessageData.cityCode;
		cityKeySend1701[6] = MessageData.paterId;
		cityKeySend1701[7] = MessageData.posSeq;
		cityKeySend1701[8] = MessageData.posId;
		CheckMatch checkMatch = new CheckMatch();
		String sign = cityKeySend1701[6] + cityKeySend1701[7] + cityKeySend1701[2] + cityKeySend1701[8];
		sign = checkMatch.signStr(sign);
		cityKeySend1701[9] = sign;

		// The length excludes the first 25 characters and is written once the signature in field 9
		// is set.
		int mCount = StringUtil.stringAToString(cityKeySend1701).length();
		mCount = mCount - 25;
		cityKeySend1701[4] = StringUtil.replaceHQ(cityKeySend1701[4], mCount + "");

		DebugManager.println("封装好发送的报文1701_02：", StringUtil.stringAToString(cityKeySend1701));
		MessageData.client.setSendContent(StringUtil.stringAToString(cityKeySend1701));
		int result = MessageData.client.createSocket();
		boolean flog = false;
		if (result != 0) {
			flog = false;
		} else {
			String cityKeyRevByte = MessageData.client.getRecieveContent();

			DebugManager.println("返回的报文1702_02：", cityKeyRevByte);
			String[] cityKeyRev = cityKeyRequest02(cityKeyRevByte);

			String xunMsg = cityKeySend1701[6] + cityKeyRev[6] + cityKeyRev[2] + cityKeySend1701[8];
			// The reply signature is read from field 8.
			if (checkMatch.matchStr(xunMsg, cityKeyRev[8])) {
				if (cityKeyRev[0].equals("1702") && cityKeyRev[1].equals("02")) {
					// No 000000 check is made here. responseCode and com170202 can be set from a
					// verified reply with any code.
					MessageData.responseCode = cityKeyRev[5];

					int retCount = Integer.parseInt(cityKeyRev[3]);
					if (1 == retCount) {
						int dataLength = Integer.parseInt(cityKeyRev[4]);
						dataLength = dataLength - 12 - 32;
						if (dataLength == cityKeyRev[7].length()) {
							MessageData.com170202 = cityKeyRev[7];
						}
					}
				}
			}
			flog = true;
		}

		return flog;
	}

}
