/*
 * Sends a business-category-3 2203 request with the city, card number and type, amount, random
 * value and order number, then reads the 2204 reply by fixed character offsets. On result 0000 it
 * stores two slices of the reply in BaseMessage.responseCode and BaseMessage.check_nb_pin.
 * cityKeyRequest splits a reply with the MessageCodeR city-key template. It sizes field 7 from the
 * reply's length field.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class Nfc_2203_Recharge {
	/**
	 * 发送2203报文并解析返回的2204报文
	 * @return 通讯失败、返回报文非2204或返回错误码0021、0007时为false
	 */
	public boolean getGetKEYA() {
	
		String[] zz = new Nfc_Message().getGet2203();
		
		//交易日期
		zz[2]=VeDate.getStringToday().replace("-", "");
		//系统流水
		zz[3]="1";
		//报文长度
		zz[4]="0000";
		//城市编号
		zz[5]=NfcOtherMess.city_id;
		//商户号
		zz[6]=NfcOtherMess.pater_id;
		//pos编号
		zz[7]=NfcOtherMess.pos_id;
		//机型编号
		zz[8]=NfcOtherMess.model_id;
		
		//业务类别
		zz[11]="3";
		//卡号
		zz[12]=NfcOtherMess.card_no;
		//卡类型
		zz[14]=NfcOtherMess.card_kind;
		zz[17]=NfcOtherMess.recharge_monery;
		zz[18]=NfcOtherMess.random_recharge;
		//订单号
		zz[19]=NfcOtherMess.order_id;
		// The order number is copied to nan_min_order before sending, so it is recorded even if
		// the exchange fails.
		NfcOtherMess.nan_min_order=zz[19];
		//拼接签名字符串
		CheckMatch s = new CheckMatch();
		// The signed string is merchant, POS, model, fields 10 and 12, then the date.
		String md=zz[6]+zz[7]+zz[8]+zz[10]+zz[12]+zz[2];
    	String md5_result = s.signStr(md);
    	//签名
    	zz[35]=md5_result;
		
		//计算报文长度（去掉前25位）
		int aa=(StringUtil.stringAToString(zz)).length()-25;
		// The length counts everything after the first 25 characters, signature included.
		zz[4] = StringUtil.replaceHQ(zz[4], ""+aa);
		
		DebugManager.println("封装好发送的报文2203报文：", StringUtil.stringAToString(zz));
		MessageData.client.setSendContent(StringUtil.stringAToString(zz));
		// 通讯 接收消息
		int conect = MessageData.client.createSocket();
		if (conect != 0) {
			return false;

		}else{
			String conetntBuffer=MessageData.client.getRecieveContent();
			
			DebugManager.println("返回的报文2204：", conetntBuffer);
			BaseMessage.responseCodeKeyA=conetntBuffer;
		
			// Only the type is checked; a null reply or one under 4 characters throws here.
			String responseCode=conetntBuffer.substring(0,4);
			if (responseCode.equals("2204")) {
				MessageData.client.closeSocket();
				String coder_now=conetntBuffer.substring(25, 29);
				NfcOtherMess.code_right=coder_now;
				if(coder_now.equals("0000")){
							
							// Offsets are fixed: characters 281 to 292 go to responseCode and 295
							// to 302 go to check_nb_pin. A reply shorter than 303 characters
							// throws here.
							BaseMessage.responseCode=conetntBuffer.substring(281, 293);
							System.out.println("........ps no"+BaseMessage.responseCode);
							
							BaseMessage.check_nb_pin	=conetntBuffer.substring(295, 303);
						  return true;
						}else if(coder_now.equals("0021")){
							BaseMessage.charge_first_dell=coder_now;
							return false;
						}else if(coder_now.equals("0007")){
							BaseMessage.charge_first_dell=coder_now;
							return false;
						}
						// Other result codes fall through to true, with code_right still holding
						// the code.
						return true;
			}
			// Reached only for replies whose type is not 2204.
			MessageData.client.closeSocket();
			return false;
			}
	}
	
	/**
	 * 通卡秘钥解析
	 */
	public  String[] cityKeyRequest(String senCityKeyRequest){
		String[] zz=null;
		 
		 zz=new MessageCodeR().getCityKeyRev();
		 
		String[] y=StringUtil.StringTostringA(senCityKeyRequest,zz);
		int i = Integer.parseInt(y[4]);
		// Field 7's width is the length field minus 12 and then 32, capped at the reply length;
		// e.g. 100 gives 56 zeros.
		int alllong= i-12;
		int muling= Math.min(alllong-32, senCityKeyRequest.length());
		 String tyu="";
		for (int j = 0; j < muling; j++) {
			tyu=tyu+"0";
		}
		zz[7]=tyu;
		
		return StringUtil.StringTostringA(senCityKeyRequest, zz);
	}
}
