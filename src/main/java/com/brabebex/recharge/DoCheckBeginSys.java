/*
 * Builds the recharge activation request, fills it from the card object, the clock and shared
 * CityRechargeMess values, and hands it to BrabeBexId.client. posSignIn takes a DataCheckCard
 * template and copies the timestamps it writes into CityRechargeMess. It then builds field 30 from
 * the stored transaction log in a layout chosen by city number and finally fills the two length
 * fields. cityKeyRequest splits a reply with the DataCheckCard reply template and sizes field 30
 * from the length in field 5.
 */
package com.brabebex.recharge;

import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.DebugManager;
import com.lantatix.nfc.Iso7816;
import com.lantatix.nfc.SpeciaDataTran;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.reutil.DataCheckCard;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.DoInMessage;
import com.brabebex.reutil.StringUtil;
import com.brabebex.reutil.VeDate;
import com.brabebex.util.StringUtils;

public class DoCheckBeginSys {
	private static final String TAG = "DoCheckBeginSys";

	/**
	 * 发送请求启用报文
	 * 
	 * @param dcity
	 *            卡片对象
	 */
	public void posSignIn(BrabebexCity dcity) {
		String[] send = null;
		DataCheckCard dataCheck = new DataCheckCard();
		// Field indexes match the labels in lgotest below, for example 7 is the city code, 28 the
		// amount and 30 the special field, and unset fields keep the template's values.
		send = dataCheck.getRechargeCard();
		send[2] = "01"; // 版本号
		send[3] = VeDate.getStringToday().replace("-", ""); // 发送时间
		CityRechargeMess.treat_datatime = send[3];
		send[7] = CityRechargeMess.city_no; // 城市号
		send[9] = CityRechargeMess.mc_id; // 商户号
		send[15] = "00007778"; // 银行号
		send[18] = CityRechargeMess.pos_id; // 机具号
		send[26] = VeDate.getStringDateShort().replace("-", ""); // 交易期
		CityRechargeMess.treat_data = send[26]; // 交易期记录
		send[27] = VeDate.getTimeShort().replace(":", ""); // 交易时间
		CityRechargeMess.treat_time = send[27]; // 交易时间
		send[28] = dcity.getRecharge_cash(); // 交易金额
		send[29] = dcity.getNor_cash(); // 交易前余额
		// 按城市组装特殊域
		if (dcity.getCityno().equals("3210")) {
			// Appends fixed padding to the shared CityRechargeMess.log itself, so each call for
			// this city lengthens the stored log. Field 30 becomes special data, then the log
			// length passed through HexToStr and addZeroG, then the log.
			CityRechargeMess.log = CityRechargeMess.log
					+ "9000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000";
			send[30] = dcity.getSpecial_data()
					+ SpeciaDataTran.addZeroG(DataUtil
							.HexToStr(CityRechargeMess.log.length()))
					+ CityRechargeMess.log;
			DebugManager.printlni(TAG, "交易记录为"
					+ SpeciaDataTran.addZeroG(DataUtil.HexToStr(CityRechargeMess.log.length()))
					+ CityRechargeMess.log);
		} else if (dcity.getCityno().equals("5115")) {
			// The length covers both the log and the padding from addRecordZeroToTen. Field 30
			// inserts _domain_qingyuan between the special data and that length, and field 31 is
			// fixed.
			int logLenth = CityRechargeMess.log.length()
					+ StringUtils.addRecordZeroToTen(
							CityRechargeMess.log.length()).length();

			send[30] = dcity.getSpecial_data()
					+ CityRechargeMess._domain_qingyuan
					+ SpeciaDataTran.addZeroG(DataUtil.HexToStr(logLenth))
					+ CityRechargeMess.log
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log
							.length());
			send[31] = "0100000000"; // 保留字段

		} else if (dcity.getCityno().equals("1100")) {

			// 记录不足10条时补零
			if (CityRechargeMess.logCount != 10) {
				StringBuilder log = new StringBuilder();
				for (int i = CityRechargeMess.logCount; i < 10; i++) {
					log.append("00000000000000000000000000000000000000000000000000");
				}
				send[30] = dcity.getSpecial_data()
							+ SpeciaDataTran.addZeroG(DataUtil
										.HexToStr(CityRechargeMess.log.length()
												+ log.toString().length()))
							+ CityRechargeMess.log + log.toString();
					DebugManager.printlni(TAG, "交易记录为"
							+ SpeciaDataTran
									.addZeroG(DataUtil
											.HexToStr(CityRechargeMess.log
													.length()
													+ log.toString().length()))
							+ CityRechargeMess.log + log.toString());
				}else{
					send[30] = dcity.getSpecial_data()
							+ SpeciaDataTran.addZeroG(DataUtil
										.HexToStr(CityRechargeMess.log.length()))
							+ CityRechargeMess.log;
					DebugManager.printlni(TAG, "交易记录为"
							+ SpeciaDataTran
									.addZeroG(DataUtil
											.HexToStr(CityRechargeMess.log
													.length()))
							+ CityRechargeMess.log);
				}

	
				// 取卡片随机数作为交易前余额字段
				Iso7816.Response res = Iso7816.Tag.getMac("0084000004");
				// Only on an OK reply does field 29 take the reply data without its 4-character
				// status; otherwise it keeps the balance from getNor_cash.
				if (res.isOkey()) {
					String random = res.toString().substring(0,
							res.toString().length() - 4);
					send[29]=random;
					DebugManager.printlni("沈阳2011随机数", random);
				}

		} else if (dcity.getCityno().equals("3620")) {
			// Field 30 carries only the special data, with no log.
			send[30] = dcity.getSpecial_data();
		} else if (dcity.getCityno().equals("2610")) {
			int logLenth = CityRechargeMess.log.length()
							+ StringUtils.addRecordZeroToTen(
									CityRechargeMess.log.length()).length();
			// Field 30 carries only the special data, and the computed length, log and padding
			// appear only in the debug output.
			send[30] = dcity.getSpecial_data();
			DebugManager.printlni(TAG, "交易记录为"
					+ SpeciaDataTran.addZeroG(DataUtil.HexToStr(logLenth))
					+ CityRechargeMess.log
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()));
		} else {
			int logLenth = CityRechargeMess.log.length()
					+ StringUtils.addRecordZeroToTen(
							CityRechargeMess.log.length()).length();

			// The default layout is special data, then the length of the log plus padding, then
			// the log, then the padding from addRecordZeroToTen.
			send[30] = dcity.getSpecial_data()
					+ SpeciaDataTran.addZeroG(DataUtil.HexToStr(logLenth))
					+ CityRechargeMess.log
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log
							.length());

			DebugManager.printlni(TAG, "交易记录为"
					+ SpeciaDataTran.addZeroG(DataUtil.HexToStr(logLenth))
					+ CityRechargeMess.log
					+ StringUtils.addRecordZeroToTen(CityRechargeMess.log.length()));
		}

		// ------------------------------------长度与延长数据域处理----------------------------------------------
		int send_length = (StringUtil.stringAToString(send)).length();
		// 替换长度字段
		send[0] = StringUtil.replaceHQ(send[0], send_length + "");

		// The total is measured again after send[0] is replaced, so field 5 reflects send[0]'s new
		// contents, minus the fixed 295.
		int seconde_length = (StringUtil.stringAToString(send)).length() - 295;
		send[5] = StringUtil.replaceHQ(send[5], seconde_length + "");
		String lgotest = "消息长度" + send[0] + "消息类型" + send[1] + "版本号" + send[2]
				+ "发送时间" + send[3] + "特殊域启用标志" + send[4] + "特殊域长度" + send[5]
				+ "应答码" + send[6] + "城市代码" + send[7] + "商户类型" + send[8]
				+ "商户号" + send[9] + "商户签名算法" + send[10] + "待签数据长度" + send[11]
				+ "待签名数据" + send[12] + "签名值长度" + send[13] + "签名值" + send[14]
				+ "银行编号" + send[15] + "用户编号" + send[16] + "设备类型" + send[17]
				+ "设备编号" + send[18] + "设备流水号" + send[19] + "操作员号" + send[20]
				+ "系统订单号" + send[21] + "支付订单号" + send[22] + "卡物理类型" + send[23]
				+ "卡号" + send[24] + "卡面号" + send[25] + "交易日期" + send[26]
				+ "交易时间" + send[27] + "交易金额" + send[28] + "交易前余额" + send[29]
				+ "特殊域" + send[30] + "保留字段" + send[31];
		DebugManager.printlni(TAG, lgotest);

		DebugManager.printlni(TAG, "封装好发送的报文验卡2011："
				+ StringUtil.stringAToString(send));

		// The joined fields pass through DoInMessage.changeMess before they go to the client.
		String message_send = DoInMessage.changeMess(StringUtil
				.stringAToString(send));

		// 打印第一次发送的时间
		DebugManager.printlni(TAG, "第一个报文发送的时间为"
				+ VeDate.getStringToday().replace("-", ""));

		// Content is set before createSocket, and the socket is closed right after, and posSignIn
		// returns nothing.
		BrabeBexId.client.setSendContent(message_send);
		BrabeBexId.client.createSocket();
		BrabeBexId.client.closeSocket();

	}
	/**
	 * Works like DoAnalyse.cardKeyRequest, but the length comes from field 5 read as decimal and
	 * sizes field 30. For example, "120" makes field 30 120 characters, bounded to the data
	 * length.
	 */
	public String[] cityKeyRequest(String data) {
		String[] moban = null;
		DataCheckCard dataCheck = new DataCheckCard();
		moban = dataCheck.getRechargeBack();
		int zero = 0;
		zero = Integer.parseInt(StringUtil.StringTostringA(data, moban)[5]);
		zero = Math.max(0, Math.min(zero, data.length()));
		String tyu = "";
		for (int lo = 0; lo < zero; lo++) {
			tyu = tyu + "0";
		}
		moban[30] = tyu;
		String[] getdata;
		getdata = StringUtil.StringTostringA(data, moban);
		return getdata;
	}
}
