package com.lantatix.mfc;

import com.lantatix.nfc.CardInfo;

public class CardTianJin {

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
		String linshi = MirClass.bcd2Str(re2) + MirClass.bcd2Str(re3)
				+ MirClass.bcd2Str(re4);
		ci.setCard_data(linshi5 + linshi);
		ci.setCard_phyno(ats);
		ci.setCard_name("3000");
		ci.setCard_no("0000000000000000");
		ci.setCard_cash("0000");
		ci.setCard_ats(ats);
		ci.setCard_cashhex("0000");
		ci.setCard_morin("0000");
		return ci;
	}

	public static CardInfo backInfoBc(String linshi5, String ats) {
		ci = new CardInfo();

		byte[] re2 = {};
		re2 = BaseMTag.Tag.readBlock(68);
		byte[] re3 = {};
		re3 = BaseMTag.Tag.readBlock(69);
		byte[] re4 = {};
		re4 = BaseMTag.Tag.readBlock(70);
		byte[] re5 = {};
		re5 = BaseMTag.Tag.readBlock(71);
		String linshi = MirClass.bcd2Str(re2) + MirClass.bcd2Str(re3)
				+ MirClass.bcd2Str(re4);
		ci.setCard_data(linshi5 + linshi);
		ci.setCard_phyno(ats);
		ci.setCard_name("3000");
		ci.setCard_no("0000000000000000");
		ci.setCard_cash("0000");
		ci.setCard_ats(ats);
		ci.setCard_cashhex("0000");
		ci.setCard_morin("0000");
		return ci;
	}

	static CardInfo ci;

}
