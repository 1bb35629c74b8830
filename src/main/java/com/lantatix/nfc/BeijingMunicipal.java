package com.lantatix.nfc;

import android.content.res.Resources;

import java.util.ArrayList;

/*
 * 北京市政交通一卡通：钱包应用按文件标识1001选择，卡号在15文件，交易记录在18文件
 */
final class BeijingMunicipal extends PbocCard {
	private static final String TAG = "BeijingMunicipal";

	private BeijingMunicipal(Iso7816.Tag tag, Resources res) {
		super(tag);
		cardname = "1000";
	}

	static final BeijingMunicipal load(final Iso7816.Tag tag, final Resources res) {
		if (!Iso7816.Tag.getRootSec().isOkey()) {
			return null;
		}
		final Iso7816.Response INFO = tag.readBinary(SFI_EXTRA);
		final Iso7816.Response CASH = Iso7816.Tag.getBalance(true);
		if (!INFO.isOkey() || !CASH.isOkey()) {
			return null;
		}
		DebugManager.printlni(TAG, "15文件:" + INFO);
		DataManager.card_cashhex = CASH.toString();
		final ArrayList<byte[]> LOG = readLog(tag, SFI_LOG);

		final BeijingMunicipal card = new BeijingMunicipal(tag, res);
		card.parseBalance(CASH);
		card.parseInfo(INFO, 4, false);
		card.parseLog(LOG);
		card.ParseCard(INFO.toString() + ":0000000000000000");
		return card;
	}
}
