/*
 * Reads an ISO 7816 CPU city card, builds a BaseCpuCard from it and stores the values it extracts
 * in shared statics. load selects the application by name, then reads one binary file and the
 * balance; unless both succeed it returns null. It then reads 24 log records and the 0005 file,
 * whose content decides the opening city code. When that code is 1100, three files are trimmed,
 * length-prefixed and joined into a special domain, and fixed offsets yield the holder fields. The
 * city code becomes the card name, and the collected data is parsed into the card in a fixed
 * order.
 */
package com.belsazo.nfc;

import android.content.res.Resources;

import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.nianshen.util.StringUtils;
import com.lantatix.nfc.DataUtil;
import com.lantatix.nfc.Iso7816;
import com.renriro.reutil.CityRechargeMess;

import java.util.ArrayList;

final class BaseCpuCard extends PbocCard {

	private static final byte[] DFN_SRV = { (byte) 0xA0, 0x00, 0x00, 0x00, 0x03,
			(byte) 0x86, (byte) 0x98, 0x07, 0x01 };//cpu
	
	private static String TAG = "BaseCpuCard";

	private static String city_name = "城市一卡通";

	private BaseCpuCard(Iso7816.Tag tag, Resources resource) {
		super(tag);
		this.cardname = city_name;
	}

	static final BaseCpuCard load(Iso7816.Tag tag, Resources resource) {
		if (!tag.selectByName(DFN_SRV).isOkey())
			return null;
		BaseCpuCard card;
		// This response is logged as file 15 below. Its hex form becomes the first segment of
		// card_message and, on the 1100 path, the file15 data.
		Iso7816.Response INFO = tag.readBinary(21);// 读3f10中的信息，各个地区的城市卡不一样。
		// 3F10,读余额
		Iso7816.Response CASH = Iso7816.Tag.getBalance(true);
		if (!CASH.isOkey() || !INFO.isOkey())
			return null;
		
		
		//余额信息
		com.belsazo.nfc.DataManager.card_cashhex=CASH.toString();
		DebugManager.printlni(BaseCpuCard.TAG, "卡片的余额为"+CASH.toString());
		// Overwrites card_message for this card; later steps append ":"-separated segments to it.
		CardIso.card_message = INFO.toString();
		//3F10信息
		DebugManager.printlni(BaseCpuCard.TAG, "3F10"+INFO.toString());
		//读交易记录
		 ArrayList<byte[]> LOG = readLog(tag, 24);
		 CityRechargeMess.logCount=LOG.size();
		
				Iso7816.Response begin_root = Iso7816.Tag.getRoot();
				if (begin_root.isOkey())
				{
					DebugManager.printlni(BaseCpuCard.TAG, "3F00"+begin_root.toString());
				
				}
		        String open_city;
				//读取0005文件，取出开户城市号
				Iso7816.Response get_name = Iso7816.Tag.find05();
                          // On success, card_message gains ":" plus the whole 0005 response, and
                          // the city code is hex characters 4–8 of that response. Otherwise
                          // ":0000" is appended and the code is taken from INFO characters 4–8.
                          if(get_name.toString()!=null&&get_name.isOkey())
                          {
                        	  String  replace=get_name.toString();
                        	  
                        	    open_city= get_name.toString().substring(4, 8);
                        	    DebugManager.printlni(BaseCpuCard.TAG, "0005文件"+get_name.toString());
                        	    com.belsazo.nfc.CardIso.card_message += (":" + replace);
                        	    // A code of 0000 always ends up as 1100, so such cards also take
                        	    // the special-domain path.
                        	    if(open_city.equals("0000"))
                        	    {
                           	    	
                        	    	//3F10中读取到
                           	    	open_city = INFO.toString().substring(4,8);
                        	    	open_city="1100";
                          	    }
                        	    
                        	    // 城市号为1100时读取0015、0016、0019文件组成特殊域
                        	    if(open_city.equals("1100"))
                        	    {
                        	    	Iso7816.Tag.selectUse(true);
                        	    	Iso7816.Response INFO1 = Iso7816.Tag.find19();
                        	    	Iso7816.Response INFO16 = tag.readBinary(22);
                        	    	if (INFO1.isOkey() && INFO16.isOkey())
                        	    	{
                        	    	DebugManager.printlni(BaseCpuCard.TAG, "15——"+INFO.toString());
                        	    	DebugManager.printlni(BaseCpuCard.TAG, "16——"+INFO16.toString());
                        	    	DebugManager.printlni(BaseCpuCard.TAG, "19——"+INFO1.toString());
                        	    	
                        	    	// 去掉末尾4位后，每个文件前加上长度
                        	    	String file15 = INFO.toString();
                        	    	// Each file loses its last 4 hex characters, and its length
                        	    	// prefix is built from the character count of the trimmed
                        	    	// string. The domain is assembled in the order 15, 19, 16, not
                        	    	// the order the files were read.
                        	    	String ofile15 = file15.substring(0, file15.length() - 4);
                        	    	String file16 = INFO16.toString();
                        	    	String ofile16 = file16.substring(0, file16.length() - 4);
                        	    	String file19 = INFO1.toString();
                        	    	String ofile19 = file19.substring(0, file19.length() - 4);
                        	    	String _file15 = SpeciaDataTran.addZeroF(DataUtil.HexToStr(ofile15.length()));
                        	    	String _file16 = SpeciaDataTran.addZeroF(DataUtil.HexToStr(ofile16.length()));
                        	    	String _file19 = SpeciaDataTran.addZeroF(DataUtil.HexToStr(ofile19.length()));
                        	    	DebugManager.printlni(BaseCpuCard.TAG, "_file15:"+_file15);
                        	    	DebugManager.printlni(BaseCpuCard.TAG, "file15 :"+file15);
                        	    	DebugManager.printlni(BaseCpuCard.TAG, "_file16:"+_file16);
                        	    	DebugManager.printlni(BaseCpuCard.TAG, "file16 :"+file16);
                        	    	DebugManager.printlni(BaseCpuCard.TAG, "_file19:"+_file19);
                        	    	DebugManager.printlni(BaseCpuCard.TAG, "file19:"+file19);
                        	    	CityRechargeMess.special_domain_shenyang = _file15 + ofile15 + _file19 + ofile19
                        	    			+ _file16 + ofile16;
                        	    	// These fixed offsets need at least 56 characters of trimmed
                        	    	// file15, 110 of trimmed file16, 44 of untrimmed file19 and 36
                        	    	// of the 0005 response. Shorter data throws
                        	    	// StringIndexOutOfBoundsException.
                        	    	CityRechargeMess.cardinnerno = ofile15.substring(24, 40);
                        	    	CityRechargeMess.nianshenDate = ofile15.substring(48, 56);
                        	    	String money = file19.substring(38, 44);
                        	    	// Parses six hex characters as base 16, so "0001F4" gives 500.
                        	    	CityRechargeMess.nianshenTZMoney = Integer.valueOf(money, 16);
                        	    	DebugManager.printlne("19 透支", String.valueOf(CityRechargeMess.nianshenTZMoney));
                        	    	CityRechargeMess.nianshenCardType = get_name.toString().substring(34, 36);
                        	    	CityRechargeMess.name = StringUtils.AsciiStringToString(StringUtils.deleOO(ofile16.substring(4, 44)));
                        	    	CityRechargeMess.identityCardNum = StringUtils.AsciiStringToString(StringUtils.deleOO(ofile16.substring(44, 108)));
                        	    	CityRechargeMess.identityCardType = ofile16.substring(108, 110);
                        	    	}
                        	    }
                          }else
                          {
                        	  com.belsazo.nfc.CardIso.card_message += (":" + "0000");
                        	  open_city = INFO.toString().substring(4, 8);
                          }
			
		          //城市代码
			      city_name = open_city;
			      DebugManager.printlni(BaseCpuCard.TAG, "城市号"+open_city);
		card = new BaseCpuCard(tag, resource); 
				card.ParseCard(com.belsazo.nfc.CardIso.card_message); 
				card.parseBalance(CASH);
				card.parseInfo(INFO, 4, false);
				card.parseLog(LOG);	
		

		return card;
	}

}
