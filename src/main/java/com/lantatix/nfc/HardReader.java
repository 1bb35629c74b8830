package com.lantatix.nfc;

import android.content.res.Resources;

import java.util.ArrayList;

/*
 * 其他读不出城市的卡：按名称前缀“P”选择支付应用，读出余额和交易记录
 */
final class HardReader extends PbocCard {
	private static final String TAG = "HardReader";

	private HardReader(Iso7816.Tag tag, Resources res) {
		super(tag);
		cardname = "0000";
	}

	static final HardReader load(final Iso7816.Tag tag, final Resources res) {
		if (!tag.selectByName(DFN_PXX).isOkey()) {
			return null;
		}
		final Iso7816.Response INFO = tag.readBinary(SFI_EXTRA);
		final Iso7816.Response CASH = Iso7816.Tag.getBalance(true);
		if (!CASH.isOkey()) {
			return null;
		}
		DebugManager.printlni(TAG, "余额:" + CASH);
		DataManager.card_cashhex = CASH.toString();
		final ArrayList<byte[]> LOG = readLog(tag, SFI_LOG);

		final HardReader card = new HardReader(tag, res);
		card.parseBalance(CASH);
		card.parseInfo(INFO, 4, false);
		card.parseLog(LOG);
		card.ParseCard(INFO.toString() + ":0000000000000000");
		return card;
	}
}
