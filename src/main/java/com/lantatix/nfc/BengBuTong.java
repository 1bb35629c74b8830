/*
 * Detects one card type: it sends a select command and then a read command through
 * Iso7816.Tag.getQY, and only when the read data minus its 4-char status word equals "3630" does
 * it return a card named "2330", otherwise null.
 */
package com.lantatix.nfc;

import android.content.res.Resources;

final class BengBuTong extends PbocCard{
	private static final byte[] DFN_SRV = { (byte) 0x50, 0x41, 0x59, 0x2E, 0x53,  (byte) 0x5A,  (byte) 0x54 };
	private static String TAG = "BengBuTong";
	private BengBuTong(Iso7816.Tag tag, Resources res) {
		super(tag);
		cardname = "2330";
	}
	
	static final BengBuTong load(final Iso7816.Tag tag,final Resources res){
		BengBuTong ret=null;
		Iso7816.Response gyQY = Iso7816.Tag.getQY("00A4040008A000000632010105");
		if(gyQY.isOkey()){
			Iso7816.Response bb = Iso7816.Tag.getQY("00B0970602");
			String sbb = bb.toString();
			// 去掉末尾的状态字
			sbb = sbb.substring(0,sbb.length()-4);
			DebugManager.printlni(TAG, "*****sbb*******"+sbb);
			if(sbb.equals("3630")){
				DebugManager.printlni(TAG, "*****BengBuTong*******");
				ret = new BengBuTong(tag, res);
				// The card message is serl followed by a zero block in place of file contents.
				ret.ParseCard(serl+":0000000000000000");
			}
		}
		return ret;
	}
	
}
