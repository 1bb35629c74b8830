/*
 * Entry point for NFC card reading. Static setup prepares the technology lists and the intent
 * filter. load turns a discovered Tag into a CardInfo through the IsoDep path. buildResult
 * assembles a CardInfo from its arguments plus the statics that load and the card parsers fill, so
 * those statics must be set before it runs.
 */
package com.belsazo.nfc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brabebex.nianshen.util.DebugManager;
import com.lantatix.nfc.DataUtil;

@SuppressLint("NewApi") @TargetApi(10)
public final class DataManager {

	public static String[][] TECHLISTS;
	private static final String TAG = "DataManager";

	public static IntentFilter[] FILTERS;
	static {
		try {
			TECHLISTS = new String[][] {
					new String[] { IsoDep.class.getName() },
					new String[] { NfcV.class.getName() },
					new String[] { MifareClassic.class.getName() },
					new String[] { NfcF.class.getName() } };
			// TECHLISTS is assigned first, so it keeps its value even if creating the filter
			// throws.
			FILTERS = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*") };
		} catch (final Exception e) {
			// 过滤器创建失败时 FILTERS 保持为 null
		}
	}

	public static String card_ats = "";
	public static String card_phyno = "";
	public static String card_cashhex = "";

	public static CardInfo buildResult(String cardname, String carddata,
			String cardcash, String cardmorin, String cardno) {
		CardInfo ci;
		// A null name yields null, whatever the other arguments are.
		if (cardname == null) {
			ci = null;
		} else {
			ci = new CardInfo();
			ci.setCard_name(cardname);
			ci.setCard_data(carddata);
			ci.setCard_cash(cardcash);
			ci.setCard_morin(cardmorin);
			ci.setCard_no(cardno);
			ci.setCard_ats(card_ats);
			DebugManager.printlni("DataManager", "返回的卡片的atr" + ci.getCard_ats());
			ci.setCard_phyno(card_phyno);
			DebugManager.printlni("DataManager", "物理卡号" + ci.getCard_phyno());
			ci.setCard_cashhex(card_cashhex);
		}
		return ci;
	}

	public static CardInfo load(Parcelable tag, Resources resource) {
		CardInfo info;
		Tag tag2 = (Tag) tag;
		IsoDep tech_get2 =IsoDep.get(tag2);

		// Tags that do not offer IsoDep return null here without being read.
		if (tech_get2 == null) {
			info = null;
		} else {
			byte [] atr_get=tech_get2.getHistoricalBytes();
			String atr=atr_get==null?"":DataUtil.toHexString(atr_get, 0, atr_get.length);
			DebugManager.printlni("DataManager", "取得到卡片的复位应答信息atr"+atr);
			CardIso.add_card ="FINDCARD";
			card_ats=atr;
			// An empty historical-byte string is replaced with "0000" so that card_ats is never
			// empty for buildResult.
			if(TextUtils.isEmpty(card_ats))
			{
				card_ats="0000";
				
			    DebugManager.printlne("DataManager","当前设备暂时绍兴可以充值其他城市不可以充值");
			}
		
			info = PbocCard.load(tech_get2, resource);
		}
		return info;
	}

	public static String loadCard() {
		return null;

	}

}
