package com.lantatix.mfc;

import android.content.res.Resources;
import android.nfc.tech.MifareClassic;

import com.lantatix.nfc.ApduUtil;
import com.lantatix.nfc.CardInfo;
import com.brabebex.android.client.DebugManager;
import com.brabebex.reutil.CityRechargeMess;

public class MirClass {

	public MirClass(BaseMTag.Tag t) {
	}

	public static CardInfo load(MifareClassic tech, Resources res) {
		ci = new CardInfo();
		BaseMTag.Tag tag = new BaseMTag.Tag(tech);
		String idd = (tag.getID()).toString();
		DebugManager.printlni(TAG, "卡片的ID为" + idd);
		byte[] keykm = ApduUtil.NfcDataToByte(idd + idd.substring(0, 4));
		DebugManager.printlni(TAG, "标准卡片验证的密钥" + idd + idd.substring(0, 4));
		int type = tag.getType();
		DebugManager.printlni(TAG, "卡片类型为" + type);
		int secount = tag.getSectorCount();
		DebugManager.printlni(TAG, "卡片扇区数" + secount);
		int blockcount = tag.getBlockCount();
		DebugManager.printlni(TAG, "存储空间为" + blockcount);
		int ll = tag.getSize();
		DebugManager.printlni(TAG, "大小" + ll);
		auth = BaseMTag.Tag
				.authenticateSectorWithKeyA(
						0,
						MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY
								);
		DebugManager.printlni(TAG, "卡片0扇区的验证" + auth);
		if (auth) {
			byte[] re0 = {};
			re0 = BaseMTag.Tag.readBlock(0);
			DebugManager.printlni(TAG, "0块数据为" + bcd2Str(re0));
			byte[] re = {};
			re = BaseMTag.Tag.readBlock(1);
			DebugManager.printlni(TAG, "1块数据为" + bcd2Str(re));
			byte[] re1 = {};
			re1 = BaseMTag.Tag.readBlock(2);
			DebugManager.printlni(TAG, "2块数据为" + bcd2Str(re1));
			byte[] re2 = {};
			re2 = BaseMTag.Tag.readBlock(3);
			DebugManager.printlni(TAG, "3块数据为" + bcd2Str(re2));
			String chengi = bcd2Str(re1);
			auth = false;
			DebugManager.printlni(TAG, "判断当前城市" + chengi);

			if (chengi != null && chengi.substring(0, 4).equals("3000")) {
				DebugManager.printlni(TAG, "判断当前城市为天津" + chengi);
				auth = BaseMTag.Tag
						.authenticateSectorWithKeyA(
								1,
								keykm);
				return null;
			} else {
				String shuju = bcd2Str(re0).substring(0, 8);
				String miao = negation(bcd2Str(re0).substring(0, 4));
				String mikey = shuju + miao;
				byte[] vv = ApduUtil.NfcDataToByte(mikey);
				auth = BaseMTag.Tag.authenticateSectorWithKeyA(1,
								vv
						);
				if (auth) {
					CityRechargeMess.card_typee = "02";
					byte[] re3 = {};
					re3 = BaseMTag.Tag.readBlock(4);
					DebugManager.printlni(TAG, "4块数据为" + bcd2Str(re3));
					
					if ((bcd2Str(re3)).subSequence(0, 4).equals("2330")) {
						DebugManager.printlni(TAG, "判断当前城市为蚌埠...........");
						byte[] re4 = {};
						re4 = BaseMTag.Tag.readBlock(5);
						DebugManager.printlni(TAG, "5块数据为" + bcd2Str(re4));
						byte[] re5 = {};
						re5 = BaseMTag.Tag.readBlock(6);
						DebugManager.printlni(TAG, "6块数据为" + bcd2Str(re5));
						ci = CardBengBu.backInfo(bcd2Str(re0) + bcd2Str(re)
								+ bcd2Str(re3) + bcd2Str(re4) + bcd2Str(re5),
								idd);

					} else {
						DebugManager.printlni(TAG, "判断当前城市为成都...........");
						ci = CardChengDo.backInfo(
								bcd2Str(re0) + bcd2Str(re) + bcd2Str(re1), idd);
					}
				} else {
					auth = BaseMTag.Tag
							.authenticateSectorWithKeyA(
									1,
									keykm
									);
					DebugManager.printlni(TAG, "auth======" + auth);
					byte[] re3 = {};
					re3 = BaseMTag.Tag.readBlock(4);
					DebugManager.printlni(TAG, "4块数据为" + bcd2Str(re3));
					byte[] re4 = {};
					re4 = BaseMTag.Tag.readBlock(5);
					DebugManager.printlni(TAG, "5块数据为" + bcd2Str(re4));
					byte[] re5 = {};
					re5 = BaseMTag.Tag.readBlock(6);
					DebugManager.printlni(TAG, "6块数据为" + bcd2Str(re5));
					if(auth){
						ci = CardBengBu.backInfo(bcd2Str(re0) + bcd2Str(re)
								+ bcd2Str(re3) + bcd2Str(re4) + bcd2Str(re5),
								idd);
					}

				}
			}

		} else {
			if (secount > 16) {
				String cmdHex = "FFFFFFFFFFFF";
				byte[] vvv = ApduUtil.NfcDataToByte(cmdHex);
				auth = BaseMTag.Tag
						.authenticateSectorWithKeyA(
								0,
								vvv
								);

				if (auth) {
					byte[] re0 = {};
					re0 = BaseMTag.Tag.readBlock(0);
					DebugManager.printlni(TAG, "0块数据为" + bcd2Str(re0));
					byte[] re = {};
					re = BaseMTag.Tag.readBlock(1);
					DebugManager.printlni(TAG, "1块数据为" + bcd2Str(re));
					byte[] re1 = {};
					re1 = BaseMTag.Tag.readBlock(2);
					DebugManager.printlni(TAG, "2块数据为" + bcd2Str(re1));
					byte[] re2 = {};
					re2 = BaseMTag.Tag.readBlock(3);
					DebugManager.printlni(TAG, "3块数据为" + bcd2Str(re2));
					String chengi = bcd2Str(re1);
					auth = false;
					DebugManager.printlni(TAG, "判断当前城市" + chengi);
					return null;
				}
			}
		}
		return ci;
	}

	static boolean auth = false;
	public static byte[] buffer;
	static CardInfo ci;
	public final static String TAG = "MirClass";

	static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		} else {
			char[] buffer = new char[2];
			for (int i = 0; i < src.length; i++) {
				buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16);
				buffer[1] = Character.forDigit(src[i] & 0x0F, 16);
				stringBuilder.append(buffer);
			}
			return stringBuilder.toString();
		}
	}

	public static String bcd2Str(byte[] bytes) {
		char temp[] = new char[bytes.length * 2], val;

		for (int i = 0; i < bytes.length; i++) {
			val = (char) (((bytes[i] & 0xf0) >> 4) & 0x0f);
			temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');

			val = (char) (bytes[i] & 0x0f);
			temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
		}
		return new String(temp);
	}

	public static String negation(String str) {
		String returnString = "";
		if (str.length() % 2 == 0) {
			String IPSource = "0123456789ABCDEF";
			for (int i = 0; i < str.length(); i++) {
				String string = str.substring(i, i + 1);
				int inT = IPSource.indexOf(string);
				inT = 0xf - inT;
				char rString = IPSource.charAt(inT);
				returnString += rString;
			}
		}
		return returnString;
	}// 取反用于密钥的生成

	public static String Negation(String str) {
		String returnString = "";
		if (str.length() % 2 == 0) {
			String IPSource = "0123456789ABCDEF";
			for (int i = 0; i < str.length(); i++) {
				String string = str.substring(i, i + 1);
				int inT = IPSource.indexOf(string);
				inT = 0xf - inT;
				char rString = IPSource.charAt(inT);
				returnString += rString;
			}
		}
		return returnString;
	}
}
