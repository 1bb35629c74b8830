package com.brabebex.android.beijing.util;

import java.util.ArrayList;

/**
 * APDU 数据包格式转换，数据均为十六进制文本。
 * 
 * 服务器下发（apduSeq）为 STLV 格式，每条指令依次为：
 *   S 1字节 指令序号，从01起
 *   T 1字节 01 需返回完整响应，00 只返回状态字 SW1SW2
 *   L 1字节 指令长度
 *   V L字节 指令
 * 上送服务器的卡片响应为 LV 格式，按指令顺序每条为：
 *   L 1字节 响应长度
 *   V L字节 响应（完整响应或状态字）
 */
public class ApduUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * 字节数组转十六进制文本（小写）
	 */
	public static String bytes2HexStr(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			builder.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
		}
		return builder.toString();
	}

	/**
	 * 解析服务器下发的 STLV 指令包；不完整的尾部指令丢弃
	 */
	public static ArrayList<MyApdu> convertSTLV(String stlv) {
		ArrayList<MyApdu> apdus = new ArrayList<MyApdu>();
		if (stlv == null) {
			return apdus;
		}
		byte[] data = hexStr2Bytes(stlv);
		int pos = 0;
		while (pos + 3 <= data.length) {
			int len = data[pos + 2] & 0xFF;
			if (pos + 3 + len > data.length) {
				break;
			}
			MyApdu apdu = new MyApdu();
			apdu.isNeedReturn = data[pos + 1] == 0x01;
			apdu.apdu = new byte[len];
			System.arraycopy(data, pos + 3, apdu.apdu, 0, len);
			apdus.add(apdu);
			pos += 3 + len;
		}
		return apdus;
	}

	/**
	 * 将卡片响应按顺序组成 LV 格式
	 */
	public static String toLvFormat(ArrayList<String> responses) {
		StringBuilder builder = new StringBuilder();
		for (String response : responses) {
			int len = response.length() / 2;
			builder.append(HEX[(len >> 4) & 0x0F]).append(HEX[len & 0x0F]).append(response);
		}
		return builder.toString();
	}

	private static byte[] hexStr2Bytes(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
