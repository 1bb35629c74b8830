/*
 * Runs the 1011/1012 exchange, which fetches the card details later sent by Process1001 and
 * Process100102. It builds and signs a request from MessageData, sends it over MessageData.client,
 * and parses the reply in two passes to size the variable data field. A verified "000000" reply
 * writes modelId, cardNo and cardType into MessageData. When field 3 is 1, it also stores the data
 * field in com1012.
 */
package com.brabebex.android.tcpclient.processdata;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

	public class Process1011 {

	public String[] ggYKRequest(String content){
		String[] templet = new MessageCodeR().getGgYKRev();

		String[] temp = StringUtil.StringTostringA(content, templet);
		
		// Throws NumberFormatException if the length field is not numeric.
		int lengthbody = Integer.parseInt(temp[4]);
		int a = 12;          //报文头长度
		int b = 32;          //城市代码+商户号+POS流水号长度
		int c = 12;          //modelID+cardNo+cardType  
		int d = 16;          //orderNo
		int e = 2;           //data2长度
		// Five fixed parts are subtracted, 12 + 32 + 12 + 16 + 2 = 74. A body length of 120
		// therefore gives 46 characters of data, and anything at or below 74 gives an empty field.
		int withLength = lengthbody - a - b - c - d - e;           //数据1长度
		String t = "";
		for(int i=0; i < withLength && i < content.length(); i++){
			t += "0";
		}
		templet[10] = t;
		return StringUtil.StringTostringA(content, templet);
	}
	
	public boolean ggYKRes(){
		String[] templet = new MessageCodeR().getGgYKSend();

		templet[2] = VeDate.getStringToday().replace("-", "");
		templet[3] = "1";
		templet[5] = MessageData.cityCode;
		templet[6] = MessageData.paterId;
		templet[7] = MessageData.posSeq;
		templet[8] = MessageData.posId;
		templet[9] = MessageData.data1011;
		
		CheckMatch cm = new CheckMatch();
		// The signature covers paterId, posSeq, the date and posId (field 8 in this template).
		String sign = cm.signStr(templet[6] + templet[7] + templet[2] + templet[8]);
		
		templet[10] = sign;
		// Field 4 receives the full message length minus 25, worked out after the signature is
		// placed.
		int l = StringUtil.stringAToString(templet).length() - 25;
		templet[4] = StringUtil.replaceHQ(templet[4], l+"");
		DebugManager.println("封装好发送的报文1011：", StringUtil.stringAToString(templet));
		
		MessageData.client.setSendContent(StringUtil.stringAToString(templet));
		int state = MessageData.client.createSocket();
		// A non-zero socket state ends the exchange with false, before any reply is read.
		if(state != 0){
			return false;
		}

		String conetntBuffer = MessageData.client.getRecieveContent();
		DebugManager.println("返回的报文1012：", conetntBuffer);

		String[] temp = ggYKRequest(conetntBuffer);
		
		// Compared with the reply signature in temp[11], one slot later than in 1001 because this
		// reply has card fields.
		if(cm.matchStr(templet[6] + temp[6] + temp[2] + templet[8], temp[11])){
			MessageData.responseCode = temp[5];
			if(temp[0].equals("1012") && temp[1].equals("01") && temp[5].equals("000000")){
				// Written into MessageData here; readCardRes and readCardRes02 then copy these
				// into their send templates.
				MessageData.modelId = temp[7];
				MessageData.cardNo = temp[8];
				MessageData.cardType = temp[9];
				
				// The card fields are stored whatever field 3 holds; only com1012 needs it to
				// equal 1.
				if(Integer.parseInt(temp[3]) == 1){
					int lengthbody = Integer.parseInt(temp[4]);
					int a = 12;          //报文头长度
					int b = 32;          //城市代码+商户号+POS流水号长度
					int c = 12;          //modelID+cardNo+cardType  
					int ct = 16;          //orderNo
					int e = 2;           //data2长度
					int withLength = lengthbody - a - b - c - ct - e;           //数据1长度
					// com1012 changes only when the parsed field length matches the length from
					// the header.
					if(withLength == temp[10].length()){
						MessageData.com1012 = temp[10];
					}
				}
			}
		}
		// True only means the socket exchange completed; callers inspect MessageData.responseCode
		// for the result.
		return true;
		
	}
	
	
	
}
