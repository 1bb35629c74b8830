/*
 * Uploads a recharge record as a signed 2207 message built on the Nfc_Message template and sends
 * it through the shared MessageData.client, then reads the 2208 reply. Field values come from
 * NfcOtherMess, with fields 10, 17 and 24 fixed. The reply is stored in
 * BaseMessage.responseCodeKeyA and its code in NfcOtherMess.code_right for later use.
 * cityKeyRequest sizes field 7 of a reply template from a received length.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class NSzRechargeUpLoad {
	/**
	 * Gives false on a socket failure, on a reply not starting with 2208, or on codes 0021, 0007
	 * and 0013, which are saved in BaseMessage.charge_first_dell; code 0000 and any other code
	 * give true.
	 */
	public boolean upLoadNew(){
		String buffer;
		Nfc_Message M_t = new Nfc_Message();
		String[] report = M_t.getUp_new_load();
		report[2] = VeDate.getStringToday().replace("-", "");
		report[3] = "1";
		report[4] = "0000"; 		//数据域长度占位，签名后回填
		report[5] = NfcOtherMess.city_id;
		report[6] = NfcOtherMess.pater_id;
		report[7] = NfcOtherMess.pos_id;		
		report[8] = NfcOtherMess.model_id;
		report[9] = NfcOtherMess.watcode;
		report[10] = "02";
		report[11] = NfcOtherMess.card_order_no;
		report[12] = NfcOtherMess.card_no;
		report[14] = NfcOtherMess.recharge_monery;
		report[15] = NfcOtherMess.random_recharge;
		report[16] = NfcOtherMess.up_con_fin;
		report[17] = "01";
		report[23] = NfcOtherMess.this_back_liushuo;
		report[24] = "0";
		report[28] = NfcOtherMess.backmess;
		report[32] = NfcOtherMess.this_back_save1;
		report[33] = NfcOtherMess.this_back_save2;
		report[34] = NfcOtherMess.this_back_save3;
		report[35] = NfcOtherMess.this_back_save4;
		CheckMatch c_m = new CheckMatch();
		// Signs fields 6, 7, 8, 10, 12, 11 and 2 in that order and places the result in field 36;
		// field 4 is left out, so it can be filled in afterward.
		String forsign = report[6]+report[7]+report[8]+report[10]+report[12]+
						report[11]+report[2];
		String signbuff = c_m.signStr(forsign);
		report[36] = signbuff;
		// Measured after the signature is added; the first 25 characters are dropped, so 300 gives
		// 275.
		int this_int = StringUtil.stringAToString(report).length()-25;
		report[4] = StringUtil.replaceHQ(report[4], this_int+"");
		
		DebugManager.println("上传充值封装好发送的报文2207报文：", StringUtil.stringAToString(report));
		MessageData.client.setSendContent(StringUtil.stringAToString(report));
		int net = MessageData.client.createSocket();
		if(net != 0){
			return false;
		}else{
			buffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文2208：", buffer);
			// Stored before the type check, so even a reply that is not 2208 is kept.
			BaseMessage.responseCodeKeyA = buffer;
			String buffer2 = buffer.substring(0, 4);
			if(buffer2.equals("2208")){
			   MessageData.client.closeSocket();	
			   String dell = buffer.substring(25, 29);
			   NfcOtherMess.code_right = dell;
			   if(dell.equals("0000")){
				   return true;
			   }
			   if(dell.equals("0021")){
				   BaseMessage.charge_first_dell = dell;
				   return false;
			   }
			   if(dell.equals("0007")){
				   BaseMessage.charge_first_dell = dell;
				   return false;
			   }
			   if(dell.equals("0013")){
				   BaseMessage.charge_first_dell = dell;
				   return false;
			   }	 
			   return true;
			}else{
				MessageData.client.closeSocket();
				return false;
			}	
		}
		
	}


public String[] cityKeyRequest(String sring){
	
	MessageCodeR M_R = new MessageCodeR();
	String[] buffer = M_R.getCityKeyRev();
	String[] lenth_data = StringUtil.StringTostringA(sring, buffer);
	int datalenth = Integer.parseInt(lenth_data[4]);
	datalenth = datalenth-12-32;
	String tyu = "";
	for(int i =0 ; i!=datalenth ; i++){
		tyu = tyu + "0";
	}
	buffer[7] = tyu;
	 return StringUtil.StringTostringA(sring, buffer);
}



}
