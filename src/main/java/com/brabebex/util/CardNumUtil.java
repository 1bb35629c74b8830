/*
 * Turns a string of decimal digits into a four-character check code. Each digit passes through
 * four fixed substitution tables; per table, digits plus mapped values are summed, 31 is added,
 * and the sum mod 9 becomes one character of the result, in table order.
 */
package com.brabebex.util;

public class CardNumUtil {

	/**
	 * 由卡号的各位数字经四张替换表计算出四位校验码
	 */
	public static String cardNum(String cardNo) {
		// Each character is parsed on its own, so any non-digit, even a sign or space, throws
		// NumberFormatException, and a null input throws NullPointerException.
		int[] digits = new int[cardNo.length()];
		int i = 0;
		for (i = 0; i < cardNo.length(); i++) {
			digits[i] = Integer.parseInt(cardNo.charAt(i) + "");
		}
		int sum1 = 0, check1 = 0, sum2 = 0, check2 = 0;
		int[] map1 = new int[digits.length];
		int j = 0;
		int[] map2 = new int[digits.length];
		int sum3 = 0, check3 = 0; // 第三位
		int[] map3 = new int[digits.length];
		int sum4 = 0, check4 = 0; // 第四位
		int[] map4 = new int[digits.length];

		// Every table below covers all ten digits, so each slot of its map array gets filled.
		for (i = 0; i < digits.length; i++) {
			switch (digits[i]) {
			case 0:
				map1[i] = 5;
				break;
			case 1:
				map1[i] = 6;
				break;
			case 2:
				map1[i] = 8;
				break;
			case 3:
				map1[i] = 1;
				break;
			case 4:
				map1[i] = 0;
				break;
			case 5:
				map1[i] = 2;
				break;
			case 6:
				map1[i] = 3;
				break;
			case 7:
				map1[i] = 7;
				break;
			case 8:
				map1[i] = 9;
				break;
			case 9:
				map1[i] = 4;
				break;
			}
		}
		for (j = 0; j < digits.length; j++) {
			switch (digits[j]) {
			case 0:
				map2[j] = 4;
				break;
			case 1:
				map2[j] = 8;
				break;
			case 2:
				map2[j] = 1;
				break;
			case 3:
				map2[j] = 3;
				break;
			case 4:
				map2[j] = 7;
				break;
			case 5:
				map2[j] = 2;
				break;
			case 6:
				map2[j] = 5;
				break;
			case 7:
				map2[j] = 9;
				break;
			case 8:
				map2[j] = 0;
				break;
			case 9:
				map2[j] = 6;
				break;
			}
		}
		for (int k = 0; k < digits.length; k++) {
			switch (digits[k]) {
			case 0:
				map3[k] = 1;
				break;
			case 1:
				map3[k] = 7;
				break;
			case 2:
				map3[k] = 2;
				break;
			case 3:
				map3[k] = 6;
				break;
			case 4:
				map3[k] = 8;
				break;
			case 5:
				map3[k] = 5;
				break;
			case 6:
				map3[k] = 9;
				break;
			case 7:
				map3[k] = 3;
				break;
			case 8:
				map3[k] = 4;
				break;
			case 9:
				map3[k] = 0;
				break;
			}
		}
		for (int m = 0; m < digits.length; m++) {
			switch (digits[m]) {
			case 0:
				map4[m] = 7;
				break;
			case 1:
				map4[m] = 9;
				break;
			case 2:
				map4[m] = 0;
				break;
			case 3:
				map4[m] = 3;
				break;
			case 4:
				map4[m] = 1;
				break;
			case 5:
				map4[m] = 2;
				break;
			case 6:
				map4[m] = 6;
				break;
			case 7:
				map4[m] = 8;
				break;
			case 8:
				map4[m] = 4;
				break;
			case 9:
				map4[m] = 5;
				break;
			}

		}
		// Adding 31 and taking mod 9 keeps each check in 0 to 8; for input "0", map1 gives 5, so 0
		// + 5 + 31 = 36 and check1 is 0.
		for (i = 0; i < digits.length; i++) {
			sum1 += digits[i] + map1[i];
		}
		sum1 = sum1 + 31;
		check1 = sum1 % 9;
		for (i = 0; i < digits.length; i++) {
			sum2 += digits[i] + map2[i];
		}
		sum2 = sum2 + 31;
		check2 = sum2 % 9;
		for (i = 0; i < digits.length; i++) {
			sum3 += digits[i] + map3[i];
		}
		sum3 = sum3 + 31;
		check3 = sum3 % 9;
		for (i = 0; i < digits.length; i++) {
			sum4 += digits[i] + map4[i];
		}
		sum4 = sum4 + 31;
		check4 = sum4 % 9;
		// The empty string after check1 makes the four checks join as text instead of adding up;
		// an empty input yields "4444", since 31 mod 9 is 4.
		return check1 + "" + check2 + check3 + check4 + "";
	}
}
