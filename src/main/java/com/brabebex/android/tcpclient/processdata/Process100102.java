/*
 * Runs the 1001_02/1002_02 exchange, which has the same flow as Process1001. The send template
 * adds MessageData.orderNo and carries data100102, and the signature covers orderNo where
 * Process1001 uses posSeq. The reply must have subtype "02". Its data goes to retData100202 and
 * its balance to befBal, so it shares the balance field with Process1001.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

	public class Process100102 {

	/**
	 * Two-pass parse: the first pass reads the declared body length, and the second runs with
	 * templet[8] resized to the data-field length.
	 */
	public String[] readRequest02(String content){
		String[] templet = new MessageCodeR().getChargeCardRev02();

		String[] temp = StringUtil.StringTostringA(content, templet);
		int lengthbody = Integer.parseInt(temp[4]);
		int a = 12;          //报文头长度
		int b = 32;          //城市代码+商户号+POS流水号长度
		int c = 8;           //余额+数据3+数据4长度
		// Example: a body length of 80 gives 80 − 12 − 32 − 8 = 28 characters. A result of zero or
		// less leaves the field empty.
		int withLength = lengthbody - a - b - c;           //数据1长度
		String t = "";
		for(int i=0; i < withLength && i < content.length(); i++){
			t += "0";
		}
		templet[8] = t;
		return StringUtil.StringTostringA(content, templet);
	}
	
	public boolean readCardRes02(){
		
		String[] templet = new MessageCodeR().getChargeCardSend02();    //得到1001_02的发送模板

		templet[2] = VeDate.getStringToday().replace("-", "");
		templet[3] = "1";
		templet[5] = MessageData.cityCode;
		templet[6] = MessageData.paterId;
		templet[7] = MessageData.posSeq;
		templet[8] = MessageData.cardNo;
		templet[9] = MessageData.cardType;
		templet[10] = MessageData.modelId;
		templet[11] = MessageData.posId;
		templet[12] = MessageData.orderNo;
		templet[13] = MessageData.data100102;
		
		CheckMatch cm = new CheckMatch();
		// The signature covers paterId, orderNo, the date and posId, in that order.
		String sign = cm.signStr(templet[6] + templet[12] + templet[2] + templet[11]);
		
		templet[14] = sign;
		// The message length minus 25 is written into field 4 after the signature is placed.
		int l = StringUtil.stringAToString(templet).length() - 25;
		templet[4] = StringUtil.replaceHQ(templet[4], l+"");
		DebugManager.println("封装好发送的报文1001_02：", StringUtil.stringAToString(templet));
		
		MessageData.client.setSendContent(StringUtil.stringAToString(templet));
		int state = MessageData.client.createSocket();
		// A non-zero socket state returns false before any reply is read.
		if(state != 0){
			return false;
		}

		String conetntBuffer = MessageData.client.getRecieveContent();
		DebugManager.println("返回的报文1002_02：", conetntBuffer);

		String[] temp = readRequest02(conetntBuffer);
		
		// The reply's field 6 replaces our posSeq in the check string, which is compared with the
		// signature in temp[9].
		if(cm.matchStr(templet[6] + temp[6] + temp[2] + templet[11], temp[9])){
			MessageData.responseCode = temp[5];
			// Every condition must hold: type "1002", subtype "02", code "000000" and field 3
			// equal to 1; otherwise only responseCode is updated.
			if(temp[0].equals("1002") && temp[1].equals("02") && temp[5].equals("000000") && Integer.parseInt(temp[3]) == 1){
				int lengthbody = Integer.parseInt(temp[4]);
				int a = 12;          //报文头长度
				int b = 32;          //城市代码+商户号+POS流水号长度
				int c = 8;           //余额+数据3+数据4长度
				int withLength = lengthbody - a - b - c;           //数据1长度
				if(withLength == temp[8].length()){
					MessageData.retData100202 = temp[8];
				}
				MessageData.befBal = temp[7];
			}
		}
		// True whenever the socket exchange finished, whatever the response code or signature
		// result.
		return true;
		
	}
	
	
	
}
