/*
 * Builds a special-data string for a card type code, name, from a, the ATS text and a two-part
 * card-number string of the form part0:part1. Code 2330 only sets two CityRechargeMess fields and
 * returns an empty string. Every other name starts from a common length-prefixed layout, which
 * listed codes may replace, often with values other steps left in CityRechargeMess. The addZero
 * helpers left-pad the length prefixes.
 */
package com.lantatix.nfc;

import android.text.TextUtils;

import com.lantatix.recharge.InitialiseCard;
import com.brabebex.android.client.DebugManager;
import com.brabebex.reutil.CityRechargeMess;

public class SpeciaDataTran {
	
	public static String get_specidata(String name,String a,String ats,
			String cardNoInfo){
		String speciadata = "";
		
		String ats_length = "";
		if(name != null && name.equals("2330")){
			CityRechargeMess.city_no = "1552";
			CityRechargeMess.card_order_no = "233000-1552";
			return speciadata;
		}else{
			// ats must be non-null. cardNoInfo needs a ':' and both parts must have at least four
			// characters, since each loses its last four: "ABCD9000:0000000000000000" gives
			// onrfive "ABCD" and a zerfive of 12 zeros.
			ats_length = addZeroF(DataUtil.HexToStr(ats.length()));
			ats = ats_length + ats;
			String [] cardNoArray = cardNoInfo.split(":");
			String zerfive = cardNoArray[1].substring(0, cardNoArray[1].length() - 4);
			String onrfive= cardNoArray[0].substring(0, cardNoArray[0].length() - 4);
			String zerfive_lenth = addZeroF(DataUtil.HexToStr(zerfive.length()));
			String onrfive_lenth = addZeroF(DataUtil.HexToStr(onrfive.length()));
			
			// This default stays for null or unlisted names, for 3610, and for 3120 or 1128 when
			// initialiseCard does not return "000000".
			speciadata = a + ats + zerfive_lenth+zerfive+onrfive_lenth + onrfive;
			if (name != null && name.equals("3120")) {
				String ca = InitialiseCard.initialiseCard("3120");
				if(ca.equals("000000")){
					speciadata = a + ats + CityRechargeMess.write_sx;
				}
			}else if (name != null && name.equals("1128")) {
				String ca = InitialiseCard.initialiseCard("1128");
				if(ca.equals("000000")){
					speciadata = a + ats + CityRechargeMess.write_cd;
				}
			}else if(name != null && name.equals("0500")){
				// Code 0500 returns only the trimmed second part, without a, the ATS or any
				// prefix.
				speciadata = zerfive;
			}else if(name != null && name.equals("5115")){
				String speciadata1 = a + ats +CityRechargeMess.special_domain_qingyuan;
				DebugManager.printlne("SprciaDataTran", "a  =========== "+a);
				
				DebugManager.printlne("SprciaDataTran", "ats  =========== "+ats);
				
				speciadata = speciadata1;
				DebugManager.printlne("SprciaDataTran", "speciadata  =========== "+speciadata);
			}else if(name != null && name.equals("1100")){
				String speciadata1 = a + ats +zerfive_lenth+zerfive+CityRechargeMess.special_domain_shenyang;
				DebugManager.printlne("SprciaDataTran", "a  =========== "+a);
				
				DebugManager.printlne("SprciaDataTran", "ats  =========== "+ats);
				
				speciadata = speciadata1;
				DebugManager.printlne("SprciaDataTran", "speciadata  =========== "+speciadata);
				
			}else if(name != null && name.equals("3620")){
				String speciadata1 = a + ats +CityRechargeMess.special_domain_quanzhou;
				DebugManager.printlne("SprciaDataTran", "a  =========== "+a);
				
				DebugManager.printlne("SprciaDataTran", "ats  =========== "+ats);
				
				speciadata = speciadata1;
				DebugManager.printlne("SprciaDataTran", "speciadata  =========== "+speciadata);
				
			}else if(name != null && name.equals("3610")){
				// The value is fetched only while the CityRechargeMess field is empty, then cached
				// there for later calls; speciadata keeps the default layout.
				if(TextUtils.isEmpty(CityRechargeMess.xiamen_suijishu)){
					Iso7816.Response sjs = Iso7816.Tag.getMac("0084000004");
					String suijishu = sjs.toString();
					DebugManager.printlne("SprciaDataTran", "xiamen_suijishu  =========== "+suijishu);
					suijishu = suijishu.substring(0, suijishu.length() - 4);
					CityRechargeMess.xiamen_suijishu = suijishu;
					DebugManager.printlne("SprciaDataTran", "xiamen_suijishu  =========== "+suijishu);
				}
				
			}else if(name != null && name.equals("6210")){
				// Replaces the ATS with "00" and the second part with file data read after getRoot
				// and selectZFive, trimmed by four characters.
				Iso7816.Tag.getRoot();
				Iso7816.Response card_15 = Iso7816.Tag.selectZFive();
				String mianyang15 = card_15.toString();
				mianyang15 = mianyang15.substring(0,mianyang15.length() - 4);
				DebugManager.printlni("SpeciaDataTran", "mianyang15=========="+card_15);
				DebugManager.printlni("SpeciaDataTran", "onrfive============="+onrfive);
				String zerfive_lenth1 = addZeroF(DataUtil.HexToStr(mianyang15.length()));
				speciadata = a + "00" + zerfive_lenth1 + mianyang15 + onrfive_lenth + onrfive;
			}
		}
			
		return speciadata;
	}
	
	/**
	 * Left-pads with '0' to at least two characters, so "7" becomes "07"; longer strings come back
	 * unchanged, and null throws.
	 */
	public static String addZeroF(String str)
	{
		
		while(str.length()<2)
		{

			str="0"+str;

		}
		
		return str;
		
	}
	
	/**
	 * Same padding to four characters, so "1E" becomes "001E".
	 */
	public static String addZeroG(String str){
		while(str.length()<4){
			str="0"+str;
		}
		return str;
	}
	
	public static String addZeroT(String str){
		while(str.length()<3){
			str="0"+str;
		}
		return str;
	}

	/**
	 * General form; a length at or below the current size returns str unchanged.
	 */
	public static String addZero(String str,int length)
	{
		
		while(str.length()<length)
		{

			str="0"+str;

		}
		
		return str;
		
	}
}
