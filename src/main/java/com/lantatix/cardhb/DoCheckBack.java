/*
 * Builds a 4401 password-check request from a DataBackSys template, sends it over the shared
 * BrabeBexId.client socket and maps the reply to a six-character status. posSignIn fills the
 * fields from CityRechargeMess and the city's special data, writes both length fields, then sends,
 * reads, closes and checks the reply. A good 4402 reply is split by cityKeyRequest, and its
 * balance is kept in CityRechargeMess.hb_cash.
 */
package com.lantatix.cardhb;

import com.lantatix.nfc.DebugManager;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataWriteCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

/**校验密码请求指令4401
 */
public class DoCheckBack { 
	//返回状态
//	111000 读钱包密码成功
//	000005 交易请求超时异常
//	其他为4402报文中的应答码
	
	private static String TAG = "DoCheckBack";
	/**
	 * Returns 111000 for a 4402 reply with answer code 000000, and 000005 for a -3 socket result
	 * or a null reply. Otherwise it returns the reply's own answer code.
	 */
	public String posSignIn(BrabebexCity dcity){  
		// Each DataBackSys instance has its own arrays, so filling send changes no other caller's
		// template.
		DataBackSys databacksys = new DataBackSys();// 校验密码数据
		String send[] = databacksys.getCheckCard();
		send[1] = "4401";
		send[2] = "01";
		send[3] = VeDate.getStringToday().replace("-", "");
		send[4] = "10";
		send[6] = "000000";
		send[7] = "950000";
		send[8] = "1311";
		send[9] = "0001";
		send[10] = CityRechargeMess.card_no+"    ";
		send[11] = CityRechargeMess.pos_id;
		send[12] = "0000000000";
		send[13] = "1";
		String psw2 = "YOUR_3DES_KEY_HEX";
		String sdf = "06"+CityRechargeMess.pass_hb+"000000000000000000000000";
		send[14] = TriDES.StrEn3DES_ECB(psw2,sdf);
		send[15] = "0";
		send[16] = "411101101000036     ";
		send[17] = "00007778";
		send[18] = "00000000";
		send[19] = "00000000000000000000";//系统订单号
		send[20] = "0000000000000000000000000000000000000000000000000000000000000000";//支付订单号
		send[21] = "0002";//物理卡类型
		send[22] = "1";//账户个数
		send[23] = "0000000000";
		
		send[24] = dcity.getSpecial_data();//特殊域
		send[25] = "0000000000";//保留
		// Measured while send[0] still holds its four-character template, so the total includes
		// the length field itself.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0],send_length+"");
		// 270 is the summed width of the template's fields without the empty special field, so the
		// remainder is the special field's length.
		int seconde_length = StringUtil.stringAToString(send).length() - 270;//特殊域长度
		send[5] = StringUtil.replaceHQ(send[5],seconde_length+"");
		
		//显示发送的4401
		String loginfo = "消息长度"+
				send[0]+"消息类型"+send[1]+"版本号"+send[2]+"发送时间"+
				send[3]+"特殊域启用标志"+send[4]+"特殊域长度"+
				send[5]+"应答码"+send[6]+"一卡通代码"+
				send[7]+"城市代码"+send[8]+"物理卡类型"+send[9]+
				"卡号"+send[10]+"设备编号"+send[11]+
				"设备流水号"+send[12]+"密码类型"+send[13]+
				"密码"+send[14]+"交易类型"+send[15]+
				"商户号"+send[16]+"银行编码"+send[17]+
				"交易金额"+send[18]+"系统订单号"+send[19]+
				"支付订单号"+send[20]+"物理卡类型"+send[21]+
				"后台账户个数"+send[22]+"当前可用余额"+send[23]+
				"特殊域"+send[24]+"保留域"+send[25];
 		DebugManager.printlni(TAG,"河北一卡通后台账户数据"+loginfo);
		DebugManager.printlni(TAG,"封装好发送的报文4401："+StringUtil.stringAToString(send));
		String message_send = DoInMessage.changeMess(StringUtil.stringAToString(send));
		DebugManager.printlni("TAG","第一个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send); 
		
		int client_connect = BrabeBexId.client.createSocket();
		String reetStatus;//状态返回
		// Only -3 counts as a timeout, and this path returns without calling closeSocket.
		if(client_connect == -3){ 
			DebugManager.printlni(TAG,"socket超时异常");
			reetStatus = "000005";
			return reetStatus;
		}else{
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni("接到第一个报文发送的时间为",VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer); 
			BrabeBexId.client.closeSocket();  
			DebugManager.printlni("返回的报文4402：",conetntBuffer);
			if(conetntBuffer != null){
				// The reply has its type at 4 to 8, after the length. Its answer code is at 30 to
				// 36, after version, time, flag and special length. A non-null reply under 36
				// characters makes substring throw.
				String	get_head = conetntBuffer.substring(4, 8);
				DebugManager.printlni("应答状态码",conetntBuffer.substring(30, 36));
				
				if(get_head!=null && get_head.equals("4402") && conetntBuffer.substring(30, 36).equals("000000")){
					//解析4402返回报文
					String[] backmessage= cityKeyRequest(conetntBuffer);
					String cardGlobalno=backmessage[7];
					String co_use=backmessage[10];
					CityRechargeMess.hb_cash = co_use;
					String sam_no = backmessage[8];
					String ssvccode = cardGlobalno;
					reetStatus = "111000";				
					return reetStatus; 
				}else{
					reetStatus = conetntBuffer.substring(30, 36);
					return reetStatus;
				}
			}else{
				reetStatus = "000005";
				return reetStatus;
			} 
		}
	} 
	
	
	/**
	 * 河北密码校验请求的返回
	 */
	public String[] cityKeyRequest(String str){
		// Splits the reply by the checkCardBack widths, so index 7 is the system order number and
		// index 10 the available balance.
		DataBackSys databacksys = new DataBackSys();//获取校验密码返回的报文数据
		String moban[] = databacksys.getCheckCardBack();
		String get_message[] = StringUtil.StringTostringA(str, moban);
		return get_message;
	}
		
	/**
	 * 充值返回报文上来的解析规则
	 */
	public static String[] cardKeyRequest(String str){
		// Parses twice. Field 1 from the first pass is read as hex, and the template's field 2
		// becomes that many zeros. The second pass then uses that width, so a field 1 of 0A makes
		// field 2 ten characters.
		DataWriteCard datawritecard = new DataWriteCard();
		String moban[] = datawritecard.getGet_message_back();
		String get_message[] = StringUtil.StringTostringA(str, moban);
		int s4 =  Integer.parseInt(Integer.valueOf(get_message[1], 16).toString());
		String tyu = "";
		for(int i=0;i!=s4;i++){
			tyu += "0";
		}
		moban[2] = tyu;
		DebugManager.printlni("moban is",moban[2]);
		get_message = StringUtil.StringTostringA(str, moban);
		return get_message;
	} 
}
