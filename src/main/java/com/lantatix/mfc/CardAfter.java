package com.lantatix.mfc;

import android.nfc.tech.MifareClassic;

import com.lantatix.mfc.BaseMTag.Tag;
import com.lantatix.nfc.ApduUtil;
import com.brabebex.android.client.DebugManager;
import com.brabebex.reutil.CityRechargeMess;

public class CardAfter{
	public static final String TAG = "CardAfter";
	static boolean auth;
	/**
	 * Reads sector 0 with the directory key and sector 1 with a key derived from the card ID, then
	 * returns the RSA-encoded blocks 0-2 and 4-6 followed by the ID and twelve zeros. Returns null
	 * if either authentication fails.
	 */
	public static String backInfo(){
		auth = Tag.authenticateSectorWithKeyA(0, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
		if(auth){
			byte[] data0 = Tag.readBlock(0);
			DebugManager.printlni(TAG, "0块数据为"+MirClass.bcd2Str(data0));
			byte[] data1 = Tag.readBlock(1);
			DebugManager.printlni(TAG, "1块数据为"+MirClass.bcd2Str(data1));
			byte[] data2 = Tag.readBlock(2);
			DebugManager.printlni(TAG, "2块数据为"+MirClass.bcd2Str(data2));
			byte[] data3 = Tag.readBlock(3);
			DebugManager.printlni(TAG, "3块数据为"+MirClass.bcd2Str(data3));
			auth = false;
			String idd = Tag.getID().toString();
			DebugManager.printlni(TAG, "卡片的ID为"+idd);
			// 扇区1的A密钥由卡片ID拼接ID前4位得到
			byte[] cmd = ApduUtil.NfcDataToByte(idd+idd.substring(0, 4));
			auth = Tag.authenticateSectorWithKeyA(1, cmd);
			if(auth){
				byte[] data4 = Tag.readBlock(4);
				byte[] data5 = Tag.readBlock(5);
				byte[] data6 = Tag.readBlock(6);
				Tag.readBlock(7);
				String tsymess =new StringBuilder().append(MirClass.bcd2Str(data0)).append(MirClass.bcd2Str(data1)).append(MirClass.bcd2Str(data2)).append(MirClass.bcd2Str(data4)).append(MirClass.bcd2Str(data5)).append(MirClass.bcd2Str(data6)).toString();
				
				CityRechargeMess.nextmee = BackRsaCode.RsaBack(tsymess)+idd+"000000000000";
				return CityRechargeMess.nextmee;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
	public static String backInfoBb(){
		// backmee is a sequence of 16-character entries consumed from the front.
		String next_back_mir= CityRechargeMess.backmee;
		if(next_back_mir==null || next_back_mir.equals("")){
			return null;
		}else{
			String back = "";	
			for(int index = 0;index<next_back_mir.length();index++){
				// 每16个字符为一组：密钥类型(2) + 块号(2) + 密钥(12)
				String kaddress = next_back_mir.substring(2, 4);
				// The block number is hex, and its sector is block/4.
				int addrass_tag = Integer.parseInt(kaddress,16);
				int addr =  addrass_tag/4;
				String back_to;
				// Type "01" selects key B, anything else key A.
				if(next_back_mir.substring(0, 2).equals("01")){
					back_to = BackAnyMessage.backMessageB(addr,addrass_tag,next_back_mir.substring(4, 16));
				}else{
					back_to = BackAnyMessage.backMessage(addr,addrass_tag,next_back_mir.substring(4, 16));
				}
				// A short result leaves the entry unconsumed, so the same entry is retried on the
				// next pass; the loop index also advances against the shrinking string, so it ends
				// before all entries when the string gets short.
				if(back_to.length()>4){
					back = back+back_to;
					next_back_mir=next_back_mir.substring(16, next_back_mir.length());
				}
			}
			DebugManager.printlni(TAG, "执行完成取的卡片数据为"+back);
			// Only more than 192 hex characters, i.e. beyond two 48-byte reads' worth, are sent;
			// the data is split in half so each part is RSA-encoded separately.
			if(back.length()>192){
				String back1 = back.substring(0, back.length()/2);
				String back2 = back.substring(back.length()/2, back.length());
				CityRechargeMess.nextmee = BackRsaCode.RsaBack(back1)+BackRsaCode.RsaBack(back2);
				DebugManager.printlni(TAG, "最终返回的数据为"+CityRechargeMess.nextmee);
				return CityRechargeMess.nextmee;
			}else{
				return null;
			}
		}
	}
	
	/**
	 * Like backInfo, but the sector 1 key is derived from block 0 and the ID is not appended.
	 */
	public static String backInfoCd(){
		auth = Tag.authenticateSectorWithKeyA(0, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
		if(auth){
			byte[] data0 = Tag.readBlock(0);
			DebugManager.printlni(TAG, "0块数据为"+MirClass.bcd2Str(data0));
			byte[] data1 = Tag.readBlock(1);
			DebugManager.printlni(TAG, "1块数据为"+MirClass.bcd2Str(data1));
			byte[] data2 = Tag.readBlock(2);
			DebugManager.printlni(TAG, "2块数据为"+MirClass.bcd2Str(data2));
			byte[] data3 = Tag.readBlock(3);
			DebugManager.printlni(TAG, "3块数据为"+MirClass.bcd2Str(data3));
			auth = false;
			String idd = Tag.getID().toString();
			DebugManager.printlni(TAG, "卡片的ID为"+idd);
			// 扇区1的A密钥由块0前8位拼接其前4位取反得到
			byte[] cmda = ApduUtil.NfcDataToByte(MirClass.bcd2Str(data0).substring(0, 8)+MirClass.negation(MirClass.bcd2Str(data0).substring(0, 4)));
			auth = Tag.authenticateSectorWithKeyA(1, cmda);
			if(auth){
				byte[] data4 = Tag.readBlock(4);
				byte[] data5 = Tag.readBlock(5);
				byte[] data6 = Tag.readBlock(6);
				Tag.readBlock(7);
				String tsymess =new StringBuilder().append(MirClass.bcd2Str(data0)).append(MirClass.bcd2Str(data1)).append(MirClass.bcd2Str(data2)).append(MirClass.bcd2Str(data4)).append(MirClass.bcd2Str(data5)).append(MirClass.bcd2Str(data6)).toString();
				CityRechargeMess.nextmee = BackRsaCode.RsaBack(tsymess);
				return CityRechargeMess.nextmee;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}
}
