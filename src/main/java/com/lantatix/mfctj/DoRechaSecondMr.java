/*
 * Runs the second step of a card recharge. It fills a message template with card, merchant and
 * device fields, sends it through the shared socket client, and accepts the reply only if it has
 * type 1102 and response code 000000. cityKeyRequest splits the reply into fields, and the balance
 * and order number are stored in CityRechargeMess. When field 4 is "10", encrypted records in the
 * special field are RSA-decrypted, joined and written to card blocks 48 characters at a time.
 * posSignIn returns 111111 after a full write, otherwise a response or error code.
 */
package com.lantatix.mfctj;

import com.lantatix.mfc.BackWriteMessage;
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

public class DoRechaSecondMr {
	private static final String TAG="DoRechaBeginMr";
	/**
	 * 第二个报文发送的内容与接手的内容
	 * @param dcity
	 * @return 结果码
	 */
	public String posSignIn(BrabebexCity dcity)
	{
		
		// Each call gets a new template array indexed by field number; slots not set here keep the
		// template's values.
		String[] send=new MDataCard().getGetApplicaKey();
		send[3]=VeDate.getStringToday().replace("-", "");//系统时间
		send[7]=CityRechargeMess.city_no;//地区的城市编码
		send[9]="411101101000036     ";//商户号
		send[10]="00007778";//银行编号
		send[11]=dcity.getCard_nu()+"    ";
		send[12]=dcity.getCard_nu()+"    ";//卡面号
		send[13]=CityRechargeMess.card_type;//卡物理类型
		send[15]="144241908139";//设备编号
		send[16]="000000000";//设备交易流水号
		send[18]="00000000000000000000";//系统订单号
		send[20]="0";//验卡类型
		send[23]="2";//步骤标识
		// Built from the current time with colons removed, the date with dashes removed, then
		// "AB"; it goes into the special field twice, after the fixed prefix and before "02" and
		// nextmee.
		String r3dom=VeDate.getTimeShort().replace(":", "")+VeDate.getStringDateShort().replace("-", "")+"AB";
		send[24]="010000000000000000000000000000000002"
				+r3dom+r3dom
				+"02"+CityRechargeMess.nextmee;
		
		// The total is measured before send[0] is filled in.
		int send_length=StringUtil.stringAToString(send).length();
		send[0]=StringUtil.replaceHQ(send[0], send_length+"");//报文总长度
		// The special-field length is measured after the total is written and counts everything
		// past the first 209 characters, so a 300-character message gives 91.
		int seconde_length=StringUtil.stringAToString(send).length()-209;
		send[5]=StringUtil.replaceHQ(send[5], seconde_length+"");//特殊域长度
		String lgotest="消息长度"+send[0]
				+"消息类型 "+send[1]
				+"版本号"+send[2]
				 +"发送时间"+send[3]		
				 +"特殊域启用标志"+send[4]
				 +"特殊域长度"+send[5]
				 +"应答码"+send[6]
				+"城市代码"+send[7]
				+"商户类型"+send[8]
				+"商户号"+send[9]
				+"银行编号"+send[10]
				+"卡号"+send[11]
				+"卡面号"+send[12]
				 +"卡物理类型"+send[13]
				+"设备类型"+send[14]
				+"设备编号"+send[15]
				+"设备流水号"+send[16]
				+"操作员号"+send[17]
				+"系统订单号"+send[18]			
				+"用户编号 "+send[19]	
				+"验卡类型"+send[20]
				+"交易金额"+send[21]
				+"交易前余额"+send[22]
				+"步骤标识"+send[23]
				+"特殊域"+send[24]	
				+"保留字段"+send[25];
		
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog(TAG+"发送到卡系统的数据"+lgotest);//接口调用日志
		
		DebugManager.printlni(TAG, "封装好发送的报文M1卡1101："+StringUtil.stringAToString(send));
		String message_send=DoInMessage.changeMess(StringUtil.stringAToString(send));
		
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		int state=BrabeBexId.client.createSocket();
		// A createSocket state of -3 means a timeout; any other state goes on to read a reply.
		if(state==-3)
		{
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog(TAG+"验卡失败，网络超时");//接口调用日志
			return "500005";//网络连接超时
		}else
		{
			
		String conetntBuffer=BrabeBexId.client.getRecieveContent();
		DebugManager.printlni(TAG, "接到第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
		conetntBuffer=DoInMessage.getMess(conetntBuffer);//接收到的内容
		BrabeBexId.client.closeSocket();//关闭socket
		
		DebugManager.printlni(TAG, "返回的报文充值1102："+conetntBuffer);
		// At least 36 characters are needed, because the type sits at 4..8 and the response code
		// at 30..36.
		if(conetntBuffer!=null&&conetntBuffer.length()>=36)
		{
		 String head=conetntBuffer.substring(4, 8);//获取消息类型
		 if(head!=null&&head.equals("1102"))
		 {
			 if(conetntBuffer.substring(30, 36).equals("000000"))//返回正确才继续执行 
			 {
				String[] get_this_message=cityKeyRequest(conetntBuffer);
				// Field 22 holds the card balance and field 19 the system order number; both are
				// stored even when no card write follows.
				String special_mirr=get_this_message[22];
				DebugManager.printlni(TAG, "卡片余额为"+special_mirr);
				
				 CityRechargeMess.cdye=special_mirr;//卡片余额
				 //执行卡操作
				 if(get_this_message[4].equals("10"))
				 {
					
					 String special_mir=get_this_message[24];//特殊域
					 
					 
					 CityRechargeMess.sysback_order=get_this_message[19];
					 
					 
					 
					 DebugManager.printlni(TAG, "特殊域数据"+special_mir);
					 if(special_mir==null||special_mir.length()<38)
					 {
						 AVOSCLloudUtil.addLog(TAG+"圈存返回数据，特殊域长度不足");//接口调用日志
						 return "500006";//接口返回异常
					 }
					  // After the 36-character prefix, two decimal digits give the number of
					  // encrypted records.
					  special_mir=special_mir.substring(36, special_mir.length());//去掉头36
					
					 int begin=Integer.parseInt(special_mir.substring(0, 2));
					 DebugManager.printlni(TAG, "指令条数"+begin);
					 DebugManager.printlni(TAG, "去掉头的特殊域数据"+special_mir);
					 String next_back_mir="";
					 for(int i=0;i<begin;i++)
					 {
						 
						 if(special_mir.length()<8)
						 {
							 AVOSCLloudUtil.addLog(TAG+"圈存返回数据，特殊域指令数据不完整");//接口调用日志
							 return "500006";//接口返回异常
						 }
						 // In each pass the first two characters are dropped, the next two are
						 // skipped, four hex digits give a length L, and then L characters of data
						 // follow.
						 special_mir=special_mir.substring(2, special_mir.length());//去掉头2个字符
						 
						 //读取4位十六进制的数据长度
						 int length_mir=Integer.parseInt(special_mir.substring(2, 6),16);
						 // This check keeps the substring on the next data line within range; a
						 // length past the end returns 500006.
						 if(length_mir<0||length_mir+6>special_mir.length())
						 {
							 AVOSCLloudUtil.addLog(TAG+"圈存返回数据，特殊域指令长度错误");//接口调用日志
							 return "500006";//接口返回异常
						 }
						
						 DebugManager.printlni(TAG, "数据长度"+length_mir);
						 
						 //开始读取这个长度的数据
						 String back_mir=special_mir.substring(6, length_mir+6);
						 DebugManager.printlni(TAG, "数据....."+back_mir);
						
						 //解密
						 String decryptStr = null;
						 // Only data whose length is a multiple of 256 characters is decrypted;
						 // any other length leaves decryptStr null, which returns 500006 below.
						 if(back_mir.length()%(2*128)==0)//符合规范
						 {
							 DebugManager.printlni(TAG, "数据符合解密规范");
							
							 try {
							 // The key is loaded again for each record; a load exception is only
							 // printed, and decryptData then uses whatever privateKey already
							 // holds.
							 RSAUtilss.privateKey = RSAUtilss.loadPrivateKey(RSAUtilss.PRIVATE_KEY);
							 } catch (Exception e) {
                	
							 e.printStackTrace();
							 }
							 byte[] decryptByte = RSAUtilss.decryptData(DoPayUtil.NfcDataToByte(back_mir), RSAUtilss.privateKey);
							 decryptStr = DoPayUtil.bcd2Str(decryptByte);
                
							 DebugManager.printlni(TAG, "解密后的明文数据"+decryptStr);
						 }
						 if(decryptStr==null||decryptStr.length()<8)
						 {
							 AVOSCLloudUtil.addLog(TAG+"圈存返回数据，指令数据解密失败");//接口调用日志
							 return "500006";//接口返回异常
						 }
						 // The first 8 characters of each plaintext are dropped and the rest is
						 // appended.
						 next_back_mir=next_back_mir+decryptStr.substring(8, decryptStr.length());//用来存储过滤不是写卡数据的无用数据
						 DebugManager.printlni(TAG, "解密后的明文数据......."+next_back_mir);
						 // The rest is cut L+4 characters into the already shortened string before
						 // the next pass drops its own two characters.
						 special_mir=special_mir.substring(length_mir+4, special_mir.length());
					 }
				 
					 
					 DebugManager.printlni(TAG, "明文数据最终"+next_back_mir);
					 //执行 写入卡
					 if(next_back_mir!=null&&!next_back_mir.equals(""))
					 {
						 
						
						 DebugManager.printlni(TAG, "执行写卡数据"+next_back_mir);
						 
						 // Each write record is 48 characters: a 2-character flag, a 2-digit hex
						 // block number and 44 data characters; block "0D" gives w=13 and k=3.
						 for(int i=0;i<next_back_mir.length();i++)
						 {
							 
							 if(next_back_mir.length()<48)
							 {
								 break;
							 }
							 String signwrite=next_back_mir.substring(0,2);//获取写卡的标志
							 DebugManager.printlni(TAG, "写卡标志为"+signwrite);
							 
							 int w=Integer.parseInt(next_back_mir.substring(2,4),16);//获取块号 十六进制整数转为10进制
							 int k=w/4;
							 String back_to=BackWriteMessage.backMessageA(k, w, next_back_mir.substring(4, 48));//写入块数据
							 // A result longer than 3 characters removes the record; otherwise the
							 // same record is tried again on the next pass, and the loop ends once
							 // i reaches the remaining length.
							 if(back_to.length()>3)
							 {
								 next_back_mir=next_back_mir.substring(48, next_back_mir.length());
							 }
						 }
							 // 111111 is returned once every record has been written. A record
							 // still left after the loop means a block write did not succeed.
							 if(next_back_mir.length()>=48)
							 {
								 AVOSCLloudUtil.addLog(TAG+"圈存写卡失败，剩余数据"+next_back_mir);//接口调用日志
								 return "500006";//接口返回异常
							 }
							 return "111111";
					
					 }
				 }
				 // Reached when field 4 is not "10" or no plaintext was produced, so it returns
				 // 000000.
				 return conetntBuffer.substring(30, 36);//返回的应答码
				 
			 }else
			 {
				 AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"+conetntBuffer.substring(30, 36));//接口调用日志
				 return conetntBuffer.substring(30, 36);//返回的错误码
			 }
			
		 }else
		 {
			 AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"+conetntBuffer.substring(30, 36));//接口调用日志
			 return conetntBuffer.substring(30, 36);//返回的错误码
		 }
		 
		}else
		{
			// A null reply, or one shorter than 36 characters, is reported as 500006.
			AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统没有返回报文数据");//接口调用日志
			return "500006";//接口返回异常
		}
			
		}
	}
	
	
	
	
	/**
	 * 按特殊域长度解析返回的报文
	 * @param reConent 卡系统返回的报文
	 */
	public String[] cityKeyRequest(String reConent)
	{
			
			
			// A first parse reads field 5 as a decimal special-field length. A zero string of that
			// length (never longer than the reply) is set in field 24, so the second parse takes
			// that many characters for the special field. A non-numeric field 5 throws
			// NumberFormatException.
			String[] moban=new MDataCard().getGetApplicaKey();
			
			String[] get=StringUtil.StringTostringA(reConent, moban);//报文数据
			int s4=Integer.parseInt(get[5]);//特殊域长度
			String tyu="";
			for(int i=0;i<s4&&i<reConent.length();i++)
			{
				tyu=tyu+"0";
			}
			moban[24]=tyu;
			DebugManager.printlni(TAG, "密文数据"+moban[24]);
			return StringUtil.StringTostringA(reConent, moban);
		
		}
	
	
	
	
	

}
