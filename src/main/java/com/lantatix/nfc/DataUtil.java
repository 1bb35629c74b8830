package com.lantatix.nfc;

/*
 * 卡片数据转换：字节与十六进制文本、整数、金额
 */
public final class DataUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/** 字节数组中从off开始的len个字节转成十六进制文本（大写） */
	public static String toHexString(byte[] d, int off, int len) {
		if (d == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = off, end = Math.min(off + len, d.length); i < end; i++) {
			sb.append(HEX[(d[i] >> 4) & 0x0F]).append(HEX[d[i] & 0x0F]);
		}
		return sb.toString();
	}

	/** 整数转成十六进制文本（大写，不补位） */
	public static String HexToStr(int n) {
		return Integer.toHexString(n).toUpperCase();
	}

	/** 高位在前的整数 */
	public static int toInt(byte[] b, int s, int n) {
		int ret = 0;
		for (int i = s, e = s + n; i < e; i++) {
			ret <<= 8;
			ret |= b[i] & 0xFF;
		}
		return ret;
	}

	/** 低位在前的整数：从s开始向前取n个字节 */
	public static int toIntR(byte[] b, int s, int n) {
		int ret = 0;
		for (int i = s; i >= 0 && n > 0; --i, --n) {
			ret <<= 8;
			ret |= b[i] & 0xFF;
		}
		return ret;
	}

	/** 金额（元）保留两位小数 */
	public static String toAmountString(float value) {
		return String.format("%.2f", value);
	}
}
