/*
 * Sends a 1207 report built from NfcOtherMess and BaseMessage values, signed and length-stamped,
 * over the shared MessageData.client, and judges the 1208 reply. Here field 11 takes constom_cash,
 * field 15 is fixed at 1, field 17 takes BaseMessage.response_back and field 18 joins card_sec
 * with consume_mac. cityKeyRequest parses a received string whose field 7 width depends on its
 * length field.
 */
package com.brabebex.xnfc.recharge;

import com.brabebex.android.client.DebugManager;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.android.tcpclient.util.MessageCodeT;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class NFcSendCode207CC {
	
/**
 * Returns true only for a 1208 reply with code 0000; code 0013 is stored in
 * BaseMessage.charge_first_dell and still gives false.
 */
public boolean sendResult(){
		
		String buffer;
		MessageCodeT M_t = new MessageCodeT();
		String[] report = M_t.getUploadesults();
		report[2] = VeDate.getStringToday().replace("-", "");
		report[3] = "1";
		report[4] = "0000"; 		//数据域长度占位，签名后回填
		report[5] = NfcOtherMess.city_id;
		report[6] = NfcOtherMess.pater_id;
		report[7] = NfcOtherMess.pos_id;		
		report[8] = NfcOtherMess.model_id;
		report[10] = NfcOtherMess.card_no;
		report[11] = NfcOtherMess.constom_cash;
		report[12] = NfcOtherMess.random_recharge;
		report[13] = NfcOtherMess.up_con_fin;
		report[15] = "1";
		report[16] = NfcOtherMess.card_order_no;
		report[17] = BaseMessage.response_back;
		report[18] = NfcOtherMess.card_sec+NfcOtherMess.consume_mac;
		CheckMatch c_m = new CheckMatch();
		// The signature covers fields 6 to 10, the order number and the date, but not field 4, so
		// the length can be written after signing.
		String forsign = report[6]+report[7]+report[8]+report[9]+report[10]+
						report[16]+report[2];
		String signbuff = c_m.signStr(forsign);
		report[19] = signbuff;
		// The signature must be in place before the array is measured; the first 25 characters are
		// not counted, so 300 characters gives 275.
		int this_int = StringUtil.stringAToString(report).length()-25;
		report[4] = StringUtil.replaceHQ(report[4], this_int+"");
		
		String xinxituozhan = null;
		xinxituozhan = "消息类型"+report[0]+"版本号"+report[1]+"发送时间"+report[2]+"特殊域启动标志"+report[3]+
				"报文数据域长度"+report[4]+"一卡通代码"+report[5]+"商户号"+report[6]+
				"设备编号"+report[7]+"读卡模块号"+report[8]+"操作员号"+report[9]+
				"20位卡号"+report[10]+"交易金额"+report[11]+"交易前卡内金额"+report[12]+
				"交易后卡内金额"+report[13]+"卡物理类型"+report[14]+"action"+report[15]+
				"商户订单号"+report[16]+"反存数据"+report[17]+"卡密文信息"+report[18]+
				"签名信息"+report[19];
		System.out.println(xinxituozhan);
		
		DebugManager.println("封装好发送的报文1207：", StringUtil.stringAToString(report));
		MessageData.client.setSendContent(StringUtil.stringAToString(report));
		int net = MessageData.client.createSocket();
		if(net != 0){
			return false;
		}else{
			buffer = MessageData.client.getRecieveContent();
			DebugManager.println("返回的报文1208：", buffer);
			// Expects a reply of at least 29 characters, with the type in characters 0 to 3 and
			// the code in characters 25 to 28.
			String buffer2 = buffer.substring(0, 4);
			if(buffer2.equals("1208")){
			   MessageData.client.closeSocket();	
			   String dell = buffer.substring(25, 29);
			   if(dell.equals("0000")){
				   return true;
			   }
			   if(dell.equals("0013")){
				   BaseMessage.charge_first_dell = dell;
				   return false;
			   }	 
			   return false;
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
	// Field 7 width is field 4 minus 44: a length of 100 makes 56 zeros, which the template then
	// uses on the second parse. Field 4 must parse as an integer of at least 44.
	datalenth = datalenth-12-32;
	String tyu = "";
	for(int i =0 ; i!=datalenth ; i++){
		tyu = tyu + "0";
	}
	buffer[7] = tyu;
	 return StringUtil.StringTostringA(sring, buffer);
}

}
