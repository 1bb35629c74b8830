package com.lantatix.cardhb;

import com.lantatix.nfc.DebugManager;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataWriteCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;

public class DoRechargeSysBack {

	private static String TAG = "DoRechargeSysBack";

	/**
	 * Builds the 4501 request from the template, sends it over the shared client socket and
	 * returns the six-character response code from the 4502 reply, or "000005" on socket timeout.
	 */
	public String posSignIn(BrabebexCity dcity) {
		String[] send = new DataBackSys().getRechargeCard();
		send[1] = "4501";
		send[2] = "01";
		send[3] = VeDate.getStringToday().replace("-", "");
		send[4] = "00";
		send[6] = "000000";
		send[7] = "950000";
		send[8] = "1311";
		send[9] = CityRechargeMess.card_no+"    ";
		send[10] = CityRechargeMess.pos_id;
		send[11] = "0000000000";
		send[12] = CityRechargeMess.sys_order;
		send[13] = "000000000000000";
		send[14] = VeDate.getStringDateShort().replace("-", "");
		send[15] = VeDate.getTimeShort().replace(":", "");
		send[16] = dcity.getRecharge_cash();
		send[17] = "0000000000";
		send[18] = "0002";
		send[19] = "00"+CityRechargeMess.hb_cash;
		send[20] = "411101101000036     ";
		send[21] = "00007778";
		send[24] = "";
		send[25] = "0000000000";
		
		// The length field is filled from the joined message length measured before send[0] holds
		// a value, so it counts the other fields plus whatever the template put in send[0].
		int send_length = StringUtil.stringAToString(send).length();
		send[0] = StringUtil.replaceHQ(send[0], ""+send_length);

		int send_length2 = StringUtil.stringAToString(send).length();
		// k is computed but never read.
		int k = send_length2 - 149;

		// 特殊域长度
		send[5] = "0000";
		
		
		String logoinfo = "消息长度" + send[0] + "消息类型" + send[1] + "版本号" + send[2]
				+ "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
				+ "应答码" + send[6] + "一卡通代码" + send[7] + "城市代码" + send[8] + "卡号"
				+ send[9] + "设备编号" + send[10] + "设备流水号" + send[11] + "系统订单号"
				+ send[12] + "用户编号" + send[13] + "交易日期" + send[14] + "交易时间"
				+ send[15] + "交易金额" + send[16] + "本地流水号" + send[17] + "卡类型"
				+ send[18] + "可用余额" + send[19] + "商户号" + send[20] + "银行编号"
				+ send[21] + "通卡应答码" + send[22] + "总账户余额" + send[23] + "特殊域"
				+ send[24] + "保留域" + send[25];
		
		DebugManager.printlni(TAG, logoinfo);
		DebugManager.printlni("封装好发送的报文4501：", StringUtil.stringAToString(send));
		
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));
		
		DebugManager.printlni("第一个报文发送的时间为", VeDate.getStringToday()
				.replace("-", ""));
		// 链接服务器发送
		BrabeBexId.client.setSendContent(message_send);

		int flag = BrabeBexId.client.createSocket();

		String result = null;
		// createSocket returns -3 on timeout; only that value skips reading the reply.
		if (flag == -3) {
			DebugManager.printlni(TAG, "socket超时异常");
			result = "000005";
		} else {
			String conetntBuffer = BrabeBexId.client.getRecieveContent();
			DebugManager.printlni("接到第一个报文发送的时间为", VeDate.getStringToday()
					.replace("-", ""));
			
			conetntBuffer = DoInMessage.getMess(conetntBuffer);
			// The socket is closed only on the non-timeout path.
			BrabeBexId.client.closeSocket();
			
			DebugManager.printlni("返回的报文4502：", conetntBuffer);
			if(conetntBuffer != null){
				// The reply is read by fixed offsets: characters 4 to 8 hold the message type and
				// 30 to 36 the response code.
				String mess_type = conetntBuffer.substring(4, 8);
				DebugManager.printlni("应答状态码", conetntBuffer.substring(30, 36));
				
				if (mess_type != null && mess_type.equals("4502") && conetntBuffer.substring(30, 36).equals("000000")) {
					// The split reply is only logged here; the result is the same response code
					// either way.
					String[] backMess = cityKeyRequest(conetntBuffer);
					DebugManager.printlni("通卡应答码",backMess[8]);
					result = conetntBuffer.substring(30, 36);
				}else{
					result = conetntBuffer.substring(30, 36);
				}
			}else{
				result = "000005";
			}
		}
		return result;
	}

	// 按返回报文模板拆分4502报文
	public String[] cityKeyRequest(String message) {
		String[] backMess = new DataBackSys().getRechargeCardBack();
		return StringUtil.StringTostringA(message, backMess);
	}

	// 先按模板取出长度域，再按该长度重设模板后拆分报文
	public static String[] cardKeyRequest(String message) {
		String[] backMess = new DataWriteCard().getGet_message_back();
		String[] back = StringUtil.StringTostringA(message, backMess);
		int length = Integer.parseInt(Integer.valueOf(back[1], 16).toString());
		String tyu = "";
		for (int i = 0; i != length; i++) {
			tyu = tyu + "0";
		}
		backMess[2] = tyu;
		DebugManager.printlni(TAG, "moban is" + backMess[2]);
		back = StringUtil.StringTostringA(message, backMess);
		return back;
	}
}
