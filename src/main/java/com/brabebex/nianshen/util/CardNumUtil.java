/*
 * Computes a four-digit check string from a string of decimal digits. Each digit is mapped through
 * four fixed tables, and for each table the digits and their mapped values are summed. The fixed
 * 31 is added and the total is reduced mod 9, so every output digit lies between 0 and 8.
 */
package com.brabebex.nianshen.util;

public class CardNumUtil {
	/**
	 * 计算校验位
	 * @param qDIntCardNum
	 * @return
	 */
	public static String cardNum(String qDIntCardNum) {

			// Every character must be 0 to 9, otherwise Integer.parseInt throws
			// NumberFormatException. An empty string leaves each sum at 31, giving "4444".
			int[] num = new int[qDIntCardNum.length()];
			for (int i = 0; i < qDIntCardNum.length(); i++) {
				num[i] = Integer
						.parseInt(qDIntCardNum.charAt(i) + "");
			}

			int[] c1_1 = new int[num.length];
			int c1_t = 0;
			int c1 = 0;

			int[] c2_2 = new int[num.length];
			int c2_t = 0;
			int c2 = 0;

			int[] c3_3 = new int[num.length];
			int c3_t = 0;
			int c3 = 0;

			int[] c4_4 = new int[num.length];
			int c4_t = 0;
			int c4 = 0;

			// Each of the four tables maps the ten digits to a permutation of 0 to 9, so every
			// entry is filled.
			for (int i = 0; i < num.length; i++) {
				switch (num[i]) {
				case 0:
					c1_1[i] = 5;
					break;
				case 1:
					c1_1[i] = 6;
					break;
				case 2:
					c1_1[i] = 8;
					break;
				case 3:
					c1_1[i] = 1;
					break;
				case 4:
					c1_1[i] = 0;
					break;
				case 5:
					c1_1[i] = 2;
					break;
				case 6:
					c1_1[i] = 3;
					break;
				case 7:
					c1_1[i] = 7;
					break;
				case 8:
					c1_1[i] = 9;
					break;
				case 9:
					c1_1[i] = 4;
					break;

				}
			}

			for (int i = 0; i < num.length; i++) {
				switch (num[i]) {
				case 0:
					c2_2[i] = 4;
					break;
				case 1:
					c2_2[i] = 8;
					break;
				case 2:
					c2_2[i] = 1;
					break;
				case 3:
					c2_2[i] = 3;
					break;
				case 4:
					c2_2[i] = 7;
					break;
				case 5:
					c2_2[i] = 2;
					break;
				case 6:
					c2_2[i] = 5;
					break;
				case 7:
					c2_2[i] = 9;
					break;
				case 8:
					c2_2[i] = 0;
					break;
				case 9:
					c2_2[i] = 6;
					break;

				}
			}

			for (int i = 0; i < num.length; i++) {
				switch (num[i]) {
				case 0:
					c3_3[i] = 1;
					break;
				case 1:
					c3_3[i] = 7;
					break;
				case 2:
					c3_3[i] = 2;
					break;
				case 3:
					c3_3[i] = 6;
					break;
				case 4:
					c3_3[i] = 8;
					break;
				case 5:
					c3_3[i] = 5;
					break;
				case 6:
					c3_3[i] = 9;
					break;
				case 7:
					c3_3[i] = 3;
					break;
				case 8:
					c3_3[i] = 4;
					break;
				case 9:
					c3_3[i] = 0;
					break;

				}
			}

			for (int i = 0; i < num.length; i++) {
				switch (num[i]) {
				case 0:
					c4_4[i] = 7;
					break;
				case 1:
					c4_4[i] = 9;
					break;
				case 2:
					c4_4[i] = 0;
					break;
				case 3:
					c4_4[i] = 3;
					break;
				case 4:
					c4_4[i] = 1;
					break;
				case 5:
					c4_4[i] = 2;
					break;
				case 6:
					c4_4[i] = 6;
					break;
				case 7:
					c4_4[i] = 8;
					break;
				case 8:
					c4_4[i] = 4;
					break;
				case 9:
					c4_4[i] = 5;
					break;

				}
			}
			// For the input "1", the four sums are 1+6+31=38, 40, 39 and 41, which mod 9 give 2,
			// 4, 3 and 5, so the result is "2435".
			for (int i = 0; i < num.length; i++) {
				c1_t = c1_t + num[i] + c1_1[i];
			}
			c1_t = c1_t + 31;
			c1 = c1_t % 9;
			for (int i = 0; i < num.length; i++) {
				c2_t = c2_t + num[i] + c2_2[i];
			}
			c2_t = c2_t + 31;
			c2 = c2_t % 9;
			for (int i = 0; i < num.length; i++) {
				c3_t = c3_t + num[i] + c3_3[i];
			}
			c3_t = c3_t + 31;
			c3 = c3_t % 9;
			for (int i = 0; i < num.length; i++) {
				c4_t = c4_t + num[i] + c4_4[i];
			}
			c4_t = c4_t + 31;
			c4 = c4_t % 9;

		return c1 + "" + c2 + "" + c3 + "" + c4;

	}
}
