/*
 * Sends the 1201 terminal sign-in built from BaseMessage over the shared MessageData.client and
 * reads the 1202 reply. posSignIn fills the MessageCodeT template, signs it and writes the body
 * length, then sends, reads and closes the socket. signInRequest parses text using the request
 * template.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeT;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 类的概要说明：发送报文-1201，终端登录
 * 
 */
public class SendCode1201 {
	/**
	 * 1201
	 * 
	 * @param sourceString
	 *            SRC message
	 * @return reply message
	 */
	public String[] signInRequest(String sourceString) {
		// 按设定模板接收
		String[] strTemp = new MessageCodeT().getPosSignInRequest();
		StringUtil.StringTostringA(sourceString, strTemp);
		strTemp = StringUtil.StringTostringA(sourceString, strTemp);
		return strTemp;
	}

	/**
	 * Keeps the concatenated fields most recently passed to signStr by posSignIn.
	 */
	String sign_str;

	/**
	 * 1201
	 */
	public boolean posSignIn() {
		boolean abc = false;
		String[] str = new MessageCodeT().getPosSignIn();// 得到登录模板
		str[2] = VeDate.getStringToday().replace("-", "");// 请求日期

		str[5] = BaseMessage.city_id;
		str[6] = BaseMessage.pater_id;
		str[7] = BaseMessage.pos_id;
		str[8] = BaseMessage.model_id;

		// 校验码
		CheckMatch cm = new CheckMatch();
		sign_str = (str[6] + str[7] + str[8] + str[9] + str[2]);
		str[11] = cm.signStr(sign_str);

		// Field 11 is already signed, so the length counts it. The length is the joined message
		// minus its first 25 characters.
		int i = StringUtil.stringAToString(str).length() - 25;
		str[4] = StringUtil.replaceHQ(str[4], i + "");

		DebugManager.println("封装好发送的报文1201：", StringUtil.stringAToString(str));
		// 将拼接后的消息发送给连接服务器
		MessageData.client.setSendContent(StringUtil.stringAToString(str));
		int rel = MessageData.client.createSocket();
		if (rel != 0) {
			abc = false;
		} else {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文1202：", conetntBuffer);
			MessageData.client.closeSocket();
			if (conetntBuffer != null && conetntBuffer.startsWith("1202")) {

				// Only a 1202 reply of exactly 121 characters updates BaseMessage.responseCode,
				// using its four status characters; otherwise responseCode keeps its earlier
				// value. The method returns true whenever the socket was created, whatever the
				// reply.
				if (conetntBuffer.length() == 121) {
					String responsecode = conetntBuffer.substring(25, 29);
					BaseMessage.responseCode = responsecode;
				}
			}

			abc = true;
		}
		return abc;
	}
}
