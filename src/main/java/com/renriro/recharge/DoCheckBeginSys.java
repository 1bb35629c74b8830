/*
 * Fills the card-check request template from DataCheckCard with version, timestamps, city,
 * merchant, device and amount fields, then writes the computed lengths into it. It encodes the
 * result with DoInMessage.changeMess and sends it through the shared BrabeBexId.client without
 * reading a reply. The send time, date and time are stored in static CityRechargeMess fields,
 * which later steps read back. cityKeyRequest splits a reply with the same two-pass template
 * approach.
 */
package com.renriro.recharge;

import com.brabebex.nianshen.util.DebugManager;
import com.renriro.dosdk.card.BrabebexCity;
import com.renriro.dosdk.util.BrabeBexId;
import com.renriro.reutil.CityRechargeMess;
import com.renriro.reutil.DataCheckCard;
import com.renriro.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoCheckBeginSys {
	private static final String TAG = "niashen-DoCheckBeginSys";

	public  void posSignIn(BrabebexCity dcity){

		DataCheckCard datacheck = new DataCheckCard();
		String[] send = datacheck.getRechargeCard();

		send[2] = "01";//版本号
		send[3] = VeDate.getStringToday().replace("-", "");//发送的时间，日期加时间
		
		// Stored so that DoCheckSecond.posSignIn reuses this exact send time in its own send[3].
		CityRechargeMess.treat_datatime = send[3];
		
		send[7] = CityRechargeMess.city_no;//城市代码
		send[9] = CityRechargeMess.mc_id;//商户号
		
		send[15] = "00007778";//银行编码
		send[18] = CityRechargeMess.pos_id;//设备编号
		send[26] = VeDate.getStringDateShort().replace("-", "");//交易日期
		CityRechargeMess.treat_data = send[26];
		
		send[27] = VeDate.getTimeShort().replace(":", "");
		CityRechargeMess.treat_time = send[27];
		send[28] = dcity.getRecharge_cash();//交易金额
		send[29] = dcity.getNor_cash();//交易前的余额
		send[30] = dcity.getSpecial_data();//特殊域
		//---------------------------------------------------------
		int send_length = StringUtil.stringAToString(send).length();//总的字符长度
		// The total is measured while the template's own send[0] is still in place, and replaceHQ
		// then writes it in.
		send[0] = StringUtil.replaceHQ(send[0], send_length+"");
		
		// Must follow the send[0] update, because it measures the rebuilt string and subtracts two
		// fixed constants to get the special-field length.
		int seconde_length = (StringUtil.stringAToString(send).length())-12-283;//特殊域长度
		send[5] = StringUtil.replaceHQ(send[5], seconde_length+"");
		//---------------------------------------------------------
		String  lgotest= "消息长度"+send[0]+"消息类型"+send[1]+"版本号"+send[2]+"发送时间"+send[3]+"特殊域启用标志"+send[4]
				        +"特殊域长度"+send[5]+"应答码"+send[6]+"城市代码"+send[7]+"商户类型"+send[8]+"商户号"+send[9]
				        +"商户签名算法"+send[10]+"待签数据长度"+send[11]+"待签名数据"+send[12]+"签名值长度"+send[13]
				        +"签名值"+send[14]+"银行编号"+send[15]+"用户编号"+send[16]+"设备类型"+send[17]
				        +"设备编号"+send[18]+"设备流水号"+send[19]+"操作员号"+send[20]+"系统订单号"+send[21]
				        +"支付订单号"+send[22]+"卡物理类型"+send[23]+"卡号"+send[24]+"卡面号"+send[25]
				        +"交易日期"+send[26]+"交易时间"+send[27]+"交易金额"+send[28]+"交易前余额"+send[29]+"特殊域"+send[30]+"保留字段"+send[31];
		DebugManager.printlni(TAG, lgotest);
		DebugManager.printlni(TAG, "封装好发送的报文验卡7011："+ StringUtil.stringAToString(send));
		String message_send = DoInMessage.changeMess(StringUtil.stringAToString(send));
		
		DebugManager.printlni(TAG, "第一个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		// The createSocket result is ignored and the socket is closed at once, so no reply is ever
		// read here.
		BrabeBexId.client.createSocket();
		BrabeBexId.client.closeSocket();
		
	}
	
	
	public String[]  cityKeyRequest(String data){
		
		DataCheckCard dataWriteCard = new DataCheckCard();
		String[] moban = dataWriteCard.getRechargeBack();
		String[] message = StringUtil.StringTostringA(data,moban);
		
		// Here the length field is decimal, unlike the hex field in DoAnalyse. "0040" puts 40
		// zeros in slot 30 for the second split.
		int back_datalenth = Integer.parseInt(message[5]);// 密文长度
		
		String tyu = "";
		for(int i =0;i<back_datalenth && i<data.length();i++){//用0占位
			tyu+="0";
		}
		moban[30] = tyu;
		
		message = StringUtil.StringTostringA(data,moban);
		
		return message;
	}
	

}
