/*
 * Runs the first server exchange of a card top-up. getGetKEYAT fills a 1203 message with fixed
 * terminal fields, the card number, amounts, the order id and card data, then signs it, sets its
 * length field and sends it through the shared BrabeBexId.client. On a 1204 reply with code
 * "0000", it stores a PIN command and a load-initialization command in CityRechargeMess and
 * returns "000022". A socket failure returns "500005", and any other reply returns "500006".
 * cityKeyRequest zero-pads a parsed key reply.
 */
package com.brabebex.concqcard;

import android.text.TextUtils;

import com.lantatix.nfc.DataManager;
import com.lantatix.nfc.DebugManager;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.android.tcpclient.util.MessageCodeR;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.CheckMatch;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.BrabeBexId;

/**
 * 这个类用来实现与服务端交互，获取重庆一卡通装填一，初始化数据
 * 
 */
public class DoCQRecharge {

	private static final String TAG = "DoCQRecharge";

	/**
	 * 这是重庆充值的第一步，获取充值前数据，启用socket
	 */
	public String getGetKEYAT(BrabebexCity dcity) {

		String[] request = new NfcMessageOld().getGetOldKEYA();
		request[2] = VeDate.getStringToday().replace("-", "");
		request[4] = "0000";
		request[5] = "400000";
		request[6] = "00000411101101000036";
		request[7] = "00000000000001000025";
		request[8] = "930195202559";
		request[10] = "3";
		request[11] = CityRechargeMess.card_no + "    ";
		request[12] = "01";
		request[14] = dcity.getRecharge_cash();
		request[15] = dcity.getNor_cash();
		request[16] = BrabeBexBase.order_id;
		// card_ats must be at least 22 characters long, because characters 6 to 21 become the card
		// ciphertext field.
		request[17] = DataManager.card_ats.substring(6, 22);

		CheckMatch cm = new CheckMatch();
		// The signature covers fields 6, 7, 8, 9, 11 and 2 in that order. Field 18 is set only
		// afterwards, so the signature is not part of its own input.
		String sign = cm.signStr(request[6] + request[7] + request[8] + request[9] + request[11] + request[2]);

		request[18] = sign;

		// 改写 第5个条数据域
		int hex_length = StringUtil.stringAToString(request).length() - 25;
		// The length is measured after signing, as the whole joined message minus 25 characters,
		// while field 4 still holds "0000". StringUtil.replaceHQ then writes it into field 4.
		String hex_length_string = StringUtil.replaceHQ(request[4], hex_length + "");
		request[4] = hex_length_string;

		String logtext = "消息类型4【0】" + request[0] + "版本2【1】" + request[1] + "发送时间" + request[2] + "特殊域启用标识" + request[3] + "报文数据域长度" + request[4]
				+ "一卡通代码" + request[5] + "商户号" + request[6] + "设备编号" + request[7] + "读卡模块号" + request[8] + "操作员号" + request[9] + "消费为1"
				+ " 0为查询余额" + request[10] + "20位卡号" + request[11] + "卡物理类型 默认02为m1卡" + request[12] + "随机数" + request[13] + "交易金额" + request[14]
				+ "交易前卡内余额 消费必填" + request[15] + "商户订单号 消费必填，查询全0" + request[16] + "卡片密文数据" + request[17] + "MD5签名信息"
				+ request[18];
		
		DebugManager.printlni(TAG, "报文数据为" + logtext);
		DebugManager.printlni(TAG, "封装好发送的报文1203消费报文：" + StringUtil.stringAToString(request));
		BrabeBexId.client.setSendContent(StringUtil.stringAToString(request));

		// Any non-zero result from createSocket is handled as a network timeout.
		int toatl_reuslt = (BrabeBexId.client.createSocket());
		if (toatl_reuslt != 0) {

			DebugManager.printlni(TAG, "socket超时异常");
			AVOSCLloudUtil.addLog("DoCQRecharge验卡失败，网络超时");
			return "500005";
		} else {

			String conetntBuffer = (BrabeBexId.client.getRecieveContent());
			DebugManager.printlni("返回的报文1204：", conetntBuffer);

			if (conetntBuffer.substring(0, 4).equals("1204")) {
				// 关闭socket

				BrabeBexId.client.closeSocket();
				// The reply code sits at characters 25 to 28, and any code other than "0000" ends
				// in "500006".
				String coder_now = conetntBuffer.substring(25, 29);
				if (coder_now.equals("0000")) {

					// A "0000" reply must be at least 235 characters long. Characters 209 to 220
					// are the PSAM number, 221 to 222 go into the load command, and 223 to 234
					// complete the PIN command.
					String responseCoder = conetntBuffer.substring(209, 221);
					DebugManager.printlni(TAG, "psam卡号为：" + responseCoder);
					String responseCode = conetntBuffer.substring(221, 223);
					// pin码
					CityRechargeMess.pin_cq = "0020000006" + conetntBuffer.substring(223, 235);
					// 组装圈存指令
					CityRechargeMess.intile_cq = "805000020B" + responseCode + dcity.getHexcash() + responseCoder;
					DebugManager.printlni(TAG, "圈存初始化数据未" + CityRechargeMess.intile_cq);
					DebugManager.printlni(TAG, "pin已生成");
					if (TextUtils.isEmpty(CityRechargeMess.pin_cq) || TextUtils.isEmpty(CityRechargeMess.intile_cq)) {
						AVOSCLloudUtil.addLog("DoCQRecharge重庆初始化返回数据错误");
						return "500006";
					}

					return coder_now + "22"; // 可以继续发送数据哦
				}

				else {
					AVOSCLloudUtil.addLog("DoCQRecharge重庆初始化返回数据，系统没有返回报文数据");
					return "500006";}

			} else {
				AVOSCLloudUtil.addLog("DoCQRecharge重庆初始化返回数据，系统没有返回报文数据");
				return "500006";}

		}

	}

	/**
	 * 把返回的1252报文拆分 生成的是5252报文的模板
	 */
	public String[] cityKeyRequest(String revKey) {

		// revKey is split once to read field 4, the data-field length. Template field 7 is set to
		// that length minus 44 zeros, and revKey is split again with it. A length of 100 gives 56
		// zeros, and a length below 44 leaves field 7 empty.
		String[] request = new MessageCodeR().getCityKeyRev();
		String[] respnse = StringUtil.StringTostringA(revKey, request);
		// 获取报文数据域长度
		int s4 = Integer.parseInt(respnse[4]);
		// 报文总长度-数据域前-签名
		s4 = s4 - 12 - 32;
		// 按剩余长度补0
		String tyu = "";
		for (int i = 0; i < s4; i++) {

			tyu += "0";
		}
		request[7] = tyu;
		return StringUtil.StringTostringA(revKey, request);

	}

}
