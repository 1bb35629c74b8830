/*
 * Sends a card-system request built from a fixed-field template, reads the reply, and turns the
 * reply's encrypted special field into write commands for the card. posSignIn fills the template,
 * sets its length fields and exchanges it over the shared BrabeBexId.client socket. It accepts
 * only a 2012 reply with response code 000000, which cityKeyRequest then splits into fields. The
 * special field is cut into records, each RSA-decrypted and appended to a run of 48-character
 * commands handed to BackWriteMessage. Results pass back through static CityRechargeMess fields,
 * including nextmee, which is read into the outgoing special field and can be overwritten after
 * the card writes.
 */
package com.lantatix.mfctj;

import com.lantatix.mfc.BackRsaCode;
import com.lantatix.mfc.BackWriteMessage;
import com.lantatix.mfc.CardAfter;
import com.lantatix.mfcrecharge.MDataCard;
import com.lantatix.mfcsocket.RSAUtilss;
import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.DoPayUtil;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRechaThirdChMr {
	private static final String TAG = "DoRechaThirdChMr";
	
	 /**
	  * Two-character command code of the command being processed in the write loop; as instance
	  * state it keeps the code of the last command processed after posSignIn returns.
	  */
	 String abcmessage = "";
	/*
	 * Pos签到密钥
	 */
	public String posSignIn(BrabebexCity dcity) {
		// Each call takes a new template array, indexed 0 to 29 as logged below; the indexes set
		// here overwrite template values, and fields 0 and 5 are rebuilt further down.
		String[] send = new MDataCard().getAppliFrestoration();
		send[2]="02"; //上送版本
		send[3]= VeDate.getStringToday().replace("-", ""); // 发送时间
		send[7]=CityRechargeMess.city_no; // 地区码
        send[8]="03";// 商户类型
		send[9]="411101101000036     "; // 商户号
		send[13]="00007778"; //银行编码
        send[16]="144241908139"; // posid
        send[19]="00000000000000000000";
        send[20]="00000000000000000000                                            ";
        send[21]=CityRechargeMess.card_type; //op_card  卡物理类型
        send[22]=dcity.getCard_nu()+"    ";
        send[23]=dcity.getCard_nu()+"    "; // 卡面号
        send[24]=VeDate.getStringDateShort().replace("-", "");
        send[25]=VeDate.getTimeShort().replace(":", "");    // 时间
        send[26]="00000000"; // 交易金额
        send[27]=dcity.getNor_cash(); //卡片余额
        // Time and date with their separators removed, plus a fixed suffix; the value is placed
        // twice in the special field.
        String suijishu=VeDate.getTimeShort().replace(":", "")+VeDate.getStringDateShort().replace("-", "")+"AB";
        // Special field: a fixed prefix, the time/date value twice, "02", the nextmee value left
        // in CityRechargeMess by an earlier exchange, the merchant id and twelve zeros.
        send[28]="010000000000000000000000000000000002"+suijishu+suijishu+"02"+CityRechargeMess.nextmee+dcity.getMchnitid()+"000000000000"; // 特殊域
		
		
		// The total length is measured before field 0 is replaced, and field 0 is rebuilt from its
		// template value and this count.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length+"");
		
		// Measured again after field 0 changed; the total minus 295 goes into field 5, the same
		// field cityKeyRequest reads back from the reply as the special-field length.
		int seconde_length = StringUtil.stringAToString(send).length() - 295;
		send[5] = StringUtil.replaceHQ(send[5], seconde_length+"");
		String lgotest="消息长度" + send[0] + "消息类型 " + send[1] + "版本号"
				+ send[2] + "发送时间" + send[3] + "特殊域启用标志" + send[4]
				+ "特殊域长度" + send[5] + "应答码" + send[6] + "城市代码" + send[7]
				+ "商户类型" + send[8] + "商户号" + send[9] + "商户签名算法"
				+ send[10] + "待签数据长度" + send[11] + "签名值长度" + send[12]
				+ "银行编码" + send[13] + "用户编号" + send[14] + "设备类型"
				+ send[15] + "设备编号" + send[16] + "设备流水号" + send[17]
				+ "操作员号" + send[18] + "系统订单号" + send[19] + "支付订单号"
				+ send[20] + "卡物理类型" + send[21] + "卡号" + send[22]
				+ "卡面号" + send[23] + "交易日期" + send[24] + "交易时间"
				+ send[25] + "交易金额" + send[26] + "卡片余额" + send[27]
				+ "特殊域" + send[28] + "保留字段" + send[29];
		
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog("DoRechaThirdChMr发送到卡系统的数据"+lgotest);
		DebugManager.printlni(
				TAG, "封装好发送的报文M1卡2011："+StringUtil.stringAToString(send));
		

		String message_send = DoInMessage
				.changeMess(StringUtil.stringAToString(send));
		
		DebugManager.printlni(
				TAG, "充值第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		String s;
		
		// createSocket carries out the exchange with the content set above; -3 gives result
		// 500005, and any other return value goes on to read the reply.
		if (BrabeBexId.client.createSocket() == -3) { // socket异常
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog("DoRechaThirdChMr验卡失败，网络超时");
			s = "500005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni(TAG,"接到第二个报文发送的时间为"
					+ VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage
					.getMess(conetntBuffer);
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(
					TAG, "返回的报文充值2012："+conetntBuffer);
			// At least 36 characters are needed because the type is read from 4..8 and the
			// response code from 30..36; a null or shorter reply gives 500006.
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				String head = conetntBuffer.substring(4, 8);
				// Any reply other than a 2012 with code 000000 is logged, and its response code is
				// returned as the result.
				if (head != null && head.equals("2012") && conetntBuffer.substring(30, 36).equals("000000")) {
						String[] get_this_message=cityKeyRequest(conetntBuffer);
						// 解析特殊域
                       String special_mir=get_this_message[28];
                       DebugManager.printlni(TAG, "特殊域数据"+special_mir);
                       // Special fields of 10 characters or fewer take the balance branch at the
                       // end and return 333333.
                       if(special_mir!=null&&special_mir.length()>10){
                       // The first 36 characters are skipped; the next two are the record count,
                       // read as decimal.
                       special_mir=special_mir.substring(36,special_mir.length());
                       
                       //指令条数
                       int begin=Integer.parseInt(special_mir.substring(0, 2));
                       DebugManager.printlni(TAG, "指令条数"+begin);
                       DebugManager.printlni(TAG, "去掉头的特殊域数据"+special_mir);
                       String next_back_mir="";
                       // Each record is a 2-character tag, a 4-character hex length and that many
                       // data characters. The first pass drops the count, and later passes drop
                       // the 2 characters left over by the advance at the bottom. Example: length
                       // "0100" is 256, so the data is characters 6..262.
                       for(int i=0;i<begin;i++){
                    	   special_mir=special_mir.substring(2,special_mir.length());
                    	  int length_mir=Integer.parseInt(special_mir.substring(2, 6),16);
                    	  DebugManager.printlni(TAG,"数据长度"+length_mir); 
                    	  // A record longer than what remains ends the call with error.
                    	  if (length_mir + 6 > special_mir.length()) {
                    		  return "error";
                    	  }
                    	  String back_mir=special_mir.substring(6, length_mir+6);
                    	  DebugManager.printlni(TAG,"数据....."+back_mir );
                    	  //解密数据
                    	  String decryptStr = null;
                    	  // Only data whose length is a multiple of 256 is decrypted; anything
                    	  // else leaves decryptStr null, and the call returns error.
                    	  if (back_mir.length() % 256 == 0) {
          						DebugManager.printlni(TAG,"数据符合解密规范");
          						
  								// The private key is reloaded into the shared RSAUtilss field for
  								// every record; a load failure is only printed, and decryption
  								// goes on with the field's current value.
  								try {
  						      RSAUtilss.privateKey = RSAUtilss.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
  					     	} catch (Exception e) {
  						   	  e.printStackTrace();
  					     	}
  						    byte[] decryptByte;
  							decryptByte = RSAUtilss.decryptData(DoPayUtil.NfcDataToByte(back_mir),RSAUtilss.privateKey);
  							
  							decryptStr = DoPayUtil.bcd2Str(decryptByte);
  							DebugManager.printlni(TAG,"解密后的明文数据" + decryptStr);// 明文
  							
                    	  }
                    	  if (decryptStr == null) {
                    		  return "error";
                    	  }
                    	  // A decrypted record starting with 48 is kept whole; others lose their
                    	  // first 8 characters before being appended.
                    	  if(decryptStr.substring(0, 2).equals("48")){
                    		   next_back_mir=next_back_mir+decryptStr.substring(0,decryptStr.length());
                    	   }else{
                    		  next_back_mir=next_back_mir+decryptStr.substring(8,decryptStr.length());
                    	   }
                    	  DebugManager.printlni(TAG,"解密后的明文数据......." + next_back_mir);
                    	  // Advances length+4, leaving 2 characters that the next pass removes, so
                    	  // each record consumes length+6 in total.
                    	  special_mir=special_mir.substring(length_mir+4,special_mir.length());
                    	  
                       }
                       DebugManager.printlni(TAG,"明文数据最终"+next_back_mir);
                       if(next_back_mir!=null&&!next_back_mir.equals("")){
                       DebugManager.printlni(TAG,"执行写卡数据"+next_back_mir);
                       String back="";
                       // 每条指令占48个字符
                       for(int i=0;i<next_back_mir.length();i++){
                    	   //从卡系统旧获取执行命令对应的索引值
                    	   int w;
               			   // Characters 2..4 are the hex index w, and k is w/4; for example 1D
               			   // gives w=29 and k=7.
               			   w=Integer.parseInt(next_back_mir.substring(2, 4), 16);
               			   int k = w/4;
               			   abcmessage=next_back_mir.substring(0, 2);
               			   String back_to = null;
               			   
               			   // Codes 80 and 81 pass characters 4..48 (44 characters) to different
               			   // BackWriteMessage methods; code 48 passes m from characters 2..4, n
               			   // from 26..28 (both hex) and characters 4..16.
               			   if(abcmessage.equals("80")){
               				  back_to=BackWriteMessage.backMessageA(k, w, next_back_mir.substring(4, 48));
                        	 }else if(abcmessage.equals("81")){
                        		
                        		back_to=BackWriteMessage.backMessage(k, w, next_back_mir.substring(4, 48));
                        	}else if(abcmessage.equals("48")){
                        		int m=Integer.parseInt(next_back_mir.substring(2, 4), 16);
                        		int n=Integer.parseInt(next_back_mir.substring(26, 28), 16);
                                DebugManager.printlni(TAG,m+"..........."+n);
                        		back_to=BackWriteMessage.backMessageC(m,n,next_back_mir.substring(4, 16));
                                
                        	}
               			  // A result of three characters or fewer stops the call with error.
               			  if(back_to.length()<=3){
               				  return "error";
               			  }
               			 
                    	   next_back_mir=next_back_mir.substring(48,next_back_mir.length());
                       }
                       DebugManager.printlni(TAG,"执行完成取的卡片数据为"+back);
                       
                       // Over 192 characters, each half goes through BackRsaCode.RsaBack and the
                       // pair becomes nextmee, which the next request's special field carries;
                       // otherwise CardAfter.backInfo is called, and the response code is returned
                       // whatever it gives.
                       if(back.length()>192){
                    
                       String back1=back.substring(0,back.length()/2);
                       String back2=back.substring(back.length()/2,back.length());
                       CityRechargeMess.nextmee=BackRsaCode.RsaBack(back1)+BackRsaCode.RsaBack(back2);
                       DebugManager.printlni(TAG,"最终返回的数据为"+CityRechargeMess.nextmee);
                       
                       }else{
            			   String aftermessage=CardAfter.backInfo();
            			   if (aftermessage != null&&aftermessage.length()>10) {
                               return conetntBuffer.substring(30, 36);
          				}
            		   }
                       }
                       return conetntBuffer.substring(30, 36);
                       
                       }else{
 	                       // Short special field: the balance from field 27 and the card face
 	                       // number from field 23 are stored in CityRechargeMess, and 333333 is
 	                       // returned.
 	                       String special_mirr=get_this_message[27];
 						   DebugManager.printlni(TAG,"卡片余额为"+ special_mirr);
 						   
 						   CityRechargeMess.cdye=special_mirr;
 						   CityRechargeMess.cfno=get_this_message[23];
 						   s= "333333";
						   return s;
					}
				} else {
					AVOSCLloudUtil.addLog("DoRechaThirdChMr圈存返回数据，卡系统返回非000000"+conetntBuffer.substring(30, 36));
					s= conetntBuffer.substring(30, 36);
				}
			} else {
				AVOSCLloudUtil.addLog("DoRechaThirdChMr圈存返回数据，卡系统没有返回报文数据");
				s= "500006";
			}
		}
		return s;
	}
	/*
	 * 按特殊域长度拆分返回的报文
	 */
	public String[] cityKeyRequest(String str) {
		
		String[] moban = new MDataCard().getAppliFrestoration();
		// A first split with the unchanged template only reads field 5, the special-field length,
		// as decimal; a non-numeric value throws NumberFormatException.
		int s4 = Integer.parseInt(StringUtil.StringTostringA(str, moban)[5]);
		// Lengths below zero or beyond the reply length throw here, before the template is
		// resized.
		if (s4 < 0 || s4 > str.length()) {
			throw new NumberFormatException("特殊域长度超出报文长度: " + s4);
		}
		String tyu = "";
		for (int i = 0; i != s4; i++) {
			tyu += "0";
		}
		// Template field 28 is set to s4 zeros before the second split, so the template's special
		// field has the declared length.
		moban[28] = tyu;
		DebugManager.printlni(TAG,"密文数据" + moban[24]);
		return StringUtil.StringTostringA(str, moban);
	}
	/**
	 * Left-pads with zeros to 8 characters, so "123" becomes "00000123"; longer input comes back
	 * unchanged, and null input throws NullPointerException at the length check.
	 */
	public static String addZeroG(String str) {
		String s = "";
		s = str;
		while (s.length() < 8) {
			s = "0" + s;
		}
		return s;
	}
	
	
}
