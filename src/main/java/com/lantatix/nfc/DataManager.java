package com.lantatix.nfc;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lantatix.mfc.MirClass;

import java.io.IOException;

public final class DataManager {

	/**
	 * These statics are copied into every CardInfo built by buildResult, so they must be set
	 * before it runs or the previous card's values leak in.
	 */
	public static String card_ats = "";  //存储卡片的复位应答信息
	public static String card_phyno = "";   //存储卡片的物理卡号
	public static String card_cashhex = ""; //存储卡片余额(16进制表示)
	private final static String TAG="DataManager";
	/** 搜索Tag时的参数 TECHLISTS参数对应就的是 FILTERS参数 */
	public static String[][] TECHLISTS;

	/** 搜索Tag时的参数 */
	public static IntentFilter[] FILTERS;
	static {
		// Tech lists and filters are built once at class load; if this throws, both stay null.
		try {
			TECHLISTS = new String[][] { { IsoDep.class.getName() },
					{ NfcV.class.getName() },
					{ MifareClassic.class.getName() },
					{ NfcF.class.getName() } };

			FILTERS = new IntentFilter[] { new IntentFilter(
					"android.nfc.action.TECH_DISCOVERED", "*/*") };
		} catch (Exception ex) {

		}


	}

	/**
	 * IsoDep is tried first, so a tag exposing both IsoDep and MifareClassic is always treated as
	 * a PBOC card. Returns null for tags with neither tech, or when a Mifare card cannot connect.
	 */
	public static CardInfo load(Parcelable tag,Resources mResources) {
		CardInfo mCardInfo=null;
		Tag mTag = (Tag) tag;
		IsoDep mIsoDep=IsoDep.get(mTag);
		if (mIsoDep!=null) {
			  byte[] historyBytes = mIsoDep.getHistoricalBytes();
			  // Historical bytes from the ATS become a hex string; an empty result is replaced by
			  // "0000" below.
			  String atr=historyBytes==null?"":DataUtil.toHexString(historyBytes, 0, historyBytes.length);
			  DebugManager.printlni(TAG, "取得到卡片的复位应答信息atr"+atr);
			  CardIso.add_card="FINDCARD";
			  card_ats=atr;   //保存复位应答信息(pboc银行卡的复位应答信息)
			  
			  if (TextUtils.isEmpty(card_ats)) {
				   card_ats="0000"; //当前设备暂时绍兴可以充值其他城市不可以充值
				   DebugManager.printlne(TAG, "当前设备暂时绍兴可以充值其他城市不可以充值");
			  }	
			  mCardInfo=	PbocCard.load(mIsoDep, mResources);//运行PbocCard.load();函数：读取卡片余额等信息
		}else{
			MifareClassic mMifareClassic= MifareClassic.get(mTag);
			if (mMifareClassic!=null) {
				try {
					mMifareClassic.connect(); // 连接
   				    mTag.getId();
					// Only set when connect succeeds; on IOException add_card keeps its previous
					// value and no card is read.
					CardIso.add_card="MIRCARD";
				    
				} catch (IOException e1) {
					e1.printStackTrace();
					return null;
				}
				mCardInfo=	MirClass.load(mMifareClassic,mResources);//运行MirClass.load();函数：读取卡片余额等信息
			}else{
				return null;
			}
			
		}
		return mCardInfo;
	}
	
	
	public static CardInfo buildResult(String mCard_name, String mCard_data,
			String mCard_cash, String mCard_morin, String mCard_no) {
		CardInfo mCardInfo = null;
		// A null name is the only input that yields no result; other arguments pass through even
		// when null.
		if (mCard_name==null) {
			return null;
		}else{
			mCardInfo = new CardInfo();
			mCardInfo.setCard_name(mCard_name);
			mCardInfo.setCard_data(mCard_data);
			mCardInfo.setCard_cash(mCard_cash);
			mCardInfo.setCard_morin(mCard_morin);
			mCardInfo.setCard_no(mCard_no);
			mCardInfo.setCard_ats(card_ats);
			DebugManager.printlni(TAG, "返回的卡片的atr"+mCardInfo.getCard_ats());
			mCardInfo.setCard_phyno(card_phyno);
			DebugManager.printlni(TAG, "物理卡号"+mCardInfo.getCard_phyno());
			mCardInfo.setCard_cashhex(card_cashhex);
		}
		return mCardInfo;

	}
	
	
	
	public static String loadCard() {
		return null;
	}

}
