/*
 * Sends a business-category-4 2203 request carrying the card number, amount, random value, order
 * number and, in field 28, the physical card number joined with the city ATS. On result 0000 it
 * splits the 2204 reply with cityKeyRequest and keeps field 22 in responseCode, part of field 13
 * in watcode and field 23 in bankid. It then rebuilds mishenzhen from the 18-character prefix of
 * field 22 and the getMin result for the rest. Non-2204 replies and 2204 replies with unlisted
 * result codes return false.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.lantatix.nfc.Iso7816;

/***
 * 充值2203报文请求
 *
 */
public class Nfc_2203_RSZCChongT {

	public boolean getGetKEYA() {
	
		// Template indexes not assigned here, such as 10, keep their template values and still go
		// into the signature.
		String[] zz = new Nfc_Message().getGet2203();
		
		//交易日期
		zz[2]=VeDate.getStringToday().replace("-", "");
		//系统流水
		zz[3]="1";
		//报文长度
		zz[4]="0000";
		//城市编号
		zz[5]="518000";
		//商户号
		zz[6]=NfcOtherMess.pater_id;
		//pos编号
		zz[7]=NfcOtherMess.pos_id;
		//机型编号
		zz[8]=NfcOtherMess.model_id;
		//业务类别
		zz[11]="4";
		//卡号
		zz[12]=NfcOtherMess.card_no;
		zz[14]="01";
		zz[17]=NfcOtherMess.recharge_monery;
		zz[18]=NfcOtherMess.random_recharge;
		zz[19]=NfcOtherMess.card_order_no;
		System.out.println("商户订单号"+zz[19]);
		// A null part turns into the text "null" through string concatenation.
		String ats=NfcOtherMess.wuLiKaHao+NfcOtherMess.city_ats+"00";
		zz[28]=ats;
		//拼接签名字符串
		CheckMatch s = new CheckMatch();
		String md=zz[6]+zz[7]+zz[8]+zz[10]+zz[12]+zz[2];
    	String md5_result = s.signStr(md);
    	//签名
    	zz[35]=md5_result;
		
		//计算报文长度（去掉前25位）
		int aa=(StringUtil.stringAToString(zz)).length()-25;
		// Computed after the signature so that field 35 counts toward the length; e.g. 400 joined
		// characters give 375.
		zz[4] = StringUtil.replaceHQ(zz[4], ""+aa);
		
		DebugManager.println("充值------封装好发送的报文2203报文：", StringUtil.stringAToString(zz));
		MessageData.client.setSendContent(StringUtil.stringAToString(zz));
		// 通讯 接收消息
		int conect = MessageData.client.createSocket();
		// A nonzero socket result returns false without reading a reply.
		if (conect != 0) {
			return false;

		}else{
			String conetntBuffer=MessageData.client.getRecieveContent();
			
			DebugManager.println("充值------返回的报文2204：", conetntBuffer);
			BaseMessage.responseCodeKeyA=conetntBuffer;
		
			// A null reply or one shorter than 4 characters throws here, since nothing checks it
			// first.
			String responseCode=conetntBuffer.substring(0,4);
			if (responseCode.equals("2204")) {
				MessageData.client.closeSocket();
				// The result code sits at characters 25 to 28, right after the 25-character
				// header.
				String coder_now=conetntBuffer.substring(25, 29);
				NfcOtherMess.code_right=coder_now;
				if(coder_now.equals("0000")){
							
							String[] getN=cityKeyRequest(BaseMessage.responseCodeKeyA);
							
							BaseMessage.responseCode=getN[22];		
							// Characters 10 to 19 of field 13 become watcode, which
							// Nfc_2203_RSZCChong later sends as field 9.
							NfcOtherMess.watcode	=getN[13].substring(10, 20);
							NfcOtherMess.bankid		=getN[23];
							
							
		        				// responseCode needs at least 18 characters or this throws. The
		        				// first 18 stay as a prefix, and the rest is stored in mishenzhen
		        				// before getMin runs, because getMin reads that field.
		        				String card_leth=BaseMessage.responseCode.substring(0, 18);
	        					NfcOtherMess.mishenzhen=BaseMessage.responseCode.substring(18, BaseMessage.responseCode.length());
	        					String minResult = getMin(NfcOtherMess.mishenzhen);
	        					// A null result means the text held no COM separator, and the
	        					// unchanged remainder is put back behind the prefix.
	        					if (minResult!=null) {
	        						NfcOtherMess.mishenzhen=card_leth+minResult;
								}else{
		        					DebugManager.println("深圳通秘文"+BaseMessage.responseCode);
		        					DebugManager.println("深圳通秘文final"+NfcOtherMess.mishenzhen);
		        					NfcOtherMess.mishenzhen=card_leth+NfcOtherMess.mishenzhen;
								}
		        			
						   return true;
						}else if(coder_now.equals("0021")){
							BaseMessage.charge_first_dell=coder_now;
							return false;
						}else if(coder_now.equals("0007")){
							BaseMessage.charge_first_dell=coder_now;
							return false;
						}else if(coder_now.equals("0011")){
							BaseMessage.charge_first_dell=coder_now;
							return false;
						}else if(coder_now.equals("0008")){
							BaseMessage.charge_first_dell=coder_now;
							return false;
						}else if(coder_now.equals("0059")){
							BaseMessage.charge_first_dell=coder_now;
							return false;
						}
						
			}
			// Reached for non-2204 replies and for unlisted 2204 result codes; in the second case
			// closeSocket runs a second time.
			MessageData.client.closeSocket();
			return false;
			}
	}
	
	/**
	 * 通卡秘钥解析
	 */
	public  String[] cityKeyRequest(String senCityKeyRequest){
		String[] zz=null;
		 
		 zz=new Nfc_Message().getKeyAPosTYApplyBack();
		 
		 
		String[] y=StringUtil.StringTostringA(senCityKeyRequest, zz);
		
		int i = Integer.parseInt(y[4]);
		
		// E.g. a length field of 500 gives min(112, reply length) zeros for field 22; a length
		// under 388 gives none.
		int alllong= Math.min(i-388, senCityKeyRequest.length());
		 String tyu="";
		for (int j = 0; j < alllong; j++) {
			tyu=tyu+"0";
		}
		zz[22]=tyu;
		
		return StringUtil.StringTostringA(senCityKeyRequest, zz);
	}
	
	//逐条执行COM分隔的指令并拼接执行结果
		public String getMin(String thisone) {
			// Pieces after the first COM lose their first 10 characters and go through getMac.
			String orderCommeandS[] = NfcOtherMess.mishenzhen.split("COM");
			int lengthS = orderCommeandS.length;
			String toServerS = "";
			if (lengthS > 1) {
				String resultS = "";
				for (int i = 1; i < lengthS; i++) {
					String thisSS = orderCommeandS[i].substring(10,orderCommeandS[i].length());
					thisSS = Iso7816.Tag.getMac(thisSS).toString();
					resultS = resultS + thisSS +"data0A00";
				}
				toServerS = "0000data0A00" + resultS;
			}
			// Returns null when there are fewer than two pieces; otherwise the trailing data0A00
			// is cut, e.g. results r1 and r2 give "0000data0A00r1data0A00r2".
			return lengthS > 1 ? toServerS.substring(0, toServerS.length() - 8) : null;
		}
	

}
