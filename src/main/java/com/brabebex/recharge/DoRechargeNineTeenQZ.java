/*
 * Runs the Quanzhou step that sends request 2103, gets a write-19-file command back in reply 2106,
 * and applies it through Iso7816. posSignIn builds the request from CityRechargeMess and the
 * BrabebexCity amounts, and puts the getMac response to CityRechargeMess.NiNeOneRandomCom in field
 * 29. It sends the request over the shared BrabeBexId.client. On a 2106 reply with code 000000 it
 * splits the reply with cityKeyRequest, stores a tag in CityRechargeMess.back_tag for the later
 * upload, and passes the command from field 30 to Iso7816.Tag.getMac. It records the card outcome
 * in CityRechargeMess.onenine_result as "0" or "3".
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.Iso7816;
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

public class DoRechargeNineTeenQZ {
	private static final String TAG = "DoRechargeNineTeen";
	/**
	 * 泉州写19文件
	 * 
	 * */
	public String posSignIn(BrabebexCity dcity) {

		String city_onenineteen_result = "";

		
		// The template is filled field by field, and field 1 sets the message type to 2103.
		String[] send = new DataCheckCard().getQuanzhou1AandNineteentCard();// 赋值
		send[1] = "2103";
		send[3] = CityRechargeMess.treat_datatime;
		send[7] = CityRechargeMess.city_no;
		// The merchant number is fixed, and its padding spaces are part of the value.
		send[10] = "411101101000036     ";
		send[11] = "00007778";
		send[12] = "0000000000";
		send[14] = CityRechargeMess.pos_id;
		send[15] = CityRechargeMess.sys_wat_len;
		send[17] = CityRechargeMess.sysback_order;
		send[18] = BrabeBexBase.order_id + "          " + "          "
				+ "          " + "          " + "    ";
		send[20] = CityRechargeMess.card_no ;
		send[21] = CityRechargeMess.card_face_no;
		send[22] = CityRechargeMess.treat_data;
		send[23] = CityRechargeMess.treat_time;
		
		send[24] = dcity.getRecharge_cash();
		send[25] = dcity.getNor_cash();
		send[26] = dcity.getFinal_cash();
		
		// The hex card counter becomes a decimal string, e.g. "000A" gives "10". A null or non-hex
		// value throws NumberFormatException.
		send[27] = BrabeBexUtils.addZeroE(Long.valueOf(CityRechargeMess.card_counter, 16).toString());
		send[28] =CityRechargeMess.back_tag;
		
		send[30] = dcity.getSpecial_data();
		send[31] = "0000000001";
		// Field 0 is computed here, before fields 29, 8 and 5 get their values below, so those
		// positions are counted with their template contents.
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], "" + send_length);// 重新赋值长度
		String tty = "";
		
		//19的密文处理
		
		Iso7816.Response em = Iso7816.Tag.getMac(CityRechargeMess.NiNeOneRandomCom);
		// The response's last four characters are dropped, and only the remainder goes into field
		// 29. If the response is not okay, field 29 stays empty.
		if (em.isOkey()) {
			tty = em.toString().substring(0, (em.toString().length() - 4)); // 取内容 
		}
		send[29] = tty;
		send[8] = "0";
		
		
		// 特殊域长度左补零到4位
		String value="";
		// The special-data length is left-padded to four digits. For example, 37 characters gives
		// x = 2, the loop runs twice, and the result is "0037". A length of 10000 or more gets no
		// padding.
		int x=(""+dcity.getSpecial_data().length()).length();
		for (int i=x;i<4;i++)
		{
			value="0"+value;
		}
		value=value+dcity.getSpecial_data().length();
		
		send[5] = value;
		
		
		
		String lgotest = "19消息长度" + send[0] + "消息类型" + send[1] + "版本号"
				+ send[2] + "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度"
				+ send[5] + "应答码" + send[6] + "城市代码" + send[7] + "交易状态"
				+ send[8] + "商户类型" + send[9] + "商户号" + send[10] + "银行编号"
				+ send[11] + "用户编号" + send[12] + "设备类型" + send[13] + "设备编号"
				+ send[14] + "设备流水号" + send[15] + "操作员号" + send[16]
				+ "系统订单号" + send[17] + "支付订单号" + send[18] + "卡物理类型"
				+ send[19] + "卡号" + send[20] + "卡面号" + send[21] + "交易日期"
				+ send[22] + "交易时间" + send[23] + "交易额" + send[24]
				+ "交易前金额" + send[25] + "交易后金额" + send[26] + "卡计数器"
				+ send[27] + "TAG" + send[28] + "19文件随机数" + 
				send[29] + "特殊域" + send[30] + "保留字段"+ send[31];
		DebugManager.printlni(TAG, lgotest);
		DebugManager.printlni(TAG, "泉州封装好19发送的报文2103：" + StringUtil.stringAToString(send));
		
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));// 封装待发送报文
		DebugManager.printlni(TAG, "充值第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
		BrabeBexId.client.setSendContent(message_send);
		int state = BrabeBexId.client.createSocket();
		String conetntBuffer = "";
		// A timeout returns 500005 without setting onenine_result, so that field keeps whatever
		// value it had before.
		if (state == -3) {
			BrabeBexId.client.closeSocket();
			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog("DoRechargeNineTeen验卡失败，网络超时");
			return "500005";// 网络超时
		} else {
			conetntBuffer = BrabeBexId.client.getRecieveContent();// 接受的报文
			DebugManager.printlni(TAG, "接到第二个报文发送的时间为"+VeDate.getStringToday().replace("-", ""));
			conetntBuffer = DoInMessage.getMess(conetntBuffer);// 解析返回报文

			BrabeBexId.client.closeSocket();// 关闭连接
			DebugManager.printlni(TAG, "泉州19返回的报文充值2106：" + conetntBuffer);
			if (conetntBuffer != null && conetntBuffer.length() >= 36) {
				// A reply shorter than 36 characters is treated as no reply.
				String head = conetntBuffer.substring(4, 8);// 取报文头
				if (head != null && head.equals("2106")
						&& conetntBuffer.substring(30, 36).equals("000000")) {
					DebugManager.printlni(TAG, "开始取得密文");
					String[] get_this_message = cityKeyRequest(conetntBuffer);
					DebugManager.printlni(TAG, "取得密文" + get_this_message[27]);
					// Characters 24–31 of field 25 become back_tag, which DoRechargeFinalSZ sends
					// as field 28 and then clears. A field 25 shorter than 32 characters throws
					// StringIndexOutOfBoundsException.
					CityRechargeMess.back_tag=get_this_message[25].substring(24, 32);
					DebugManager.printlni(TAG, "tac "+CityRechargeMess.back_tag);
					if (get_this_message[30] != null) {
						// 去掉前6位得到写19文件指令
						String onenineRandomCom = get_this_message[30].substring(6);
						DebugManager.printlni(TAG, "写19文件指令"+onenineRandomCom);
						DebugManager.printlni(TAG, "卡系统订单号"+CityRechargeMess.sysback_order);
						Iso7816.Response parmt= Iso7816.Tag.getMac(onenineRandomCom);
						DebugManager.printlni(TAG, "19随机数执行结果" + parmt.toString());
						// The card's response decides only onenine_result ("0" when okay, else
						// "3"). Either way the method returns the reply code, which is 000000 on
						// this path.
						if (parmt.isOkey()) {
							CityRechargeMess.onenine_result = "0";
							city_onenineteen_result = conetntBuffer.substring(30, 36);
						} else {
							CityRechargeMess.onenine_result = "3";
							city_onenineteen_result = conetntBuffer.substring(30, 36);
						}
					} else {
						// Without a command in field 30 nothing is sent to the card, and the step
						// is marked failed.
						CityRechargeMess.onenine_result = "3";
						DebugManager.printlni(TAG, "return :"+ conetntBuffer.substring(30, 36));
						city_onenineteen_result = conetntBuffer.substring(30, 36);
					}
				} else {// 报文头不正确，消息返回异常
					// A wrong header or a non-000000 code marks the step failed and returns the
					// reply's code.
					CityRechargeMess.onenine_result = "3";
					AVOSCLloudUtil.addLog("DoRechargeNineTeen写19文件返回数据，卡系统返回非000000"+conetntBuffer.substring(30, 36));
					DebugManager.printlni(TAG, "return :"+ conetntBuffer.substring(30, 36));
					city_onenineteen_result = conetntBuffer.substring(30, 36);
				}
			} else {
				AVOSCLloudUtil.addLog("DoRechargeNineTeen写19文件返回数据，卡系统没有返回报文数据");
				// A missing or short reply also marks the step failed, with the local code 500006.
				CityRechargeMess.onenine_result = "3";
				DebugManager.printlni(TAG, "return :500006");
				city_onenineteen_result = "500006";// 无数据返回
			}
		}
		return city_onenineteen_result;// 返回状态码，如果是"000000"表示通过
	}

	/**
	 * Splits a 2106 reply twice: first to read the ciphertext length from field 5, then with field
	 * 27 sized to that length so the later fields line up.
	 */
	public String[] cityKeyRequest(String str) {
		String[] get_request = new DataCheckCard()
				.getTrueRechargeNineteenCard();
		String[] mess = StringUtil.StringTostringA(str, get_request);
		// The length is capped at the reply length. For example, "0016" gives a 16-zero
		// placeholder for field 27.
		int s4 = Math.min(Integer.parseInt(mess[5]), str.length());
		String tyu = "";
		for (int i = 0; i < s4; i++) {
			tyu += "0";
		}
		get_request[27] = tyu;// 按密文长度占位
		DebugManager.printlni(TAG, "密文数据" + get_request[27]);
		// The re-split with the sized field 27 is what posSignIn reads fields 25, 27 and 30 from.
		mess = StringUtil.StringTostringA(str, get_request);
		return mess;
	}
}
