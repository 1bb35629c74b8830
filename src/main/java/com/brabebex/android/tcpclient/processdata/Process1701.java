/*
 * Sends the 1701 request and parses the 1702/01 reply. Unlike the other exchanges here, cityKeyRes
 * reads the reply's type and return code straight from fixed offsets before any full parse.
 * cityKeyRequest is called only when the code is 000000; it parses the reply twice so field 7 is
 * sized from the length field. Either responseCode or com1702 in MessageData may be updated. The
 * result only reflects whether createSocket returned 0.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**
 * 城市信息获取指令
 * 
 */
public class Process1701 {

	/**
	 * 处理城市信息获取指令接收消息
	 * 
	 * @param content
	 *            响应消息
	 * @return 处理消息集合
	 */
	public String[] cityKeyRequest(String content) {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] cityKeyRev = messageCodeR.getCityKeyRev();
		String[] cityKeyRevResult = StringUtil.StringTostringA(content, cityKeyRev);
		// For example, a length of "0060" in field 4 gives 60-12-32 = 16 zeros for field 7, capped
		// at the reply length.
		int dataLength = Integer.parseInt(cityKeyRevResult[4]);
		dataLength = dataLength - 12 - 32;
		dataLength = Math.min(dataLength, content.length());
		String data1014 = "";
		for (int i = 0; i < dataLength; ++i) {
			data1014 += "0";
		}
		cityKeyRev[7] = data1014;
		return StringUtil.StringTostringA(content, cityKeyRev);
	}

	/**
	 * 城市信息获取指令
	 * 
	 * @return Boolean true 城市信息获取指令成功 false城市信息获取指令失败
	 */
	public boolean cityKeyRes() {
		MessageCodeR messageCodeR = new MessageCodeR();
		String[] cityKeySend1701 = messageCodeR.getCityKeySend();

		cityKeySend1701[2] = VeDate.getStringToday().replace("-", "");
		// Field 4 starts as "0000" so it takes up its place when the message is joined to measure
		// the length below.
		cityKeySend1701[3] = "0";
		cityKeySend1701[4] = "0000";
		cityKeySend1701[5] = MessageData.cityCode;
		cityKeySend1701[6] = MessageData.paterId;
		cityKeySend1701[7] = MessageData.posSeq;
		cityKeySend1701[8] = MessageData.posId;
		CheckMatch checkMatch = new CheckMatch();
		String sign = cityKeySend1701[6] + cityKeySend1701[7] + cityKeySend1701[2] + cityKeySend1701[8];
		sign = checkMatch.signStr(sign);
		cityKeySend1701[9] = sign;

		int mCount = StringUtil.stringAToString(cityKeySend1701).length();
		mCount = mCount - 25;
		// The new length is the joined message length minus 25, computed after the signature is in
		// field 9.
		cityKeySend1701[4] = StringUtil.replaceHQ(cityKeySend1701[4], mCount + "");

		DebugManager.println("封装好发送的报文1701：", StringUtil.stringAToString(cityKeySend1701));
		MessageData.client.setSendContent(StringUtil.stringAToString(cityKeySend1701));
		int result = MessageData.client.createSocket();
		boolean flog = false;
		if (result != 0) {
			flog = false;
		} else {
			String cityKeyRevByte = MessageData.client.getRecieveContent();

			DebugManager.println("返回的报文1702：", cityKeyRevByte);
			// A reply shorter than 31 characters makes substring throw
			// StringIndexOutOfBoundsException before any field is stored.
			if (cityKeyRevByte.substring(0, 4).equals("1702")) {
				// The six characters right after the first 25 are read as the return code. These
				// 25 characters are the same ones the length field leaves out.
				String returnCode = cityKeyRevByte.substring(25, 31);
				if (returnCode.equals("000000")) {
					String[] cityKeyRev = cityKeyRequest(cityKeyRevByte);

					String xunMsg = cityKeySend1701[6] + cityKeyRev[6] + cityKeyRev[2] + cityKeySend1701[8];
					if (checkMatch.matchStr(xunMsg, cityKeyRev[8])) {
						// On this path responseCode is always 000000, because the offset check
						// above already required it.
						if (cityKeyRev[0].equals("1702") && cityKeyRev[1].equals("01")) {
							MessageData.responseCode = cityKeyRev[5];

							int retCount = Integer.parseInt(cityKeyRev[3]);
							if (1 == retCount) {
								int dataLength = Integer.parseInt(cityKeyRev[4]);
								dataLength = dataLength - 12 - 32;
								if (dataLength == cityKeyRev[7].length()) {
									MessageData.com1702 = cityKeyRev[7];
								}
							}
						}
					}
				} else {
					// A non-000000 code is stored without verifying any signature.
					MessageData.responseCode = returnCode;
				}
			}
			// Even a reply not starting with 1702 yields true.
			flog = true;
		}

		return flog;
	}

}
