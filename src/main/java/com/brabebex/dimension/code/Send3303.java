/*
 * Builds a 3303 request on a fresh template and sends it through the shared MessageData.client,
 * then reads the reply from that same client. Unlike 3301, field 8 is a fixed value, field 9 is
 * the first eight characters of send[2], and the signature also covers field 9. cityKeyRequest
 * reads the reply's length field, sizes field 7 from it and parses the reply again with the
 * adjusted template.
 */
package com.brabebex.dimension.code;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class Send3303 {

	// 请求密钥
	public boolean getGetKEYAB() {
		boolean state = false;
		String[] send = new Message_Order().getGet3303();
		send[2] = VeDate.getStringToday().replace("-", "");
		send[3] = "0";
		send[4] = "0000";
		send[5] = "";
		// Fixed twenty-character value that replaces the template's zeros for every request.
		send[8] = "13101816500600000000";
		send[9] = send[2].substring(0, 8);
		CheckMatch cm = new CheckMatch();
		// send[9] is included here, so it must already be set from send[2] before signing.
		String signString = cm.signStr(send[5] + send[6] + send[2] + send[9]);
		System.out.println(signString);
		send[10] = signString;
		int leng = StringUtil.stringAToString(send).length() - 25;
		send[4] = StringUtil.replaceHQ(send[4], "" + leng);
		DebugManager.printlnd("Send3303", "封装好发送的报文3303：", StringUtil.stringAToString(send));
		MessageData.client.setSendContent(StringUtil.stringAToString(send));
		int cs_state = MessageData.client.createSocket();
		// True only when the socket call returns 0 and the reply code is 3304.
		if (cs_state == 0) {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.printlnd("Send3303", "返回的报文3301：", conetntBuffer);
			// substring throws if the reply is shorter than four characters.
			state = conetntBuffer.substring(0, 4).equals("3304");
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
		// A negative result becomes 0 and a result longer than the content is cut to its length,
		// so the zero loop below stays in range.
		s4 = Math.max(0, Math.min(s4, content.length()));
		String tyu = "";
		for (int i = 0; i < s4; i++) {
			tyu = tyu + "0";
		}
		moban[7] = tyu;
		return StringUtil.StringTostringA(content, moban);

	}
}
