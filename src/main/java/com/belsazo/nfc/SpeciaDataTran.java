package com.belsazo.nfc;

import com.lantatix.nfc.DataUtil;
import com.renriro.reutil.CityRechargeMess;

/**
 * 组装发往卡系统的特殊域：物理卡号、带长度的复位应答、带长度的05文件，
 * 沈阳卡(1100)再接读卡时组好的15、19、16文件，其他卡接带长度的15文件
 */
public class SpeciaDataTran {

	public static String get_specidata(String name, String a, String ats, String cardNoInfo) {
		String ats_length = addZeroF(DataUtil.HexToStr(ats.length()));
		ats = ats_length + ats;
		// 卡号为"15文件应答:05文件应答"，去掉各自末尾的状态字
		String[] cardNoArray = cardNoInfo.split(":");
		String zerfive = cardNoArray[1].substring(0, cardNoArray[1].length() - 4);
		String onrfive = cardNoArray[0].substring(0, cardNoArray[0].length() - 4);
		String zerfive_lenth = addZeroF(DataUtil.HexToStr(zerfive.length()));
		String onrfive_lenth = addZeroF(DataUtil.HexToStr(onrfive.length()));
		String speciadata;
		if (name != null && name.equals("1100")) {
			speciadata = a + ats + zerfive_lenth + zerfive + CityRechargeMess.special_domain_shenyang;
		} else {
			speciadata = a + ats + zerfive_lenth + zerfive + onrfive_lenth + onrfive;
		}
		return speciadata;
	}

	/** 不足2位前面补0 */
	public static String addZeroF(String str) {
		while (str.length() < 2) {
			str = "0" + str;
		}
		return str;
	}
}
