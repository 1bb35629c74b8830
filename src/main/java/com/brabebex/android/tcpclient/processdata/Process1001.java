/*
 * Runs the 1001/1002 exchange with the server. It fills the 1001 send template from MessageData
 * and signs it, sends it over MessageData.client, then parses and verifies the 1002 reply. On a
 * successful reply it stores the returned data and the balance in MessageData. readCardRes sends
 * card fields (cardNo, cardType, modelId) that Process1011.ggYKRes writes into MessageData.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

	public class Process1001 {

	/**
	 * Parses the reply twice: once to read the length field, then again with templet[8] resized to
	 * the variable data field.
	 */
	public String[] readRequest(String content){
		String[] templet = new MessageCodeR().getChargeCardRev();

		String[] temp = StringUtil.StringTostringA(content, templet);
		// Throws NumberFormatException if the length field is not a decimal number.
		int lengthbody = Integer.parseInt(temp[4]);
		int a = 12;          //报文头长度
		int b = 32;          //城市代码+商户号+POS流水号长度
		int c = 8;           //余额+数据3+数据4长度
		// Worked example: a body length of 100 gives 100 − 12 − 32 − 8 = 48 characters of data. A
		// smaller body makes this zero or negative, and then t stays empty.
		int withLength = lengthbody - a - b - c;           //数据1长度
		String t = "";
		for(int i=0; i < withLength && i < content.length(); i++){
			t += "0";
		}
		templet[8] = t;
		return StringUtil.StringTostringA(content, templet);
	}
	
	public boolean readCardRes(){
		String[] templet = new MessageCodeR().getChargeCardSend();    //得到1001的发送模板

		templet[2] = VeDate.getStringToday().replace("-", "");
		templet[3] = "1";
		templet[5] = MessageData.cityCode;
		templet[6] = MessageData.paterId;
		templet[7] = MessageData.posSeq;
		templet[8] = MessageData.cardNo;
		templet[9] = MessageData.cardType;
		templet[10] = MessageData.modelId;
		templet[11] = MessageData.posId;
		templet[12] = MessageData.data1001;
		
		CheckMatch cm = new CheckMatch();
		// The signature covers fields 6, 7, 2 and 11, which are paterId, posSeq, the date and
		// posId.
		String sign = cm.signStr(templet[6] + templet[7] + templet[2] + templet[11]);
		
		templet[13] = sign;
		// The length field is the full message length minus 25, and it is written after the
		// signature is set.
		int l = StringUtil.stringAToString(templet).length() - 25;
		templet[4] = StringUtil.replaceHQ(templet[4], l+"");
		DebugManager.println("封装好发送的报文1001：", StringUtil.stringAToString(templet));
		
		MessageData.client.setSendContent(StringUtil.stringAToString(templet));
		int state = MessageData.client.createSocket();
		// Any non-zero socket state stops the exchange with false, before anything is read.
		if(state != 0){
			return false;
		}

		String conetntBuffer = MessageData.client.getRecieveContent();
		DebugManager.println("返回的报文1002：", conetntBuffer);

		String[] temp = readRequest(conetntBuffer);
		
		// The check joins our paterId, the reply's field 6, the reply's field 2 and our posId, and
		// compares them with the reply's signature in temp[9].
		if(cm.matchStr(templet[6] + temp[6] + temp[2] + templet[11], temp[9])){
			// If the signature does not match, responseCode keeps its previous value.
			MessageData.responseCode = temp[5];
			if(temp[0].equals("1002") && temp[1].equals("01") && temp[5].equals("000000") && Integer.parseInt(temp[3]) == 1){
				int lengthbody = Integer.parseInt(temp[4]);
				int a = 12;          //报文头长度
				int b = 32;          //城市代码+商户号+POS流水号长度
				int c = 8;           //余额+数据3+数据4长度
				int withLength = lengthbody - a - b - c;           //数据1长度
				// retData1002 is updated only when the parsed field has exactly the length the
				// header declares.
				if(withLength == temp[8].length()){
					MessageData.retData1002 = temp[8];
				}
				MessageData.befBal = temp[7];
			}
		}
		// True means only that the socket exchange finished; the result is in
		// MessageData.responseCode and the other fields.
		return true;
		
	}
	
	
	
}
