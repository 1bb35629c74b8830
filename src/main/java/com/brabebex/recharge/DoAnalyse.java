/*
 * Runs the card commands returned by the server one at a time through Iso7816.Tag.getMac, keeps
 * each card reply without its last four characters (the status), and splits fixed-width parameter
 * strings into fields. cardKeyRequest cuts one length-prefixed command from the front of a frame
 * using the DataWriteCard template, and back_analyse calls it in a loop, trimming the used part
 * each round. For commands starting with 8050, back_analyse does not send the received command; it
 * rebuilds it from city-specific amount data plus characters 20–32 of the received one.
 * back_analyse, back_analyse_cq and jointCpuOcxCommandbb send no further command after a reply
 * whose isOkey is false.
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.Iso7816;
import com.lantatix.nfc.SpeciaDataTran;
import com.brabebex.android.client.AVOSCLloudUtil;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataWriteCard;
import com.brabebex.reutil.StringUtil;

/**
 * 用来达到80报文解析结果
 */
public class DoAnalyse {
	private static final String TAG = "DoAnalyse";

	/**
	 * Splits data with the template twice. The first pass reads field 1 as hex to get a length.
	 * Field 2 is then set to that many '0' characters, so the second split takes that many
	 * characters as field 2. For example, field 1 "0E" gives 14, so back[2] is a 14-character
	 * command.
	 */
	public static String[] cardKeyRequest(String data) {
		String[] moban = null;
		DataWriteCard dataCard = new DataWriteCard();
		moban = dataCard.getGet_message_back();
		int zero = 0;
		zero = Integer.parseInt(Integer.valueOf(
				StringUtil.StringTostringA(data, moban)[1], 16).toString());
		// Bounds the length to 0..data.length(), so a length field larger than the remaining frame
		// yields at most the whole input.
		zero = Math.max(0, Math.min(zero, data.length()));
		String tyu = "";
		for (int lo = 0; lo < zero; lo++) {
			tyu = tyu + "0";
		}
		moban[2] = tyu;
		String[] getdata;
		getdata = StringUtil.StringTostringA(data, moban);
		return getdata;
	}

	/**
	 * 逐条执行写卡80返回的指令，返回最后一条指令的卡片返回数据
	 */
	public static String back_analyse(BrabebexCity dcity, String back_mac) {
		// Stays empty until a command succeeds, then holds the latest successful reply without its
		// status, so the method returns the last command's reply.
		String message_back = "";
		if (back_mac != null) {
			// 数据帧有多少条报文
			int begin = Integer.parseInt(back_mac.substring(0, 2));
			DebugManager.printlni(TAG, "数据条目" + begin);
			String bem = back_mac.substring(2, back_mac.length());

			for (int i = 0; i < begin; i++) {
				String back[] = cardKeyRequest(bem);
				String message = back[2];
				if (message != null) {
					DebugManager.printlni(TAG, "第" + i + "条密文数据" + back[2]);
					DebugManager.printlni(TAG, "城市号：" + dcity.getCityno());
					Iso7816.Response mac_result = null;
					// 如果数据前四位为8050表示是金额的计算mac
					if (message.substring(0, 4).equals("8050")) {
						if (dcity.getCityno().equals("1100")) {// 注意nianshenTZMoney值
							StringBuilder sb=new StringBuilder();
							// Subtracts CityRechargeMess.nianshenTZMoney from the recharge cash
							// and truncates to int, then left-pads the lowercase hex to 8 digits.
							// For example, cash "1000" with an adjustment of 0 gives "3e8", padded
							// to "000003e8".
							String sunmoney = Integer.toHexString((int) (Double
											.valueOf(dcity.getRecharge_cash()) - CityRechargeMess.nianshenTZMoney));
							for(int j=sunmoney.length();j<8;j++){
							   sb.append("0");
							}
							sb.append(sunmoney);
							AVOSCLloudUtil.addLog("DoAnalyse数据-805000020B01"
									+ sb.toString() + message.substring(20, 32));
							DebugManager.printlni(TAG, "数据-805000020B01"
									+ sb.toString() + message.substring(20, 32));
							mac_result = Iso7816.Tag.getMac("805000020B01"
									+ sb.toString() + message.substring(20, 32));
						} else if (dcity.getCityno().equals("5115")) {
							// For city 5115 only the last command in the frame gets the hex cash
							// substitution, and earlier 8050 commands are sent as received.
							if (i == (begin - 1)) {
								DebugManager.printlni(TAG, "数据" + message);
								DebugManager.printlni(TAG, "805000020B01"
										+ dcity.getHexcash()
										+ message.substring(20, 32));
								mac_result = Iso7816.Tag.getMac("805000020B01"
										+ dcity.getHexcash() + message.substring(20, 32));
							} else {// 非最后一条的80指令直接计算mac
								// Characters 8–12 of this reply go into the shared static
								// CityRechargeMess.addapduback before the isOkey check, so the
								// reply string must be at least 12 characters long or substring
								// throws.
								mac_result = Iso7816.Tag.getMac(message);

								// 记录计算mac返回的apdu
								CityRechargeMess.addapduback = mac_result
										.toString().substring(8, 12);
								DebugManager.printlni(TAG, "BrabeBexAll.addapduback:"
										+ CityRechargeMess.addapduback);
							}
						} else {
							// 正常的计算mac的数据
							AVOSCLloudUtil.addLog("DoAnalyse数据805000020B01" + dcity.getHexcash()
									+ message.substring(20, 32));
							DebugManager
									.printlni(
											TAG,
											"数据805000020B01" + dcity.getHexcash()
													+ message.substring(20, 32));
							mac_result = Iso7816.Tag.getMac("805000020B01"
									+ dcity.getHexcash()
									+ message.substring(20, 32));
						}

					} else {
						mac_result = Iso7816.Tag.getMac(message);
					}
					DebugManager.printlni(TAG,
							"第" + i + "次卡片返回" + mac_result.toString());
					// 如果没有执行成功，直接返回已有的数据
					if (!mac_result.isOkey()) {
						AVOSCLloudUtil.addLog("DoAnalysemac1错误"
								+ mac_result.toString());
						// Returns the previous successful reply, or "" if the first command fails,
						// rather than the failed reply, and the remaining commands are not sent.
						return message_back;
					} else {
						// 去掉末尾的状态码
						message_back = mac_result.toString().substring(0,
								mac_result.toString().length() - 4);
						DebugManager.printlni(TAG, "backinfo"
								+ mac_result.toString());
					}

					// 截取剩下的数据
					bem = bem.substring(message.length() + 4, bem.length());
					DebugManager.printlni(TAG, "写卡mac_result" + mac_result);
				}
			}
			return message_back;
		}
		// A null back_mac yields null, while a failed first command yields an empty string.
		return null;

	}

	/**
	 * Sends back_pin first and sends the rebuilt command with the hex cash and characters 20–32 of
	 * back_mac only if that reply is OK. On success it returns the second reply without its
	 * status, and on either failure it returns the failed reply in full, status included.
	 */
	public static String back_analyse_cq(BrabebexCity dcity, String back_mac,
			String back_pin) {
		String message_back = "";
		// 进行校验pin
		Iso7816.Response mac_result = Iso7816.Tag.getMac(back_pin);
		if (mac_result.isOkey()) {
			DebugManager.printlni(TAG, "pin码校验正确" + mac_result.toString());

			mac_result = Iso7816.Tag.getMac("805000020B01" + dcity.getHexcash()
					+ back_mac.substring(20, 32));
			if (mac_result.isOkey()) {
				DebugManager.printlni(TAG, "圈存初始化没有问题"
						+ mac_result.toString());
				// 去掉末尾的状态码
				message_back = mac_result.toString().substring(0,
						mac_result.toString().length() - 4);
			} else {
				AVOSCLloudUtil.addLog("DoAnalysemac1错误"
						+ mac_result.toString());
				message_back = mac_result.toString();
			}

		} else {
			AVOSCLloudUtil.addLog("DoAnalysemac1错误" + mac_result.toString());
			message_back = mac_result.toString();
		}
		return message_back;

	}

	/**
	 * 组建独立的指令参数
	 * 
	 * @param jointOcxCommand
	 *            独立apdu指令报文
	 * @return 拼接好的参数，供我使用
	 */
	public static String[] jointCpuOcxPrameters(String jointOcxCommand) {
		// Accepts only a 68-character string and cuts it at fixed offsets into 11 fields. Fields
		// 2, 6, 7, 9 and 10 are 8-digit decimals re-rendered without leading zeros, for example
		// "00000150" becomes "150", and a non-digit there makes Integer.parseInt throw. Null or
		// any other length returns null.
		String[] backOcxCommand = new String[11];
		//如果长度不对不执行
		if(jointOcxCommand==null||jointOcxCommand.length()!=68){
			return null;
		}
		
		backOcxCommand[0] = jointOcxCommand.substring(0, 2);
		backOcxCommand[1] = jointOcxCommand.substring(2, 10);
		backOcxCommand[2] = Integer.parseInt(jointOcxCommand
				.substring(10, 18)) + "";
		backOcxCommand[3] = jointOcxCommand.substring(18, 26);
		backOcxCommand[4] = jointOcxCommand.substring(26, 34);
		backOcxCommand[5] = jointOcxCommand.substring(34, 35);
		backOcxCommand[6] = Integer
				.parseInt(jointOcxCommand.substring(35, 43)) + "";
		backOcxCommand[7] = Integer
				.parseInt(jointOcxCommand.substring(43, 51)) + "";
		backOcxCommand[8] = jointOcxCommand.substring(51, 52);
		backOcxCommand[9] = Integer
				.parseInt(jointOcxCommand.substring(52, 60)) + "";
		backOcxCommand[10] = Integer.parseInt(jointOcxCommand.substring(60, 68))
				+ "";
		return backOcxCommand;
	}

	
	/**
	 * 组建独立apdu指令报文
	 * 
	 * @param jointOcxCommand
	 *            独立apdu指令报文
	 * @param index
	 *            为1时只拼接指令结果，否则同时拼接指令本身
	 * @return 拼接好的返回的结果供发送给服务器
	 */
	public static String jointCpuOcxCommandbb(String jointOcxCommand,int index) {
		//解析出apdu元素
		if(jointOcxCommand==null||jointOcxCommand.length()<=4){
			return null;
		}
		// Two hex characters give the command count. Each command follows as a 2-hex flag, a 2-hex
		// length in characters and the command text. For example, "01" + "00" + "0A" +
		// "0011223344" is one command with flag 0 and length 10.
		int ApduNum = Integer.parseInt(new String(jointOcxCommand.substring(0,
				2)), 16);
		String jointOcxCommand1 = new String(jointOcxCommand.substring(2));
		String backcmd = "";
		int apdugj = 0;
		int com_Len = 0;
		int finishLen = 0;
		String res = "";
		int cont = 0;
		for (int i = 0; i < ApduNum; i++) {
			// A header or body that would run past the end returns null, but commands earlier in
			// the frame have already been sent by then.
			if (finishLen + 4 > jointOcxCommand1.length()) {
				return null;
			}
			apdugj = Integer.parseInt(new String(jointOcxCommand1.substring(
					finishLen, finishLen + 2)), 16);
			com_Len = Integer.parseInt(new String(jointOcxCommand1.substring(
					finishLen + 2, finishLen + 4)), 16);
			if (com_Len < 0
					|| finishLen + 4 + com_Len > jointOcxCommand1.length()) {
				return null;
			}
			backcmd = new String(jointOcxCommand1.substring(finishLen + 4,
					finishLen + 4 + com_Len));
			finishLen = finishLen + 4 + com_Len;
			// Every command is sent, but only flag-0 commands are counted in cont and have their
			// results added to res.
			if(apdugj==0){
			 cont++;
			 DebugManager.printlni(TAG, "不回传个数："+cont);
			}
			DebugManager.printlni(TAG, "是否回传："+apdugj);
			DebugManager.printlni(TAG, "指令长度："+com_Len);
			DebugManager.printlni(TAG, "执行指令："+backcmd);

			Iso7816.Response mac_result = Iso7816.Tag.getMac(backcmd);
			// 如果没有执行成功，直接返回错误码
			if (!mac_result.isOkey()) {
				// Any failed reply returns the fixed "6F0000" without the count suffix, and the
				// results gathered so far are dropped.
				return "6F0000";
			}
			// 截取掉所有的返回数据(除了后四位)
			String mac_results = mac_result.toString().substring(0,
					mac_result.toString().length() - 4);
			int resultlen = mac_results.toString().length();
			// The length counts characters of the hex reply, so 8 data bytes give 16, which is
			// "10" in hex before addZeroG pads it.
			String hexLen = SpeciaDataTran.addZeroG(Integer
					.toHexString(resultlen));

			DebugManager.printlni(TAG, "执行指令结果：" + mac_results.toString());
			DebugManager.printlni(TAG, "执行指令长度：" + resultlen);
			DebugManager.printlni(TAG, "执行指令长度16：" + hexLen);

			// 拼接指令结果

			if (apdugj == 0) {
				// With index 1 a record is result length plus result; otherwise it is command
				// length, command, result length and result.
				if (index == 1) {
					res = res + hexLen + mac_results.toString();
				} else {
					String hexLen0 = SpeciaDataTran.addZeroG(Integer
							.toHexString(com_Len));
					res = res + hexLen0 + backcmd + hexLen
							+ mac_results.toString();
				}
			}
		}
		// Returns the records, a comma and the decimal count of flag-0 commands; with none the
		// output is ",0".
		return res+","+cont;
	}


}
