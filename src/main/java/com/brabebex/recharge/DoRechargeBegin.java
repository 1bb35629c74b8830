/*
 * Builds the second recharge request as an array of message fields, filled from the shared static
 * state in CityRechargeMess and from the city object. It sends the request over the shared socket
 * client, reads the card system's reply and, on a success code, applies the returned MAC
 * ciphertext to the card through ISO 7816 commands. posSignIn calls cityKeyRequest to split the
 * reply into fields. Results come back in two ways: as the returned six-character response code,
 * and through static fields such as recharge_result, back_tag, cipher_second and card_counter. The
 * card, log and time fields of CityRechargeMess are read here, so they must be set before
 * posSignIn runs.
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.Iso7816;
import com.lantatix.nfc.SpeciaDataTran;
import com.lantatix.recharge.BrabeBexAll;
import com.lantatix.recharge.BrabeBexUtils;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataCheckCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRechargeBegin {

	private static final String TAG = "DoRechargeBegin";
	
	/**
	 * Returns the six-character code found at positions 30–36 of the reply. When createSocket
	 * returns -3 it returns the local code "500005" instead, and when the reply is null or shorter
	 * than 36 characters it returns "500006".
	 */
	public String posSignIn(BrabebexCity dcity){
		String message_send = "";

		// Index 0 and index 5 are overwritten with computed lengths further down, so every other
		// field must be set before that step.
		String [] send=new DataCheckCard().getTrueRechargeCard();
		send[3] = CityRechargeMess.treat_datatime;
		send[7] = CityRechargeMess.city_no;
		send[9] = "411101101000036     ";
		send[10] = "00007778";
		send[11] = "0000000000";
		send[13] =CityRechargeMess.pos_id;
		send[14] =CityRechargeMess.sys_wat_len;
		
		send[16] =BrabeBexBase.order_id;
		// 支付订单号右侧以空格补齐
		send[17] =BrabeBexBase.order_id + "          " + "          " + "          " + "          " + "    ";
		send[19] = CityRechargeMess.card_no;
		send[20] = CityRechargeMess.card_face_no;
		send[21] = CityRechargeMess.treat_data;
		send[22] = CityRechargeMess.treat_time;
		send[23] = dcity.getRecharge_cash();
		send[24] = BrabeBexAll.write_mac;
		
		
		// City code 5115 builds the special field from the special data plus two fixed suffixes,
		// and sets the reserved field 26 to a constant.
		if(dcity.getCityno().equals("5115"))//5115特殊处理
		{
			//加入特定分散因子圈存的APDU指令
			send[25] = dcity.getSpecial_data() + CityRechargeMess._domain_qingyuan_second + CityRechargeMess.addapduback;
			send[26]="0100000000";
		}else if(dcity.getCityno().equals("1100"))//1100特殊处理
		{
			//第一步，如果年审余额转账存在，那么把这个存进去
			if(CityRechargeMess.nianshenTZMoney !=0)
			{
				StringBuilder zero = new StringBuilder();
				int length=String.valueOf(CityRechargeMess.nianshenTZMoney).length();
				for(int i=length;i<10;i++)
				{
					zero.append("0");
				}
				send[26] = zero.toString() + CityRechargeMess.nianshenTZMoney;
			}
				
			// Each missing record adds a block of 50 zeros, so a logCount of 7 appends three
			// blocks (150 characters). A logCount above 10 adds no padding but still takes this
			// branch.
			if(CityRechargeMess.logCount != 10) //交易记录不足10条时补零
			{
				StringBuilder zero = new StringBuilder();
				for(int i=CityRechargeMess.logCount;i<10;i++)
				{
					zero.append("00000000000000000000000000000000000000000000000000");
				}
				// The prefix is the character count of the log plus its padding, converted to hex
				// and passed through addZeroG, followed by the log and the zeros.
				send[25] = dcity.getSpecial_data() + SpeciaDataTran.addZeroG(DataUtil.HexToStr((CityRechargeMess.log.length()+zero.toString().length()))) + CityRechargeMess.log + zero.toString();
				DebugManager.printlni(TAG, "交易记录为"+SpeciaDataTran.addZeroG(DataUtil.HexToStr((CityRechargeMess.log.length()+zero.toString().length())))+CityRechargeMess.log+zero.toString());
			}	
			else
			{
				send[25] = dcity.getSpecial_data() + SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length())) + CityRechargeMess.log;
				DebugManager.printlni(TAG, "交易记录为"+SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length()))+CityRechargeMess.log);
			}
		}else
		{
			send[25] = dcity.getSpecial_data();
		}
		
		// Field 0 gets the total length of the joined fields first. Field 5 is then measured from
		// the joined fields after field 0 has been rewritten, minus 309; for example, a joined
		// length of 400 gives "91".
		int send_length=StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length+"");
		int seconde_length=StringUtil.stringAToString(send).length()-309;
		send[5] = StringUtil.replaceHQ(send[5], seconde_length+"");
		String lgotest="消息长度"+send[0]+"消息类型"+send[1]+"版本号"+send[2]+"发送时间"+send[3]+"特殊域启用标志"+send[4]+"特殊域长度"+send[5]+"应答码"+send[6]+"城市代码"+send[7]+"商户类型"+send[8]+"商户号"+send[9]+"银行编号"+send[10]+"用户编号"+send[11]+"设备类型"+send[12]+"设备编号"+send[13]+"设备流水号"+send[14]+"操作员号"+send[15]+"系统订单号"+send[16]+"支付订单号"+send[17]+"卡物理类型"+send[18]+"卡号"+send[19]+"卡面号"+send[20]+"交易日期"+send[21]+"交易时间"+send[22]+"交易额"+send[23]+"mac"+send[24]+"特殊域"+send[25]+"保留字段"+send[26];
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog("DoRechargeBegin发送到卡系统的数据"+lgotest);

		
		DebugManager.printlni(TAG, "封装好发送的报文2102："+StringUtil.stringAToString(send));
		// The reply is read right after createSocket with no separate send call, so the send
		// content has to be set before it.
		message_send=DoInMessage.changeMess(StringUtil.stringAToString(send));
		String str_time=VeDate.getStringToday().replace("-", "");
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为"+str_time);
		String str_message="";		
		BrabeBexId.client.setSendContent(message_send);
		int state;
		
		String result_jiao="";
		String result = "";
		String send_2102_flage="";
		
		state=BrabeBexId.client.createSocket();
		// Only state -3 is treated as a network timeout; any other state goes on to read the
		// reply.
		if (state==-3) {
			BrabeBexId.client.closeSocket();
			result = "500005";
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog(TAG+"验卡失败，网络超时");
		} else {
			str_message = BrabeBexId.client.getRecieveContent();
			str_time=VeDate.getStringToday().replace("-", "");
			DebugManager.printlni(TAG, "接到第二个报文发送的时间为"+str_time);			
			str_message=DoInMessage.getMess(str_message);
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "返回的报文充值2102："+str_message);
			
			// 36 characters is the least length that lets substring(30, 36) read the response
			// code.
			if (str_message==null || str_message.length() < 36) {				
				result = "500006";
				AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统没有返回报文数据");
			}else {
				// Characters 4–8 hold the message type; any type other than "2102" returns the
				// reply's own code as an error.
				send_2102_flage=str_message.substring(4, 8);
				if (send_2102_flage==null||!send_2102_flage.equals("2102")) {
					result_jiao=str_message.substring(30, 36);
					result = result_jiao;
					AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"+result_jiao+","+str_message);
				}else {
					// "000000" is the only code that leads on to writing the card.
					if (str_message.substring(30, 36).equals("000000")) {									
					
						DebugManager.printlni(TAG, "开始取得密文"+"");
						String str_mess[]=cityKeyRequest(str_message);
						DebugManager.printlni(TAG, "取得密文"+str_mess[25]);
						if (str_mess[25]!=null) {
							// The first two characters of field 25 are a decimal count. For city
							// 1100 with a count of 2, the rest is a 4-hex-digit length, the
							// ciphertext, another 4-hex-digit length and the random-number
							// command; for example, "0010" means 16 cipher characters.
							CityRechargeMess.nineteenCount =Integer.parseInt(str_mess[25].substring(0, 2));
								
							if(dcity.getCityno().equals("1100"))
							{									
								if(CityRechargeMess.nineteenCount == 2)//发送两条随机数
								{													
									int dEA8_sencond_length = Integer.parseInt(str_mess[25].substring(2, 6),16);
									CityRechargeMess.cipher_second = str_mess[25].substring(6,6+dEA8_sencond_length);//dEA8指令，对应得mac密文
														
									int random_length = Integer.parseInt(str_mess[25].substring(6+dEA8_sencond_length,6+dEA8_sencond_length+4),16);
									CityRechargeMess.nineteenRandomCom = str_mess[25].substring(6+dEA8_sencond_length+4, 6+dEA8_sencond_length+4+random_length);	
									
									DebugManager.printlni(TAG, "沈阳19随机数指令"+CityRechargeMess.nineteenRandomCom);
								}else
								{
									// Characters 2–6 are skipped, and everything from position 6
									// on is taken as the cipher.
									CityRechargeMess.cipher_second = str_mess[25].substring(6,str_mess[25].length());
								}
							}else
							{
								CityRechargeMess.cipher_second = str_mess[25].substring(6,str_mess[25].length());		
							}										
							
							DebugManager.printlni(TAG, "写卡的mac2"+CityRechargeMess.cipher_second);
							// The card counter is four hex characters of field 24; it is reused
							// below if the MAC write fails.
							CityRechargeMess.card_counter = str_mess[24].substring(8, 12);
							CityRechargeMess.sysback_order=str_mess[16];
							DebugManager.printlni(TAG, "卡系统订单号"+CityRechargeMess.sysback_order);
							Iso7816.Response mac2_result;
							// Mode "0", or any mode other than "1", "2" and "3", sends the real
							// cipher and goes on. Modes 1–3 return at once with back_tag
							// "FFFFFFFF", recharge_result "1" or "2", and no balance check.
							if (CityRechargeMess.debug_stat.equals("0")) {
								mac2_result = Iso7816.Tag.getMac(CityRechargeMess.cipher_second);
							} else {
								if (CityRechargeMess.debug_stat.equals("1")) {
									mac2_result=Iso7816.Tag.getMac("120907198");
									CityRechargeMess.back_tag="FFFFFFFF";
									result =str_message.substring(30, 36);
									CityRechargeMess.recharge_result = "1";
									return result;
								}else if (CityRechargeMess.debug_stat.equals("2")) {
									mac2_result=Iso7816.Tag.getMac(CityRechargeMess.cipher_second);
									CityRechargeMess.back_tag="FFFFFFFF";
									result =str_message.substring(30, 36);
									CityRechargeMess.recharge_result = "2";
									return result;
								}else if (CityRechargeMess.debug_stat.equals("3")) {
									mac2_result=Iso7816.Tag.getMac("1231414");
									CityRechargeMess.back_tag="FFFFFFFF";
									result =str_message.substring(30, 36);
									CityRechargeMess.recharge_result = "2";
									return result;
								}else {
									mac2_result = Iso7816.Tag.getMac(CityRechargeMess.cipher_second);
								}
								
							}
							
							DebugManager.printlni(TAG,"mac_result" + mac2_result.toString());
							AVOSCLloudUtil.addLog(TAG+","+CityRechargeMess.cipher_second+"执行写mac_result结果："+mac2_result.toString());
							if (mac2_result.isOkey()) {
								// The last four characters of the response text, the status word,
								// are cut off to leave the tag.
								CityRechargeMess.back_tag = mac2_result.toString().substring(0, mac2_result.toString().length()-4);
								Iso7816.Response ater_cash = Iso7816.Tag.getBalance(true);
								
								DebugManager.printlni(TAG,"back_tag" + CityRechargeMess.back_tag);
								DebugManager.printlni(TAG,"ater_cash" + ater_cash);
								// Success needs either a readable balance that differs from the
								// one stored before the recharge, or a tag longer than two
								// characters. If neither holds, recharge_result is left as it was.
								if (ater_cash.isOkey()&&!ater_cash.toString().equals(DataManager.card_cashhex)) {									
									AVOSCLloudUtil.addLog(TAG+"交易成功,TAG为"+CityRechargeMess.back_tag);
									CityRechargeMess.recharge_result="0";
									result=str_message.substring(30, 36);
									
								}
								
								else if (CityRechargeMess.back_tag != null&& CityRechargeMess.back_tag.length() > 2) {									
									AVOSCLloudUtil.addLog(TAG+"交易成功,TAG为"+CityRechargeMess.back_tag);
									CityRechargeMess.recharge_result="0";
									result = str_message.substring(30, 36);
									
								}
							} else {
								if (mac2_result.isOkey()) {
									CityRechargeMess.back_tag = "FFFFFFFF";
									AVOSCLloudUtil.addLog(TAG+"可疑交易");
									CityRechargeMess.recharge_result="2";
									result = str_message.substring(30, 36);
								}else {
									// The counter is read as hex and incremented; for example,
									// "001F" becomes 0x20, which is formatted as "20" and then
									// passed through addZero before it is added to the command.
									Long tag_int = Long.valueOf(CityRechargeMess.card_counter, 16);
									tag_int=tag_int + 1;
									CityRechargeMess.card_counter = BrabeBexUtils.addZero(Long.toHexString(tag_int).toString());
									DebugManager.printlni(TAG,"tag为.............."+ CityRechargeMess.card_counter);
									Iso7816.Response tag_result = Iso7816.Tag
											.getMac("805A000202"+ CityRechargeMess.card_counter);
									DebugManager.printlni(TAG, "b" + tag_result.toString());
									// A response of OK gives result 0, "6F00" gives 2 and "9406"
									// gives 1, each returning at once. Any other response falls
									// through to the balance check.
									if (tag_result.isOkey()) {
										DebugManager.printlni("TAG","二次取tag"+tag_result);
										
										CityRechargeMess.recharge_result="0";
										result = str_message.substring(30,36);
										return result;
									}else if(tag_result.toString().equals("6F00")){
										CityRechargeMess.back_tag = "FFFFFFFF";
										CityRechargeMess.recharge_result="2";
										result = str_message.substring(30,36);
										return result;
									}else if(tag_result.toString().equals("9406")){
										CityRechargeMess.back_tag = "FFFFFFFF";
										CityRechargeMess.recharge_result="1";
										result = str_message.substring(30,36);
										return result;
									}
									Iso7816.Response ater_cash = Iso7816.Tag.getBalance(true);
									DebugManager.printlni(TAG,"ater_cash"+ ater_cash);
									
									// An unchanged or unreadable balance marks the recharge as
									// failed ("1"). A changed balance leaves recharge_result as it
									// was.
									if (ater_cash.isOkey()&&ater_cash.toString().equals(DataManager.card_cashhex)) {									
										CityRechargeMess.back_tag = "FFFFFFFF";
										AVOSCLloudUtil.addLog(TAG+"圈存失败,前后余额相等"+mac2_result.toString());
										CityRechargeMess.recharge_result="1";
										result = str_message.substring(30,36);
									}else if(!ater_cash.isOkey()){
											CityRechargeMess.back_tag = "FFFFFFFF";
											AVOSCLloudUtil.addLog(TAG+"圈存失败,前后余额相等"+mac2_result.toString());
											CityRechargeMess.recharge_result="1";
											result = str_message.substring(30,36);
									}
								}
							}
							
						}
						// Every path in this branch that does not return early ends here with the
						// reply's code, including when field 25 is null.
						result = str_message.substring(30, 36);
					}else {
						result_jiao=str_message.substring(30, 36);
						result = result_jiao;
						AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"+result_jiao+","+str_message);
					}
						
					}
									
			}
		}
			
		return result;
	}

	/**
	 * Splits the reply twice. The first split reads field 5 as a decimal length; template field 25
	 * is then set to that many '0' characters before the reply is split again, so that field's
	 * template entry matches the length given in the reply.
	 */
	public String[] cityKeyRequest(String str_message) {
		String [] send=new DataCheckCard().getTrueRechargeBack();
		String [] str_mess=StringUtil.StringTostringA(str_message, send);
		String cipher_char="";
		// A non-numeric field 5 throws NumberFormatException, and zero leaves template field 25
		// empty.
		int cipher_length = Integer.parseInt(str_mess[5]);
		for (int i = 0; i < cipher_length; i++) {
			cipher_char=cipher_char+"0";
		}
		send[25]=cipher_char;
		DebugManager.printlni(TAG, "密文数据"+send[25]);
		str_mess=StringUtil.StringTostringA(str_message, send);
		return str_mess;
	}
	
}
