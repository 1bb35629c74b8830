/*
 * Runs one card-recharge exchange with the card system and writes the returned commands to the
 * card. posSignIn fills the MDataCard field template with order, card, date and amount data,
 * records the message lengths, sends the message over the shared BrabeBexId.client socket and
 * reads the reply. A 2012 reply with response code 000000 is split by cityKeyRequest. Its special
 * field is cut into length-prefixed RSA blocks, which are decrypted and joined, and the plaintext
 * is replayed as 48-character card write commands through BackWriteMessage.
 */
package com.lantatix.mfctj;

import com.lantatix.mfc.BackRsaCode;
import com.lantatix.mfc.BackWriteMessage;
import com.lantatix.mfcrecharge.MDataCard;
import com.lantatix.mfcsocket.RSAUtilss;
import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.dosdk.util.DoPayUtil;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.brabebex.util.BackCardNo;

public class DoRechaFourMr {
	private final static String TAG="DoRechaThirdMr";
	
	/**
	 * Type code of the last write command handled, read again when choosing the result code at the
	 * end of posSignIn.
	 */
	String abcmessage = "";
	
	public String posSignIn(BrabebexCity dcity){
		MDataCard mData=new MDataCard();
		String[] send=mData.getAppliFrestoration();
		send[2]="01";
		send[3]=VeDate.getStringToday().replace("-", "");
		send[7]=CityRechargeMess.city_no;//城市代码
		send[8]="03";
		send[9]="411101101000036     ";
		send[13]="00007778";
		send[16]=CityRechargeMess.pos_id;//设备编号
		send[19]=BrabeBexBase.order_id;//系统订单号
		send[20]=BrabeBexBase.order_id+
		"          "+"          "+"          "
		+"          "+"    ";//支付订单号
		send[21]=CityRechargeMess.card_type;
		send[22]=BackCardNo.addKongTen(CityRechargeMess.cnno);
		send[23]=BackCardNo.addKongTen(CityRechargeMess.cfno);
		send[24]=VeDate.getStringDateShort().replace("-", "");
		// Stores the transaction date and time in CityRechargeMess so later steps reuse exactly
		// the values sent here.
		CityRechargeMess.treat_data=send[24];
		send[25]=VeDate.getTimeShort().replace(":", "");
		CityRechargeMess.treat_time=send[25];
		send[26]="00001000";//金额
		send[27]=dcity.getNor_cash();
		String suijishu=VeDate.getTimeShort().replace(":", "")+VeDate.getStringDateShort().replace("-", "")+"AB";
		// CityRechargeMess.nextmee is the value a previous exchange derived from card data,
		// carried into this request's special field.
		send[28]="010000000000000000000000000000000002"+suijishu+suijishu+
		"02"+CityRechargeMess.nextmee+dcity.getMchnitid()+"000000000000";
		// Field 0 gets the total length of the joined fields, and field 5 gets that total minus
		// 295, the part beyond the fixed-width fields.
		int send_length=StringUtil.stringAToString(send).length();
		send[0]=StringUtil.replaceHQ(send[0],send_length+"");
		int seconde_length=StringUtil.stringAToString(send).length()-295; 
		send[5]=StringUtil.replaceHQ(send[5],seconde_length+"");
		String lgotest="消息长度"+send[0]+"消息类型 "+send[1]+"版本号"+send[2]
		+"发送时间"+send[3]+"特殊域启用标志"+send[4]+"特殊域长度"+send[5]+"应答码"+send[6]
		+"城市代码"+send[7]+"商户类型"+send[8]+"商户号"+send[9]
		+"商户签名算法"+send[10]+"待签数据长度"+send[11]+
		"签名值长度"+send[12]+"银行编码"+send[13]+"用户编号"+send[14]
		+"设备类型"+send[15]+"设备编号"+send[16]+"设备流水号"+send[17]
		+"操作员号"+send[18]+"系统订单号"+send[19]+"支付订单号"+send[20]
		+"卡物理类型"+send[21]+"卡号"+send[22]+"卡面号"+send[23]
		+"交易日期"+send[24]+"交易时间"+send[25]+"交易金额"+send[26]
		+"卡片余额"+send[27]+"特殊域"+send[28]+"保留字段"+send[29];
		DebugManager.printlni(TAG,lgotest);
		AVOSCLloudUtil.addLog(TAG+"发送到卡系统的数据"+lgotest);
		DebugManager.printlni(TAG,"封装好发送的报文M1卡2011："+StringUtil.stringAToString(send));
		String message_send=DoInMessage.changeMess(StringUtil.stringAToString(send));
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		int state=BrabeBexId.client.createSocket();
		// A createSocket result of -3 is treated as a timeout, and 500005 becomes the return value
		// at the end of the method.
		if(state==-3){
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog(TAG+"验卡失败，网络超时");
			message_send="500005";
		}else{
		String conetntBuffer=BrabeBexId.client.getRecieveContent();
		DebugManager.printlni(TAG, "接到第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
		conetntBuffer=DoInMessage.getMess(conetntBuffer);
		BrabeBexId.client.closeSocket();
		DebugManager.printlni(TAG,"返回的报文充值2012："+conetntBuffer);
		// At least 36 characters are needed because the type is read from characters 4 to 8 and
		// the response code from 30 to 36.
		if(conetntBuffer!=null&&conetntBuffer.length()>=36){
		String head=conetntBuffer.substring(4, 8);
		if(head!=null&&head.equals("2012")&&
		conetntBuffer.substring(30, 36).equals("000000")){
			String[] get_this_message=cityKeyRequest(conetntBuffer);
			String special_mir=get_this_message[28];
			CityRechargeMess.sysback_order=get_this_message[19];
			DebugManager.printlni(TAG,"特殊域数据"+special_mir);
			// 38 covers the 36 header characters dropped next plus the two-digit block count,
			// which is read as decimal, so "02" means two blocks.
			if(special_mir==null||special_mir.length()<38){
				return "error";
			}
			special_mir=special_mir.substring(36, special_mir.length());
			int begin=parseNumber(special_mir.substring(0, 2),10);
			if(begin<0){
				return "error";
			}
			DebugManager.printlni(TAG,"指令条数"+begin);
			DebugManager.printlni(TAG,"去掉头的特殊域数据"+special_mir);
			String next_back_mir="";
			for(int i=0;i<begin;i++){
				if(special_mir.length()<8){
					return "error";
				}
				// After the two-character prefix is dropped, characters 2 to 6 hold the block
				// length in hex, so "0100" gives 256 and the data is characters 6 to 262.
				special_mir=special_mir.substring(2,special_mir.length());
				int length_mir=parseNumber(special_mir.substring(2, 6),16);
				if(length_mir<0||special_mir.length()<length_mir+6){
					return "error";
				}
				DebugManager.printlni(TAG,"数据长度"+length_mir);
				String back_mir=special_mir.substring(6, length_mir+6);
				DebugManager.printlni(TAG,"数据....."+back_mir);
				String decryptStr=null;
				// Only lengths that are multiples of 256 are decrypted, and any other length
				// leaves decryptStr null and returns "error".
				if(back_mir.length()%256==0){
					DebugManager.printlni(TAG,"数据符合解密规范");
					try {
						// The key is reloaded for every block, and a load failure is only printed.
						RSAUtilss.privateKey=RSAUtilss.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
					} catch (Exception e) {
						e.printStackTrace();
					}
					byte[] decryptByte = RSAUtilss.decryptData(DoPayUtil.NfcDataToByte(back_mir), RSAUtilss.privateKey);
					decryptStr=DoPayUtil.bcd2Str(decryptByte);
					DebugManager.printlni(TAG,"解密后的明文数据"+decryptStr);
				}
				if(decryptStr==null||decryptStr.length()<8){
					return "error";
				}
				// The first 8 characters of each decrypted block are dropped before it is
				// appended.
				next_back_mir +=decryptStr.substring(8, decryptStr.length());
				DebugManager.printlni(TAG,"解密后的明文数据......."+next_back_mir);
				// Advancing by length_mir+4 means the next iteration's two-character drop resumes
				// right after this block's data.
				special_mir=special_mir.substring(length_mir+4,special_mir.length());
			}
			DebugManager.printlni(TAG,"明文数据最终"+next_back_mir);
			if(next_back_mir!=null&&!next_back_mir.equals("")){
				DebugManager.printlni(TAG,"执行写卡数据"+next_back_mir);
				String back="";
				// When CityRechargeMess.text is "2", no card writes happen, and success is
				// reported with recharge_result set to "1".
				if(CityRechargeMess.text.equals("2")){
			  CityRechargeMess.recharge_result="1";
				return "000000";
				}
				// each write command occupies 48 characters: type, block number and 22 data characters
				for(int i=0;i<next_back_mir.length();i++){
				if(next_back_mir.length()<48){
					return "error";
				}
				// Characters 2 to 4 give the block number in hex, and k is that number divided by
				// 4, so "0D" gives w=13 and k=3.
				int w=parseNumber(next_back_mir.substring(2,4),16);
				if(w<0){
					return "error";
				}
				int k=w/4;
				abcmessage=next_back_mir.substring(0,2);
				String back_to;
				if(abcmessage.equals("80")){
					back_to=BackWriteMessage.backMessageA(k,w,next_back_mir.substring(4,48));
				}else{
					back_to=BackWriteMessage.backMessage(k,w,next_back_mir.substring(4,48));
				}
				// A result of three characters or fewer from BackWriteMessage counts as a failed
				// write.
				if(back_to.length()<=3){
					return "error";
				}else{
					next_back_mir=next_back_mir.substring(48, next_back_mir.length());
				}
			}
		DebugManager.printlni(TAG, "执行完成取的卡片数据为"+back);
		// Each half of a result longer than 192 characters goes through RsaBack, and the joined
		// output becomes nextmee for the next request.
		if(back.length()>192){
			String back1=back.substring(0, back.length()/2);
			String back2=back.substring(back.length()/2, back.length());
			CityRechargeMess.nextmee=BackRsaCode.RsaBack(back1)+BackRsaCode.RsaBack(back2);
		    DebugManager.printlni(TAG,"最终返回的数据为"+ CityRechargeMess.nextmee);
		}else{
			// Returns "222222" when the last command type was 80, otherwise the response code.
			return abcmessage.equals("80")?"222222":conetntBuffer.substring(30, 36);
		}
		}
		return conetntBuffer.substring(30, 36);
		}else{
			// Any response code other than 000000 is passed back unchanged as the method's result.
			AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"+conetntBuffer.substring(30, 36	));
			message_send=conetntBuffer.substring(30, 36	);
		          }
		}else{
			AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统没有返回报文数据");
			message_send="500006";
		}
	   }
		return message_send;
	}
	/**
	 * Returns -1 for text that does not parse, and callers treat any negative value as malformed
	 * input.
	 */
	private static int parseNumber(String s,int radix){
		try{
			return Integer.parseInt(s,radix);
		}catch(NumberFormatException e){
			return -1;
		}
	}
	/**
	 * Left-pads with zeros to 8 characters, so "1000" becomes "00001000". Longer strings come back
	 * unchanged.
	 */
	public static String addZeroG(String str){
		while(str.length()<8){
		 str="0"+str;	
		}
		return str;
	}
	/**
	 * Splits the reply twice: the first pass reads the special-field length, then template field
	 * 28 is set to that many zeros, capped at the reply length, before the final split.
	 */
	public String[] cityKeyRequest(String str) {
		MDataCard mData=new MDataCard();
		String[] moban =mData.getAppliFrestoration();
		String[] check=StringUtil.StringTostringA(str, moban);
		// Field 5 is parsed as decimal, and non-numeric text throws NumberFormatException back to
		// the caller.
		int s4=Integer.parseInt(check[5]);// 计算特殊域长度
		String tyu="";
		for(int i=0;i<s4&&i<str.length();i++){
			 tyu=tyu+"0";
		}
		moban[28]=tyu;
		DebugManager.printlni(TAG,"密文数据"+moban[24]);
		return StringUtil.StringTostringA(str, moban);
	}
}
