package com.lantatix.nfc;

/*
 * APDU文本转换
 */
public final class ApduUtil {

	/** 十六进制文本转成字节数组，奇数长度时末位补0 */
	public static byte[] NfcDataToByte(String hex) {
		if (hex == null) {
			return new byte[0];
		}
		if (hex.length() % 2 != 0) {
			hex = hex + "0";
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return out;
	}
}
