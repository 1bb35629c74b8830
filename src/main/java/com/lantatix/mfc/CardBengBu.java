package com.lantatix.mfc;

import com.lantatix.mfc.BaseMTag.Tag;
import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DebugManager;
import com.brabebex.reutil.CityRechargeMess;

public class CardBengBu {
	static CardInfo ci;
	/**
	 * Assumes sector 1 is already authenticated; reads block 4 and fills the card info with fixed
	 * placeholder values.
	 */
	public static CardInfo backInfo(String before,String id){
		ci = new CardInfo();
		byte[] data4 = Tag.readBlock(4);
		String cardb = MirClass.bcd2Str(data4);
		// The first 16 hex characters of block 4 are the card number, and characters 24-26 the
		// open-card flag.
		String cardno = cardb.substring(0, 16);
		String carderror = cardb.substring(24, 26);
		DebugManager.printlne("CardBengbu", "open_card_sign === "+carderror);
		CityRechargeMess.open_card_sign = carderror;
		CityRechargeMess.cfno = cardno;
		CityRechargeMess.cnno = cardno;
		ci.setCard_data(before);
		ci.setCard_phyno(id);
		ci.setCard_name("2330");
		ci.setCard_no(cardno);
		ci.setCard_cash("0000");
		ci.setCard_ats(id);
		ci.setCard_cashhex("0000");
		ci.setCard_morin("0000");
		return ci;
	}
}
