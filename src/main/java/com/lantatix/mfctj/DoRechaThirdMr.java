/*
 * Sends the same fixed-field request as DoRechaThirdChMr, with the device id taken from
 * CityRechargeMess.pos_id, and checks the card system's reply. posSignIn builds and length-stamps
 * the template and exchanges it over the shared BrabeBexId.client socket. On a 2012 reply with
 * code 000000, cityKeyRequest splits the reply and the card number is stored in
 * CityRechargeMess.cnno. Results are 000000, the card system's other response code, 500005 when
 * the socket returns -3, or 500006 for a missing or short reply.
 */
package com.lantatix.mfctj;

import com.lantatix.mfcrecharge.MDataCard;
import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRechaThirdMr {
	private static final String TAG = "DoRechaThirdMr";
	/*
	 * Pos签到密钥
	 */
	public String posSignIn(BrabebexCity dcity) {
		String[] send = new MDataCard().getAppliFrestoration();
		send[2]="02"; //上送版本
		send[3]= VeDate.getStringToday().replace("-", ""); // 发送时间
		send[7]=CityRechargeMess.city_no; // 地区码
        send[8]="03";// 商户类型
		send[9]="411101101000036     "; // 商户号
		send[13]="00007778"; //银行编码
        // Device id read from shared CityRechargeMess state instead of the fixed value used in
        // DoRechaThirdChMr.
        send[16]=CityRechargeMess.pos_id; // posid
        send[19]="00000000000000000000";
        send[20]="00000000000000000000                                            ";
        send[21]=CityRechargeMess.card_type; //op_card  卡物理类型
        send[22]=dcity.getCard_nu()+"    ";
        send[23]=dcity.getCard_nu()+"    "; // 卡面号
        send[24]=VeDate.getStringDateShort().replace("-", "");
        send[25]=VeDate.getTimeShort().replace(":", "");    // 时间
        send[26]="00000000"; // 交易金额
        send[27]=dcity.getNor_cash(); //卡片余额
        String suijishu=VeDate.getTimeShort().replace(":", "")+VeDate.getStringDateShort().replace("-", "")+"AB";
        // nextmee is read here but not written by this class, so it carries whatever was last
        // stored in CityRechargeMess.
        send[28]="010000000000000000000000000000000002"+suijishu+suijishu+"02"+CityRechargeMess.nextmee+dcity.getMchnitid()+"000000000000"; // 特殊域
		
		
		// Field 0 gets the total length and field 5 the total less 295; the second count is taken
		// after field 0 has changed.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], send_length+"");
		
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
		AVOSCLloudUtil.addLog("DoRechaThirdMr发送到卡系统的数据"+lgotest);
		DebugManager.printlni(
				TAG, "封装好发送的报文M1卡2011："+StringUtil.stringAToString(send));
		

		String message_send = DoInMessage
				.changeMess(StringUtil.stringAToString(send));
		
		DebugManager.printlni(
				TAG, "充值第二个报文发送的时间为" + VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		String s;
		
		// Any createSocket result other than -3 is treated as a completed exchange.
		if (BrabeBexId.client.createSocket() == -3) { // socket异常
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog("DoRechaThirdMr验卡失败，网络超时");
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
			// 36 characters cover the type at 4..8 and the response code at 30..36.
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				String head = conetntBuffer.substring(4, 8);
				
				if (head != null && head.equals("2012") && conetntBuffer.substring(30, 36).equals("000000")) {
						// Field 22 of the split reply is kept as the card number; the special
						// field is only logged.
						String[] get_this_message=cityKeyRequest(conetntBuffer);
						CityRechargeMess.cnno=get_this_message[22];
						DebugManager.printlni(TAG, "卡号为"+CityRechargeMess.cnno);
						String special_mir=get_this_message[28];
						DebugManager.printlni(TAG, "特殊域数据"+special_mir);
                       // Only this path returns 000000; every other path sets s and falls through
                       // to the final return.
                       return conetntBuffer.substring(30, 36);
                     
				} else {
					AVOSCLloudUtil.addLog("DoRechaThirdMr圈存返回数据，卡系统返回非000000"+conetntBuffer.substring(30, 36));
					s= conetntBuffer.substring(30, 36);
				}
			} else {
				AVOSCLloudUtil.addLog("DoRechaThirdMr圈存返回数据，卡系统没有返回报文数据");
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
		// The first split only reads field 5 as the special-field length; field 28 is then sized
		// to that many zeros for the second split.
		int s4 = Integer.parseInt(StringUtil.StringTostringA(str, moban)[5]);
		// Negative or over-long values throw NumberFormatException before the template is resized.
		if (s4 < 0 || s4 > str.length()) {
			throw new NumberFormatException("特殊域长度超出报文长度: " + s4);
		}
		String tyu = "";
		for (int i = 0; i != s4; i++) {
			tyu += "0";
		}
		moban[28] = tyu;
		DebugManager.printlni(TAG,"密文数据" + moban[24]);
		return StringUtil.StringTostringA(str, moban);
	}
	
	
}
