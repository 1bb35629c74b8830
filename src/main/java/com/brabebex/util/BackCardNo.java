/*
 * Derives a displayed card number from card file contents, using the city code to choose which hex
 * string (fil201, file02 or DataManager.card_phyno) to slice and how to convert it. Several
 * branches turn an 8-hex-digit block into a zero-padded decimal, and a null or unlisted code
 * returns "". Each slice assumes its input is long enough; otherwise substring throws.
 */
package com.brabebex.util;

import com.lantatix.nfc.DataManager;
import com.brabebex.android.client.DebugManager;

/**
 * 通过读取卡号文件，返回卡号
 *
 */
public class BackCardNo {

	public static final String TAG = "BackCardNo";

	public static String backCardNo(String cityno, String fil201,
			String file02) {
		DebugManager.printlni("取卡号城市代码          ===", cityno);
		DebugManager.printlni("取卡号返回05      文件===", fil201);
		DebugManager.printlni("取卡号返回05  15 文件===", file02);
		String card_no = "";

		if (cityno != null && cityno.equals("3610")) {
			card_no = fil201.substring(40, 56);

		} else if (cityno != null && cityno.equals("4000")) {
			card_no = fil201.substring(24, 40);

		}  else if (cityno != null && cityno.equals("1000")) {
			card_no = file02.substring(0, 16);
		} else if (cityno != null && cityno.equals("3150")) {
			card_no = file02.substring(20, 40);
		} else if (cityno != null && cityno.equals("3300")) {
			String card_after;
			// Only the last eight hex characters of the 16-character slice survive, as eight
			// decimal digits: "0000A1B2" gives "00041394".
			card_no = fil201.toString().substring(16, 32);
			card_after = card_no.substring(8, 16);

			card_after = String.valueOf(Long.parseLong(card_after, 16));
			while (card_after.length() < 8) {
				card_after = "0" + card_after;
			}
			card_no = card_after;
		} else if (cityno != null && cityno.equals("3140")) {
			card_no = file02.substring(20, 40);
		} else if (cityno != null && cityno.equals("1128")) {
			card_no = file02.substring(24, 40);
		} else if (cityno != null && cityno.equals("3120")) {
			card_no = file02.substring(24, 40);
		} else if (cityno != null && cityno.equals("0500")) {
			card_no = file02.substring(24, 40);
		} else if (cityno != null && cityno.equals("2300")) {
			card_no = fil201.substring(20, 28);
		}  else if (cityno != null && cityno.equals("1755")) {
			card_no = file02;
		} else if (cityno != null && cityno.equals("2155")) {
			// The physical number is read as hex, written in decimal padded to ten digits, and its
			// five two-digit pairs are put in reverse order and prefixed with "0": "0123456789"
			// becomes "08967452301".
			card_no = DataManager.card_phyno;
			card_no=String.valueOf(Long.parseLong(card_no, 16));
			card_no=addZero(card_no, 10);
			DebugManager.printlni("card_no", card_no);
			String c1=card_no.substring(8, 10);
			DebugManager.printlni("card", c1);
			String c2=card_no.substring(0, 2);
			DebugManager.printlni("card", c2);
			String c3=card_no.substring(2, 4);
			String c4=card_no.substring(6, 8);
			String c5=card_no.substring(4, 6);
			
			card_no=c1+c4+c5+c3+c2;
			card_no="0"+card_no;
			
		}else if (cityno != null && cityno.equals("2610")) {
			String card_after;
			card_no = fil201.toString().substring(16, 32);
			DebugManager.printlne(TAG, card_no);
			card_after = card_no.substring(8, 16);
			card_after = String.valueOf(Long.parseLong(card_after, 16));
			while (card_after.length() < 8) {
				card_after = "0" + card_after;
			}
			// Keeps the first eight characters unchanged with the eight converted digits after
			// them, then drops the first four of the sixteen and prefixes CardNumUtil.cardNum of
			// the remaining twelve.
			card_no = (card_no.substring(0, 8)) + card_after;
			card_no=card_no.substring(4, card_no.length());
			card_no=CardNumUtil.cardNum(card_no)+card_no;
		} else if (cityno != null && cityno.equals("2660")) {
			String card_before;
			String card_after;// 后八位存储为16进制，需转换为十进制
			String card_fin;
			card_no = file02.substring(24, 40);
			card_before = card_no.substring(0, 8);
			card_after = card_no.substring(8, 16);
			card_after = String.valueOf(Long.parseLong(card_after, 16));
			while (card_after.length() < 8) {
				card_after = "0" + card_after;
			}
			card_fin = card_before + card_after;
			DebugManager.printlni("卡内号为", card_fin);
			// Same conversion as the branch above, but the CardNumUtil.cardNum result is appended
			// instead of prefixed.
			card_no = card_fin.substring(4, card_fin.length());
			
			card_no=card_no+CardNumUtil.cardNum(card_no);
		} else if (cityno != null && cityno.equals("3210")) {
			card_no = file02.substring(32, 40);

		} else if (cityno != null && cityno.equals("3180")) {
			card_no = fil201.toString().substring(16, 32);
		} else if (cityno != null && cityno.equals("5115")) {
			card_no = file02.toString().substring(22, 32);
			// Ten characters from file02 follow a fixed six-character prefix, giving sixteen.
			card_no = "550000" + card_no;
		} else if (cityno != null && cityno.equals("1100")) {
			String card_after1;
			String card_after;// 后八位存储为16进制，需转换为十进制

			card_no = file02.substring(24, 32);
			card_after = file02.substring(32, 40);
			// Only characters 32 to 40 decide the result, read as hex and padded to nine decimal
			// digits.
			long b = Long.parseLong(card_after, 16);
			card_after1 = String.valueOf(b);
			card_no = addZero(card_after1, 9);

		} else if (cityno != null && cityno.equals("3620")) {
			card_no = file02.substring(24, 40);
		} else if (cityno != null && cityno.equals("6210")) {

			// Twelve characters: 58 to 61 of fil201 followed by 48 to 55.
			card_no = fil201.toString().substring(58, 62)
					+ fil201.toString().substring(48, 56);
		} else if (cityno != null && cityno.equals("2330")) {
			card_no = fil201;
		} else if (cityno != null && cityno.equals("6500")) {
			
			String str = DataManager.card_phyno; // 初始化数据
			StringBuffer sb = new StringBuffer(str);
			// Reversing the whole string and then swapping each adjacent pair reverses the byte
			// order: "1A2B3C4D" becomes "4D3C2B1A" before the hex-to-decimal conversion and
			// ten-digit padding.
			str = sb.reverse().toString();// 对换整串16进制
			int len = str.length();
			char[] c = str.toCharArray();
			for (int i = 0; i < len; i++) {
				if (i % 2 == 1) {// 将单数位转移到双数位
					char tmp = c[i];
					c[i] = c[i - 1];
					c[i - 1] = tmp;
				}
			}
			String out = new String(c);
			card_no= String.valueOf(Long.parseLong(out, 16));
			card_no=addZero(card_no, 10);
		}

		DebugManager.printlni("返回卡号为", card_no);
		return card_no;
	}
	
	/** 不够位数自动补"0" */
	public static String addZero(String str, int len) {
		while(str.length()<len){
			str="0"+str;
		}
		return str;
	}

	/** 不够位数自动补" " */
	public static String addKongTen(String str) {
		// Right-pads with spaces to 20 characters; longer strings are returned unchanged.
		while(str.length()<20){
			str=str+" ";
		}
		return str;
	}
	
}
