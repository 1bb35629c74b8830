/*
 * Builds a fixed-layout top-up request for a city card, sends it over a shared socket client and
 * turns the reply into a six-character result code. posSignIn fills a fresh field template, writes
 * the total and special-field lengths, encodes the joined fields and exchanges them through
 * BrabeBexId.client. cityKeyRequest re-splits a successful reply after sizing its variable special
 * field.
 */
package com.lantatix.mfccd;

import android.text.TextUtils;

import com.lantatix.mfcrecharge.MDataCard;
import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRecha05Mr {
	private static final String TAG="DoRecha05Mr";
	public String posSignIn(BrabebexCity dcity){
		// Each call gets its own template array, so index positions follow the field order noted
		// below and defaults survive wherever a field is not assigned.
		String[] send = new MDataCard().getAppliFrestoration();
		// 消息长度n4
		// 消息类型
		// 版本号 n2
		send[2] = "02";
		// 发送时间 n8
		send[3] = VeDate.getStringToday().replace("-", "");
		// 特殊域启用标志
		// 特殊域长度
		// 应答码
		// 城市代码
		send[7] = CityRechargeMess.city_no;
		// 商户类型
		send[8] = "03";
		// 商户号
		send[9] = "411101101000036     ";
		// 待签数据长度
		// 签名值 Ans256
		// 银行编码 Anb8
		send[13] = "00007778";
		// 用户编号 Anb20
		// 设备类型 Anb2
		// 设备编号 Anb16
		send[16] = CityRechargeMess.pos_id;
		// 设备流水号 Anb16
		if (!TextUtils.isEmpty(CityRechargeMess.sys_wat_len)) {
			// The device serial is only overwritten when non-empty; otherwise the template's
			// default value is sent.
			send[17] = CityRechargeMess.sys_wat_len;
		}
		// 操作人员号 Anb16
		// 系统订单号 Anb20
		send[19] = "00000000000000000000";
		// 支付订单号 Anb20
		send[20] = BrabeBexBase.order_id+"          "+"          "+"          "+"          "+"    ";
		// 卡物理类型 N2
		// 卡号 Anb20
		send[22] = dcity.getCard_nu()+"    ";
		// 卡面号 Anb20
		send[23] = dcity.getCard_nu()+"    ";
		// 交易日期 N8
		send[24] = VeDate.getStringDateShort().replace("-", "");
		// 交易时间 N6
		send[25] = VeDate.getTimeShort().replace(":", "");
		// 交易金额 N8
		send[26] = dcity.getRecharge_cash();
		// 卡片余额 N8
		send[27] = dcity.getNor_cash();
		// 特殊域 ANS512
		final String suijishu=VeDate.getTimeShort().replace(":", "")+VeDate.getStringDateShort().replace("-", "")+"AB";
		/*保留字段 ANB10
		1000元过段卡 特殊域为”01”+ ANB*14+"1000000000"*/
		if((CityRechargeMess.city_no.equals("1552")&&CityRechargeMess.isBbyuepiao)){
			// For city 1552 with isBbyuepiao set, the special field carries start and end dates
			// and the reserved field is filled. Otherwise a fixed zero prefix is used. Both end
			// with suijishu (time, date, "AB"), "02" and nextmee.
			send[28] = "01"+CityRechargeMess.bBstartdate+CityRechargeMess.bBenddate+"0000000000000000000001"+suijishu+"02"+CityRechargeMess.nextmee;
			send[29] = "1000000000";
		}else {
			send[28] = "010000000000000000000000000000000001"+suijishu+"02"+CityRechargeMess.nextmee;
		}
 

		// The total length is taken before send[0] is replaced and written into it first. The
		// special-field length is then measured on the updated array, with 295 characters counted
		// as the fixed part, so a 551-character message gives 256.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], "" + send_length);
		int seconde_length = StringUtil.stringAToString(send).length() - 295;
		send[5] = StringUtil.replaceHQ(send[5], "" + seconde_length);
			
			String lgotest="消息长度"+send[0]+"消息类型 "+send[1]+"版本号"+send[2]+"发送时间"+send[3]+"特殊域启用标志"+send[4]+"特殊域长度"+send[5]+"应答码"+send[6]+"城市代码"+send[7]+"商户类型"+send[8]+"商户号"+send[9]+"商户签名算法"+send[10]+
			"待签数据长度"+send[11]+"签名值长度"+send[12]+"银行编码"+send[13]+"用户编号"+send[14]+"设备类型"+send[15]+"设备编号"+send[16]+"设备流水号"+send[17]+"操作员号"+send[18]
					+"系统订单号"+send[19]+"支付订单号"+send[20]+"卡物理类型"+send[21]+"卡号"+send[22]+"卡面号"+send[23]+"交易日期"+send[24]+"交易时间"+send[25]+"交易金额"+send[26]
							+"卡片余额"+send[27]+"特殊域"+send[28]+"保留字段"+send[29]+"";
		DebugManager.printlni(TAG, lgotest);
		AVOSCLloudUtil.addLog(TAG+"发送到卡系统的数据"+lgotest);
		DebugManager.printlni(TAG, "封装好发送的报文M1卡2011：" + StringUtil.stringAToString(send));
		
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		String conetntBuffer;
		String conetnt;
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
		// The client is a static shared object, so its send content is set before the socket is
		// created.
		BrabeBexId.client.setSendContent(message_send);
		// A return of -3 is treated as a timeout: 500005 is returned without reading a reply or
		// closing the socket.
		if (BrabeBexId.client.createSocket() == -3) {
			conetnt = "500005";
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog(TAG+"验卡失败，网络超时");
			return conetnt;
		}
		conetntBuffer = BrabeBexId.client.getRecieveContent();
		DebugManager.printlni(TAG, "接到第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
		conetntBuffer = DoInMessage.getMess(conetntBuffer);
		BrabeBexId.client.closeSocket();
		DebugManager.printlni(TAG, "返回的报文充值2012：" + conetntBuffer);
		if (conetntBuffer != null && conetntBuffer.length() >= 36) {
			// Characters 4 to 8 of the unpacked reply hold the message type, and 30 to 36 hold the
			// response code; a reply shorter than 36 characters is treated as no reply.
			String flag = conetntBuffer.substring(4, 8);
			// The response code is returned whether or not the reply succeeded; only a 2012 reply
			// with 000000 is split into fields.
			if (flag != null && flag.equals("2012") && conetntBuffer.substring(30, 36).equals("000000")) {
				// A bad special-field length in the reply throws NumberFormatException out of
				// posSignIn.
				String[] recived_key = cityKeyRequest(conetntBuffer);
				String special_mir = recived_key[28];
				DebugManager.printlni(TAG, "特殊域数据" + special_mir);
				conetnt = conetntBuffer.substring(30, 36);
			} else {
				conetnt = conetntBuffer.substring(30, 36);
				AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统返回非000000"+conetnt);
			}
		} else {
			conetnt = "500006";
			AVOSCLloudUtil.addLog(TAG+"圈存返回数据，卡系统没有返回报文数据");
		}
		return conetnt;
	}

	/**
	 * 校验密钥请求
	 * 
	 * @param str
	 *            收到的报文
	 * @return 按报文模板拆分后的各字段
	 */
	public String[] cityKeyRequest(String str) {
		// 分析参数
		String[] send = new MDataCard().getAppliFrestoration();
		// A first split with the default template only serves to read field 5, the special-field
		// length. Non-numeric text also throws NumberFormatException.
		int strl = Integer.parseInt(StringUtil.StringTostringA(str, send)[5]);
		if (strl < 0 || strl > str.length()) {
			throw new NumberFormatException("special field length out of range: " + strl);
		}
		String reSi = "";
		// Builds a string of strl zeros, so a length of 120 gives 120 zeros as the width
		// placeholder for field 28.
		for (int i = 0; i != strl; i++) {
			reSi += "0";
		}
		// 特殊域
		send[28] = reSi;
				DebugManager.printlni(TAG, "密文数据" + send[24]);
		// The second split uses the sized template, so fields after the special field line up.
		return StringUtil.StringTostringA(str, send);

	}
}
