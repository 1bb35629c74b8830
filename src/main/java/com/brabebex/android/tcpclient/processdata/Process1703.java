/*
 * Sends the 1703 request, which carries posId and paterId but no signature. cityIdRes builds and
 * sends the request over MessageData.client. It then passes the 1704 reply to cityIdRequest, which
 * parses it twice so field 5 takes the width given by the reply's length field. Only responseCode
 * in MessageData is updated, and only for a 1704/01 reply. The result reports whether createSocket
 * returned 0.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 获取城市信息指令
 * 
 */
public class Process1703 {

	/**
	 * 处理获取城市信息指令接收消息
	 * 
	 * @param cityIdRev
	 *            响应消息
	 * @return 处理消息集合
	 */
	public String[] cityIdRequest(String cityIdRev) {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] cityIdRev1704 = messageCodeR.getCityIdRev();
		String[] cityIdRev1704Result = StringUtil.StringTostringA(cityIdRev, cityIdRev1704);
		// The length field is parsed, and the computed zeros are put into the template's variable
		// field before the second parse.
		int data1704Length = Integer.parseInt(cityIdRev1704Result[4]);
		// Here the fixed part is 4 + 10 rather than the 44 used by the other replies. For example,
		// "0050" gives 36 zeros, capped at the reply length.
		data1704Length = data1704Length - 4 - 10;
		data1704Length = Math.min(data1704Length, cityIdRev.length());
		String data1704 = "";
		for (int i = 0; i < data1704Length; ++i) {
			data1704 += "0";
		}
		cityIdRev1704[5] = data1704;
		return StringUtil.StringTostringA(cityIdRev, cityIdRev1704);
	}

	/**
	 * 获取城市信息指令
	 * 
	 * @return Boolean true 获取城市信息指令成功 false获取城市信息指令失败
	 */
	public boolean cityIdRes() {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] cityIdSend1703 = messageCodeR.getCityIdSend();

		// Today's date with dashes removed. Nothing here is signed, so no CheckMatch is used.
		cityIdSend1703[2] = VeDate.getStringToday().replace("-", "");
		cityIdSend1703[3] = "0";
		// "0000" keeps the length field's place while the message is measured.
		cityIdSend1703[4] = "0000";
		cityIdSend1703[5] = MessageData.posId;
		cityIdSend1703[6] = MessageData.paterId;
		// The length field counts everything after the first 25 characters.
		int mCount = StringUtil.stringAToString(cityIdSend1703).length() - 25;
		cityIdSend1703[4] = StringUtil.replaceHQ(cityIdSend1703[4], mCount + "");

		DebugManager.println("封装好发送的报文1703：", StringUtil.stringAToString(cityIdSend1703));
		MessageData.client.setSendContent(StringUtil.stringAToString(cityIdSend1703));
		int result = MessageData.client.createSocket();
		boolean flog = false;
		if (result != 0) {
			flog = false;
		} else {
			String cityIdRevByte = MessageData.client.getRecieveContent();

			DebugManager.println("返回的报文1704：", cityIdRevByte);
			String[] cityIdRev = cityIdRequest(cityIdRevByte);
			// The reply is not signature-checked, and its code is not compared with 000000.
			if (cityIdRev[0].equals("1704") && cityIdRev[1].equals("01")) {
				MessageData.responseCode = cityIdRev[5];

				Integer.parseInt(cityIdRev[3]);
			}
			flog = true;
		}

		return flog;
	}

}
