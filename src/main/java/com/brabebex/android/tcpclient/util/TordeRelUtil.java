package com.brabebex.android.tcpclient.util;

/**
 * 音频读卡器数据转换
 */
public class TordeRelUtil {

	/** 十六进制指令串转为音频口发送的数据，每两个字符一个字节（0~255） */
	public static short[] TorderelDataStringToShort(String hex) {
		short[] data = new short[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (short) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}
}
