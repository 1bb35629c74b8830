package com.lantatix.mfc;

import com.lantatix.mfc.BaseMTag.Tag;
import com.lantatix.nfc.ApduUtil;
import com.brabebex.android.client.DebugManager;

public class BackWriteMessage{
	/**
	 * key holds 12 hex characters of key B followed by the block data to write; returns "000000"
	 * after writing, "00" if authentication fails.
	 */
	public static String backMessage(int sector,int block,String key){
		String password = key.substring(0, 12);
		DebugManager.printlni("写卡数据为","验证第"+sector+"区"+"第"+block+"块执行密文"+key.substring(12, key.length()));
			byte[] cmd = ApduUtil.NfcDataToByte(password);
			boolean auth = Tag.authenticateSectorWithKeyB(sector, cmd);
			System.out.println("xiekayanzenggwei"+auth);
			if(auth){
				// Write errors are swallowed inside Tag.writeBlock, so "000000" means
				// authentication passed, not that the write landed.
				Tag.writeBlock(block, ApduUtil.NfcDataToByte(key.substring(12, key.length())));
				DebugManager.printlni("","执行成功");
				return "000000";
			}else{
				return "00";
			}
	}
	/**
	 * Key A variant of backMessage.
	 */
	public static String backMessageA(int sector,int block,String key){
		String password = key.substring(0, 12);
		DebugManager.printlni("写卡数据为","验证第"+sector+"区"+"第"+block+"块执行密文"+key.substring(12, key.length()));
			byte[] cmd = ApduUtil.NfcDataToByte(password);
			boolean auth = Tag.authenticateSectorWithKeyA(sector, cmd);
			System.out.println("xiekayanzenggwei"+auth);
			if(auth){
				Tag.writeBlock(block, ApduUtil.NfcDataToByte(key.substring(12, key.length())));
				DebugManager.printlni("keya","执行成功");
				return "000000";
			}else{
				return "00";
			}
	}
	
	/**
	 * sector is really a block number: the sector authenticated is sector/4, e.g. block 9 gives
	 * sector 2. Restores that block and transfers it to block.
	 */
	public static String backMessageC(int sector,int block,String key){
		int o =  sector/4;
		DebugManager.printlni(""+o+"卡片恢复","from"+sector+"到"+block);
		byte[] cmd = ApduUtil.NfcDataToByte(key);
		boolean auth = Tag.authenticateSectorWithKeyA(o, cmd);
		if(auth){
			DebugManager.printlni("恢复","校验成功");
				Tag.trantore(sector, block);
				return "000000";
		}else{
			return "00";
		}
	}
	
	/**
	 * Key B variant of backMessageC.
	 */
	public static String backMessageB(int sector,int block,String key){
		int o =  sector/4;
		DebugManager.printlni(""+o+"卡片恢复","from"+sector+"到"+block);
		byte[] cmd = ApduUtil.NfcDataToByte(key);
		boolean auth = Tag.authenticateSectorWithKeyB(o, cmd);
		if(auth){
			DebugManager.printlni("恢复","校验成功");
				Tag.trantore(sector, block);
				return "000000";
		}else{
			return "00";
		}
	}
}
