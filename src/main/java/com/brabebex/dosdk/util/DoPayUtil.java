package com.brabebex.dosdk.util;

import com.lantatix.mfc.MirClass;
import com.lantatix.nfc.ApduUtil;

/*
 * 充值报文中十六进制文本与字节的转换
 */
public class DoPayUtil {

	/** 十六进制文本转字节数组 */
	public static byte[] NfcDataToByte(String hex) {
		return ApduUtil.NfcDataToByte(hex);
	}

	/** 字节数组转大写十六进制文本 */
	public static String bcd2Str(byte[] bytes) {
		return MirClass.bcd2Str(bytes);
	}
}
