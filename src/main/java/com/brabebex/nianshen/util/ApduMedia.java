/*
 * Splits a hex string into length-prefixed segments: four hex digits give the payload length in
 * characters. For example, "0002AB0001C" yields ["AB", "C"], with i moving from 0 to 6 to 11.
 */
package com.brabebex.nianshen.util;

import java.util.ArrayList;

public class ApduMedia {
	public static ArrayList<String> backapdu(String string){
		ArrayList<String> arrayList = new ArrayList<String>();
		
		for (int i = 0; i < string.length(); i= i + 4+Integer.parseInt(Integer.valueOf(string.substring(i, i +4), 16).toString())) {
			arrayList.add(string.substring(i + 4, i + 4 + Integer.parseInt(Integer.valueOf(string.substring(i, i +4), 16).toString())));
		}
		
		return arrayList;
	}
}
