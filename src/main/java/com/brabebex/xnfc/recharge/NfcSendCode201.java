/*
 * Runs the POS sign-in exchange. It fills the sign-in template with the date and the terminal
 * identity from NfcOtherMess, adds a CheckMatch signature, sends the message through
 * MessageData.client and records the reply code. signInRequest splits a raw reply using the
 * MessageCodeT sign-in template.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeT;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * POS签到
 */
public class NfcSendCode201 {
	/**
	 * Holds the signature from the last posSignIn call.
	 */
	String sign_str;

	/**
	 * 连接服务器进行传送
	 */
	public boolean posSignIn() {
		boolean flag = false;
		String[] send_data = null;

		Nfc_Message sendNfcMessage = new Nfc_Message();
		send_data = sendNfcMessage.getPosSignIn();
		send_data[2] = VeDate.getStringToday().replace("-", "");
		send_data[5] = NfcOtherMess.city_id;
		send_data[6] = NfcOtherMess.pater_id;
		send_data[7] = NfcOtherMess.pos_id;
		send_data[8] = NfcOtherMess.model_id;
		
		//添加合作伙伴验证
		CheckMatch mc = new CheckMatch();
		// The signature covers fields 6 to 9 and the date, so those fields must be filled first.
		sign_str = mc.signStr(send_data[6]+send_data[7]+send_data[8]+send_data[9]+send_data[2]);
		send_data[11]=sign_str;
		
		// 报文长度不含前25位报文头
		int length = StringUtil.stringAToString(send_data).length() - 25;
		send_data[4] = StringUtil.replaceHQ(send_data[4], ""+length);
		DebugManager.println("封装好发送的报文1201：", StringUtil.stringAToString(send_data));
		MessageData.client.setSendContent(StringUtil.stringAToString(send_data));
		int ret = MessageData.client.createSocket();
		if (ret == 0) {
			String conetntBuffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文1202：", conetntBuffer);
			if (conetntBuffer.substring(0, 4).equals("1202")
					&& conetntBuffer.length() == 121) {
				String code = conetntBuffer.substring(25, 29);
				BaseMessage.responseCode = code;
			}
			// Returns true whenever createSocket returned 0, even if the reply was not a
			// 121-character 1202 message.
			flag = true;
		}
		return flag;
	}

	public String[] signInRequest(String allMessage) {
		String[] mobanString = new MessageCodeT().getPosSignInRequest();
		StringUtil.StringTostringA(allMessage, mobanString);

		return StringUtil.StringTostringA(allMessage, mobanString);
	}

}
