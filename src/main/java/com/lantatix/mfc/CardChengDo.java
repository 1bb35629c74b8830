package com.lantatix.mfc;

import com.lantatix.nfc.CardInfo;
import com.brabebex.reutil.CityRechargeMess;

public class CardChengDo {
	public static CardInfo backInfo(String linshi5, String ats) {
		ci = new CardInfo();

		byte[] re2 = {};
		re2 = BaseMTag.Tag.readBlock(4);
		byte[] re3 = {};
		re3 = BaseMTag.Tag.readBlock(5);
		byte[] re4 = {};
		re4 = BaseMTag.Tag.readBlock(6);
		byte[] re5 = {};
		re5 = BaseMTag.Tag.readBlock(7);

		String cardno = MirClass.bcd2Str(re2).substring(0, 16);
		String carderror = MirClass.bcd2Str(re2).substring(24, 26);
		CityRechargeMess.open_card_sign = carderror;
		CityRechargeMess.cfno = cardno;
		CityRechargeMess.cnno = cardno;

		String linshi = MirClass.bcd2Str(re2) + MirClass.bcd2Str(re3)
				+ MirClass.bcd2Str(re4);
		ci.setCard_data(linshi5 + linshi);
		ci.setCard_phyno(ats);
		ci.setCard_name("6100");
		ci.setCard_no(cardno);
		ci.setCard_cash("0000");
		ci.setCard_ats(ats);
		ci.setCard_cashhex("0000");
		ci.setCard_morin("0000");
		return ci;
	}

	static CardInfo ci;

}
