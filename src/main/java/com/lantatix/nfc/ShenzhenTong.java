/*
 * Recognises a card by selecting the PSE and then its own named application. It reads info,
 * balance and log into a card named 1755, and sets CityRechargeMess.special_domain from the
 * physical ID, card_ats and "00".
 */
package com.lantatix.nfc;

import android.content.res.Resources;

import com.brabebex.reutil.CityRechargeMess;

import java.util.ArrayList;

final class ShenzhenTong extends PbocCard {
	private static String TAG = "ShenzhenTong";
	private static final byte[] DFN_SRV = { 'P', 'A', 'Y', '.', 'S', 'Z', 'T' };

	private ShenzhenTong(Iso7816.Tag tag, Resources res) {
		super(tag);
		this.cardname = "1755";
	}

	static final ShenzhenTong load(final Iso7816.Tag tag, final Resources res) {
		boolean b;
		ShenzhenTong card;
		b = tag.selectByName(DFN_PSE).isOkey();
		if (!b || !tag.selectByName(DFN_SRV).isOkey()) {
			return null;
		}

		final Iso7816.Response INFO = tag.readBinary(SFI_EXTRA);
		DebugManager.printlni(TAG, INFO.toString());
		final Iso7816.Response CASH = Iso7816.Tag.getBalance(true);
		CityRechargeMess.special_domain = DataManager.card_phyno + DataManager.card_ats
				+ "00";
		DebugManager.printlni(TAG, "深圳初始化特殊域" + CityRechargeMess.special_domain);
		final ArrayList<byte[]> LOG = readLog(tag, SFI_LOG);

		card = new ShenzhenTong(tag, res);
		card.parseBalance(CASH);
		card.parseInfo(INFO, 4, true);
		card.parseLog(LOG);
		// Must follow parseInfo, which sets the static serl; if parsing failed, serl is null and
		// the first part reads "null".
		card.ParseCard(serl + ":0000000000000000");
		return card;
	}
}
