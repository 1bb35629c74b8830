/*
 * Builds a 3301 request, sends it over the shared MessageData.client connection and parses replies
 * by their declared length. getGetKEYAB fills a fresh template with the current date, a signature
 * and a computed length, and hands the joined string to the client. It then opens the socket and
 * checks the reply code, so the send content must be set before createSocket is called.
 * cityKeyRequest parses a reply twice: first to read its length field, then with a template sized
 * from that field.
 */
package com.brabebex.dimension.code;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class Send3301 {

	// 请求密钥
	public boolean getGetKEYAB() {
		boolean state = false;
		String[] send = new Message_Order().getGet3301();
		send[2] = VeDate.getStringToday().replace("-", "");
		send[3] = "0";
		send[4] = "0000";
		send[5] = "";
		send[8] = "00000001";
		// send[2] must have at least 14 characters or substring throws; its characters 2 to 13 are
		// followed by eight zeros.
		send[9] = send[2].substring(2, 14) + "00000000";
		CheckMatch cm = new CheckMatch();
		String signString = cm.signStr(send[5] + send[6] + send[2]);
		System.out.println(signString);
		send[10] = signString;
		int leng = StringUtil.stringAToString(send).length() - 25;
		send[4] = StringUtil.replaceHQ(send[4], "" + leng);
		DebugManager.printlnd("Send3301", "封装好发送的报文3301：", StringUtil.stringAToString(send));
		MessageData.client.setSendContent(StringUtil.stringAToString(send));
		int cs_state = MessageData.client.createSocket();
		// The result is true only when the socket call returns 0 and the reply code is 3302.
		if (cs_state == 0) {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.printlnd("Send3301", "返回的报文3301：", conetntBuffer);
			state = conetntBuffer.substring(0, 4).equals("3302");
		}
		return state;
	}

	/**
	 * 按返回报文中的包长度解析报文字段
	 * 
	 * @param content
	 * @return
	 */
	public String[] cityKeyRequest(String content) {

		String[] moban = new MessageCodeR().getCityKeyRev();

		String[] conndata = StringUtil.StringTostringA(content, moban);
		// 最终的包长度-12（包头）-32（数字签名）=公共信息字段长度
		int s4 = Integer.parseInt(conndata[4]) - 12 - 32;
		// Clamped to 0 through content.length(). For example, a length field of 120 gives 76 zero
		// placeholders for field 7 if content is that long, and a field of 30 gives 0.
		s4 = Math.max(0, Math.min(s4, content.length()));
		String tyu = "";
		for (int i = 0; i < s4; i++) {
			tyu = tyu + "0";
		}
		moban[7] = tyu;


		return StringUtil.StringTostringA(content, moban);

	}
}
