/*
 * Splits a string of length-prefixed fields, where each field is four hex digits giving a length n
 * followed by n characters.
 */
package com.brabebex.util;

import java.util.ArrayList;

public class ApduMedia {
	
	public static ArrayList<String> backapdu(String string){
				
		ArrayList<String> arrayList = new ArrayList<String>();
		int ii ;
		for (int i = 0; i < string.length(); i++) {
			String s = string.substring(i, i+4);//首先读四位数
			
			ii=i+4+Integer.parseInt(Integer.valueOf(s, 16).toString()) ; // 16进制转成字符串，再转整数
			
			arrayList.add(string.substring(i+4, ii));	//按照四位读，根据16进制转换后的整数对应的长度，判断下位截取的位数，加入arraylist.待下次遍历
			
			// Moves i to the field's last index so the loop's i++ lands on the next prefix;
			// "0002AB0001C" gives ["AB", "C"], and a trailing piece shorter than its prefix claims
			// makes substring throw.
			i=ii-1;				
		}
		return arrayList;
	}
}
