/*
 * Derives a card number from hex strings read off the card by choosing a slicing and conversion
 * rule from the four-digit city code. Some codes take a fixed substring. Others parse hex as
 * decimal, left-pad with addZero and join a check string from CardNumUtil.cardNum. A null or
 * unknown code returns an empty string. Code 2155 ignores both file arguments and reads the static
 * DataManager.card_phyno, which must be filled first.
 */
package com.brabebex.nianshen.util;

import com.belsazo.nfc.DataManager;

public class BackCardNo {
	public final static String TAG = "BackCardNo";
	/**
	 * Offsets count hex characters, so substring(40, 56) covers bytes 20 to 27; each branch needs
	 * its file string long enough for its offsets.
	 */
	public static String backCardNo(String cityno,String fil201,String file02){
		DebugManager.printlni(TAG, "05  15 文件 fil201===" + fil201);
		DebugManager.printlni(TAG, "05  15 文件 file02===" + file02);
		DebugManager.printlni(TAG, "cityno"+cityno);
		String card_no = "";
		if (cityno!=null&&cityno.equals("3610")) {
			card_no=fil201.substring(40, 40+16);
		}else if (cityno!=null&&cityno.equals("4000")) {
			card_no=fil201.substring(24, 24+16);
		}else if (cityno!=null&&cityno.equals("1000")) {
			card_no=file02.substring(0,16);
		}else if (cityno!=null&&cityno.equals("3150")) {
			card_no=file02.substring(20,20+20);
		}else if (cityno!=null&&cityno.equals("3300")){
			// Takes characters 24 to 31 of fil201, reads them as hex and pads the decimal to 8
			// digits, so "000000FF" becomes "00000255".
			card_no=String.valueOf(Long.parseLong((fil201.toString().substring(16, 32).substring(8, 16)), 16));
			while (true) {
				if (card_no.length() < 8) {
					card_no = "0" + card_no;
				}else {
					break;
				}
			}
		}else if (cityno!=null&&cityno.equals("3140")) {
			card_no = file02.substring(20,20+20);
		}else if (cityno!=null&&cityno.equals("1128")) {
			card_no = file02.substring(24, 40);
		}else if (cityno!=null&&cityno.equals("3120")) {
			card_no = file02.substring(24, 40);
		}else if (cityno!=null&&cityno.equals("0500")) {
			card_no = file02.substring(24, 40);
		}else if (cityno!=null&&cityno.equals("0000")) {
			card_no = fil201.substring(20, 28);
		}else if (cityno!=null&&cityno.equals("1755")) {
			card_no = file02;
		}else if (cityno!=null&&cityno.equals("2155")) {
			// 由物理卡号的十进制形式按两位一组重新排列
			card_no=addZero(String.valueOf(Long.parseLong(DataManager.card_phyno, 16)), 10);
			// For the padded decimal "1234567890", begin "90", four "78", five "56", third "34"
			// and end "12" give "09078563412", which is the five groups in reverse with a leading
			// 0.
			String begin = card_no.substring(8, 10);
			DebugManager.printlni("card", begin);
			String end = card_no.substring(0, 2);
			DebugManager.printlni("card", end);
			String third=card_no.substring(2, 4);
			String four=card_no.substring(6, 8);
			String five=card_no.substring(4, 6);
			card_no="0"+begin+four+five+third+end;
		}else if (cityno!=null&&cityno.equals("2610")) {
			// Keeps the first 8 hex characters of the segment and turns the last 8 into at least 8
			// decimal digits. Dropping 4 leaves at least 12 characters, and the cardNum check string is prefixed to
			// them. cardNum needs every kept character to be a decimal digit.
			card_no = fil201.toString().substring(16, 32);
			DebugManager.printlne(TAG, card_no);
			card_no = card_no.substring(8, 16);
			card_no = String.valueOf(Long.parseLong(card_no, 16));
			while (true) {
				if (card_no.length() < 8) {
					card_no = "0" + card_no;
				}else {
					break;
				}
			}
			card_no = fil201.toString().substring(16, 32).substring(0,8)+card_no;
			card_no = card_no.substring(4,card_no.length());
			card_no = CardNumUtil.cardNum(card_no)+card_no;
		}else if (cityno!=null&&cityno.equals("2660")) {
			// Follows the same steps as 2610 but reads file02, parses with Long, and appends the
			// check digits after the number.
			card_no = file02.substring(24, 40);
			String top_number = card_no.substring(0, 8);
			card_no=card_no.substring(8, 16);
			card_no=String.valueOf(Long.parseLong(card_no, 16));
			while (true) {
				if (card_no.length() < 8) {
					card_no = "0" + card_no;
				}else {
					break;
				}
			}
			card_no = top_number+card_no;
			DebugManager.printlni("卡内号为", card_no);
			card_no = card_no.substring(4,card_no.length());
			card_no = card_no+CardNumUtil.cardNum(card_no);
		}else if (cityno!=null&&cityno.equals("3210")) {
			card_no = file02.substring(32, 40);
		}else if (cityno!=null&&cityno.equals("3180")) {
			card_no = fil201.toString().substring(16, 32);
		}else if (cityno!=null&&cityno.equals("6210")) {
			
			card_no = fil201.toString().substring(58, 62)+fil201.toString().substring(48, 56);
		}else if (cityno!=null&&cityno.equals("1160")) {
				
			// Characters 33 to 39 (seven hex digits, skipping character 32) become a 10-digit
			// decimal, so "0000001" gives "0000000001". The raw characters at 30 and 31 are
			// prefixed.
			String card_after = file02.substring(33, 40);
			String card_before = file02.substring(30, 32);
			long b = Long.parseLong(card_after, 16);
			card_after = String.valueOf(b);
			card_after = addZero(card_after, 10);
			card_no = card_before+card_after;
		}else if (cityno!=null&&cityno.equals("5115")) {
			card_no = file02.toString().substring(22, 32);
		}else if (cityno!=null&&cityno.equals("1100")) {
			String card_before = file02.substring(24, 32);
			// Only the 9-digit padded decimal of characters 32 to 39 is returned, for example
			// "000000FF" gives "000000255".
			long b = Long.parseLong(file02.substring(32, 40), 16);
			String card_after = String.valueOf(b);
			card_after = addZero(card_after, 9);
			card_no = card_after;
		}
		return card_no;
	}
	
	/**
	 * Left-pads with '0' until the length reaches number; longer input comes back unchanged.
	 */
	public static String addZero(String card_bt,int number) {
	    while (true) {
			if (card_bt.length() < number) {
				card_bt = "0" + card_bt;
			} else {
				break;
			}
		}
		return card_bt;
	}
}
