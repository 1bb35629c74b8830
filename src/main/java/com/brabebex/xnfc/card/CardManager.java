package com.brabebex.xnfc.card;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Parcelable;

import com.brabebex.android.client.DebugManager;
import com.brabebex.xnfc.card.pboc.PbocCard;
import com.lantatix.nfc.Iso7816;

/**
 * 旧版NFC读卡页（NFCard）的读卡入口：前台调度的参数，以及从NFC意图里的卡片读出显示用的HTML
 */
public final class CardManager {
	private static final String TAG = "CardManager";

	/** 前台调度接收的意图 */
	public static final IntentFilter[] FILTERS = { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED) };

	/** 前台调度接收的卡片技术：读卡都走IsoDep */
	public static final String[][] TECHLISTS = { { IsoDep.class.getName() } };

	/**
	 * 读卡：不是IsoDep卡片或读不出时返回null
	 */
	public static String load(Parcelable parcelable, Resources res) {
		IsoDep tech = IsoDep.get((Tag) parcelable);
		if (tech == null) {
			return null;
		}
		Iso7816.Tag tag = new Iso7816.Tag(tech);
		tag.connect();
		try {
			return PbocCard.readCard(tag, res);
		} catch (RuntimeException e) {
			// 应答不全（卡片移开）时解析越界，按读不出处理
			DebugManager.println(TAG, "读卡失败" + e);
			return null;
		}
	}
}
