package com.lantatix.mfc;

import com.lantatix.mfc.BaseMTag.Tag;
import com.lantatix.nfc.ApduUtil;
import com.brabebex.android.client.DebugManager;
import com.brabebex.reutil.CityRechargeMess;

public class BackAnyMessage{
	/**
	 * Authenticates the sector with key A and returns the block as a hex string; on failed
	 * authentication data stays null and is passed to bcd2Str as null.
	 */
	public static String backMessage(int sector,int block,String key){
		String info = null;
		DebugManager.printlni("backMessage", ""+sector+"....."+block+"......"+"...");
		byte[] cmd = ApduUtil.NfcDataToByte(key);
		boolean auth = Tag.authenticateSectorWithKeyA(sector, cmd);
		byte[] data = null;
		if(auth){
			data = Tag.readBlock(block);
		}
		// Block 9 records the key used for it in CityRechargeMess.wwmi whether or not
		// authentication succeeded.
		if(block == 9){
			CityRechargeMess.wwmi = key;
		}
		DebugManager.printlni("TAG............", ""+sector+"....."+block+"......"+"..."+MirClass.bcd2Str(data));
			info = MirClass.bcd2Str(data);
			return info;
	}
	
	/**
	 * Same as backMessage but authenticates with key B.
	 */
	public static String backMessageB(int sector,int block,String key){
		String info = null;
		DebugManager.printlni("backMessageB", ""+sector+"....."+block+"......"+"...");
		byte[] cmd = ApduUtil.NfcDataToByte(key);
		boolean auth = Tag.authenticateSectorWithKeyB(sector, cmd);
		byte[] data = null;
		if(auth){
			data = Tag.readBlock(block);
		}
		if(block == 9){
			CityRechargeMess.wwmi = key;
		}
		DebugManager.printlni("TAG............", ""+sector+"....."+block+"......"+"..."+MirClass.bcd2Str(data));
			info = MirClass.bcd2Str(data);
			return info;
	}
	
	/**
	 * Always reads block 9 of sector 2 with key A, without recording the key in wwmi.
	 */
	public static String backMessageRead(String key){
		String info = null;
		byte[] cmd = ApduUtil.NfcDataToByte(key);
		boolean auth = Tag.authenticateSectorWithKeyA(2, cmd);
		byte[] data = null;
		if(auth){
			data = Tag.readBlock(9);
		}
			info = MirClass.bcd2Str(data);
			return info;
	}
	/**
	 * Key B variant of backMessageRead.
	 */
	public static String backMessageReadB(String key){
		String info = null;
		byte[] cmd = ApduUtil.NfcDataToByte(key);
		boolean auth = Tag.authenticateSectorWithKeyB(2, cmd);
		byte[] data = null;
		if(auth){
			data = Tag.readBlock(9);
		}
			info = MirClass.bcd2Str(data);
			return info;
	}
}
