/*
 * Recognises one card type through two named applications and gathers recharge data for it. Under
 * the first application it reads three binary files, builds a command from a 16-character number
 * in file 0x15, and sends it through getQY. It stores length-prefixed hex of the files and the
 * response in CityRechargeMess. It then reads balance and log under the second application and
 * fills a card named 5115.
 */
package com.lantatix.nfc;

import android.content.res.Resources;

import com.lantatix.mfc.MirClass;
import com.brabebex.reutil.CityRechargeMess;

import java.util.ArrayList;

final class QingYuanTong extends PbocCard {
	
	private static String TAG = "QingYuanTong";
	
	private static final byte[] DFN_SRV = {'P','A', 'Y', '.', 'A', 'P', 'P', 'Y', '.','S','M'};
	
	private static final byte[] DFN_PEL = {'P','A', 'Y', '.', 'T', 'I', 'C', 'L', '.','S','M'};
	private static final byte[] DFN_PEL_SM = {'P','A', 'Y', '.', 'T', 'I', 'C', 'L', '.','S','M'};
	
	private QingYuanTong(Iso7816.Tag tag, Resources res) {
		super(tag);
		this.cardname = "5115";
	}
	
	static final QingYuanTong load(Iso7816.Tag tag,Resources res)
	{

		Iso7816.Response INFO;
		Iso7816.Response INFO1;
		Iso7816.Response INFO2;
	
		if(!tag.selectByName(DFN_SRV).isOkey()) return null;
		INFO = tag.readBinary(SFI_EXTRA);
		INFO1 = tag.readBinary(SFI_EXTRA1);
		INFO2 = tag.readBinary(SFI_EXTRA2);
		// Each response string loses its last four characters, so every read must return at least
		// four characters or substring throws.
		String f11 = INFO1.toString();
		String file11 = f11.substring(0, f11.length()-4);
		String f15 = INFO.toString();
		String file15 = f15.substring(0, f15.length()-4);
		// At least 32 characters must remain so that characters 16-31 can be taken as cardNo.
		if(file15.length() < 32) return null;
		String f16 = INFO2.toString();
		String file16 = f16.substring(0, f16.length()-4);
		String cardNo = file15.substring(16, 32);
		String mei = MirClass.Negation(cardNo);
		String apdu = "0088000010"+cardNo+mei;
		
		DebugManager.printlni(TAG, "*********apdu***********"+apdu);
		Iso7816.Response qy = Iso7816.Tag.getQY(apdu);
		String sqy = qy.toString();
		sqy  = sqy.substring(0, sqy.length() -4);
		// Each length goes through DataUtil.HexToStr and is zero-padded to 2 characters (addZeroF)
		// or 4 (addZeroG); the second response prefix counts four extra characters.
		String _file11 = SpeciaDataTran.addZeroF(DataUtil.HexToStr(file11.length()));
		String _file15 = SpeciaDataTran.addZeroF(DataUtil.HexToStr(file15.length()));
		String _sqy = SpeciaDataTran.addZeroG(DataUtil.HexToStr(sqy.length()));
		String _sqy_4 = SpeciaDataTran.addZeroG(DataUtil.HexToStr(sqy.length()+4));
		
		DebugManager.printlni(TAG, "_file11:"+_file11);
		DebugManager.printlni(TAG, "file11:"+file11);
		
		DebugManager.printlni(TAG, "_file15:"+_file15);
		DebugManager.printlni(TAG, "file15 :"+file15);

		DebugManager.printlni(TAG, "file16:"+file16);
		// Returning null here happens after the command was sent but before the CityRechargeMess
		// fields are set.
		if(!tag.selectByName(DFN_PEL).isOkey())
		{
			return null;
		}
			
		final Iso7816.Response CASH = Iso7816.Tag.getBalance(true);
		// SpeciaDataTran reads this value for name 5115.
		CityRechargeMess.special_domain_qingyuan = _file11 + file11 + _file15 + file15;
		CityRechargeMess._domain_qingyuan = _sqy + sqy;
		CityRechargeMess._domain_qingyuan_second = _sqy_4 + sqy;
		String testQY = _sqy + sqy;
		
		DebugManager.printlni(TAG, "special_domain_qingyuan:"+CityRechargeMess.special_domain_qingyuan);
		DebugManager.printlni(TAG, "testQY:"+testQY);
		final ArrayList<byte[]> LOG = readLog(tag, SFI_LOG);

		final QingYuanTong card = new QingYuanTong(tag, res);
		card.parseBalance(CASH);
		card.parseInfo(INFO, 4, true);
		card.parseLog(LOG);
		// The full file 0x15 response, with its trailing four characters, becomes the first part;
		// SpeciaDataTran drops four characters from each part.
		card.ParseCard(INFO.toString()+":"+"0000000000000000");
		return card;

	}

	
}
